/*
 * Handles two callbacks for the game select screen: the result of the sign-in flow and the reward
 * earned from a rewarded ad. A successful sign-in refreshes the user in the view model, and a
 * failed one shows a message chosen by the kind of failure. An earned reward adds its amount as
 * coins.
 */
package app.gameroom

import android.app.Activity.RESULT_OK
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelrotro.zendenex.ui.GameSelectActivity

class GameSelectLoginListener(private val activity: GameSelectActivity) :
    ActivityResultCallback<FirebaseAuthUIAuthenticationResult>, OnUserEarnedRewardListener {
    override fun onActivityResult(result: FirebaseAuthUIAuthenticationResult) {
        val response = result.idpResponse
        if (result.resultCode == RESULT_OK) {
            // Successfully signed in
            activity.gameSelectViewModel.refreshUser()
            Toast.makeText(activity, "Login Success", Toast.LENGTH_SHORT).show()
            try {
                // Both the email and analytics can be null. Any exception here is recorded to
                // Crashlytics so that a successful login does not end in a crash.
                activity.analytics?.setUserId(response?.email)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            // A null response means the flow ended with no provider response, which is treated as
            // the user cancelling.
            if (response == null) {
                Toast.makeText(activity, "Login cancelled", Toast.LENGTH_SHORT).show()
            } else if (response.error != null && response.error!!.errorCode == ErrorCodes.NO_NETWORK) {
                Toast.makeText(
                    activity,
                    "Check your internet connection",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(activity, "Login Failed!!", Toast.LENGTH_SHORT).show()
            }
            // Every failure that carries an error is recorded, the network case included. A
            // cancellation has no response, so nothing is recorded for it.
            if (response != null && response.error != null) {
                FirebaseCrashlytics.getInstance().recordException(response.error!!)
            }
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // The coins added come from the ad's own reward amount, not from a fixed number here.
        val rewardAmount = rewardItem.amount
        Log.d("GameSelectActivity", "User earned the reward.")
        activity.gameSelectViewModel.addCoins(rewardAmount)
    }
}
