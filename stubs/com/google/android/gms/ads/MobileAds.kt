// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK / AdMob): there is no ad
// server; initialising only marks the stand-in ready. Rewarded ads: see rewarded.RewardedAd.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {
    @Volatile
    var isInitialized = false
        private set

    @JvmStatic
    fun initialize(context: Context) {
        isInitialized = true
        Log.i("MobileAds", "initialized (stand-in, no ad server)")
    }
}
