/*
 * Follows a rewarded ad's full-screen lifecycle for one of two screens, chosen by kind: 0 means
 * the game select screen and any other value means the start screen. Showing the ad, or failing to
 * show it, is only logged. Once the ad is dismissed, the owner drops it, hides its reward button
 * and loads the next ad with a matching loader.
 */
package app.gameroom

import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.StartGameActivity

class RewardedAdCallback(
    private val owner: BaseFullscreenActivity,
    private val kind: Int,
) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        when (kind) {
            0 -> Log.d("GameSelectActivity", "Ad was shown.")
            else -> Log.d("StartGameActivity", "Ad was shown.")
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (kind) {
            0 -> Log.d("GameSelectActivity", "Ad failed to show.")
            else -> Log.d("StartGameActivity", "Ad failed to show.")
        }
    }

    override fun onAdDismissedFullScreenContent() {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if the owner is not the screen that matches
                // kind.
                val activity = owner as GameSelectActivity
                // A RewardedAd object can be shown only once. The reference is cleared, and the
                // button stays hidden until RewardedAdLoader reports a new ad.
                activity.rewardedAd = null
                activity.binding.rewardButton.visibility = View.GONE
                val adRequest = AdRequest.Builder().build()
                RewardedAd.load(
                    activity,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    adRequest,
                    RewardedAdLoader(activity, 0)
                )
            }

            else -> {
                val activity = owner as StartGameActivity
                activity.rewardedAd = null
                activity.binding.rewardButton.visibility = View.GONE
                val adRequest = AdRequest.Builder().build()
                RewardedAd.load(
                    activity,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    adRequest,
                    RewardedAdLoader(activity, 1)
                )
            }
        }
    }
}
