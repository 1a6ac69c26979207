// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK / AdMob): there is no ad
// server; initialising only logs. Rewarded ads: see rewarded.RewardedAd.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
        Log.i("MobileAds", "initialized (stand-in, no ad server)")
    }
}
