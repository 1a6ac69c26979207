// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK / AdMob): the
// events of a full-screen ad, called by the stand-in RewardedAd.show in the SDK's order.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
}
