/*
 * Receives the outcome of loading a rewarded ad and updates the owning screen: kind 0 means the
 * game select screen and any other value means the start screen. A failure hides the reward button
 * and clears the stored ad. A successful load shows the button and stores the ad so that it can be
 * shown later.
 */
package app.gameroom

import android.view.View
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.StartGameActivity

class RewardedAdLoader(
    private val owner: BaseFullscreenActivity,
    private val kind: Int,
) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        when (kind) {
            0 -> {
                // Each branch casts the owner, so a kind that does not match the owner's type
                // throws ClassCastException.
                val activity = owner as GameSelectActivity
                activity.binding.rewardButton.visibility = View.GONE
                activity.rewardedAd = null
            }

            else -> {
                val activity = owner as StartGameActivity
                activity.binding.rewardButton.visibility = View.GONE
                activity.rewardedAd = null
            }
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        when (kind) {
            0 -> {
                val activity = owner as GameSelectActivity
                activity.binding.rewardButton.visibility = View.VISIBLE
                // Only the game select screen fades the button in; the start screen just makes it
                // visible.
                activity.binding.rewardButton.startAnimation(activity.fadeInAnimation)
                activity.rewardedAd = ad
            }

            else -> {
                val activity = owner as StartGameActivity
                activity.binding.rewardButton.visibility = View.VISIBLE
                activity.rewardedAd = ad
            }
        }
    }
}
