// Stand-in for com.google.android.gms.ads.AdError and LoadAdError (Google Mobile Ads SDK / AdMob).
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String) {
    override fun toString(): String = "AdError(code=$code, message=$message)"
}

class LoadAdError(code: Int, message: String) : AdError(code, message)
