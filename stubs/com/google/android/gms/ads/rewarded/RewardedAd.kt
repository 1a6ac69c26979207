// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK / AdMob): no ad
// server. load() delivers an ad (or a no-fill error when the stand-in's `fill` setting is off) on the main
// looper; show() runs the full-screen callback sequence (shown, reward earned, dismissed) and
// grants the reward that the stand-in's settings configure (rewardAmount/rewardType). An ad shows once.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd private constructor(val rewardItem: RewardItem) {

    var fullScreenContentCallback: FullScreenContentCallback? = null

    private var shown = false

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        val callback = fullScreenContentCallback
        val handler = Handler(Looper.getMainLooper())
        if (shown) {
            handler.post {
                callback?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown."))
            }
            return
        }
        shown = true
        handler.post {
            callback?.onAdShowedFullScreenContent()
            listener.onUserEarnedReward(rewardItem)
            callback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        /** Stand-in settings: the reward every ad grants, and whether a load finds an ad. */
        @JvmStatic
        @Volatile
        var rewardAmount = 10

        @JvmStatic
        @Volatile
        var rewardType = "coins"

        @JvmStatic
        @Volatile
        var fill = true

        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            val ad = if (fill) RewardedAd(RewardItem(rewardAmount, rewardType)) else null
            Handler(Looper.getMainLooper()).post {
                if (ad != null) loadCallback.onAdLoaded(ad)
                else loadCallback.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."))
            }
        }
    }
}
