/*
 * Handles the start screen's activity results and rewarded-ad payouts in one class, where action
 * picks the branch. Actions 0 and 1 follow the text-to-speech voice-data check. A passing result
 * creates the TextSpeaker, and a failing first check launches the install screen, whose result
 * comes back as action 1. Action 2 restarts the screen when the result asks for it, and any other
 * action reads a FirebaseUI sign-in result. Each branch casts res to the type it expects, so an
 * instance must be registered only for the matching contract.
 */
package app.gameroom

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.speech.tts.TextToSpeech
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelrotro.zendenex.ui.StartGameActivity
import app.zendenex.ui.TextSpeaker

class StartGameListener(val activity: StartGameActivity, val action: Int) : ActivityResultCallback<Any>,
    OnUserEarnedRewardListener {

    override fun onActivityResult(res: Any) {
        when (action) {
            0 -> {
                val result = res as ActivityResult
                if (result.resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    activity.`textSpeaker` = TextSpeaker(activity)
                } else {
                    val installTTSIntent = Intent()
                    installTTSIntent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
                    // The install intent is launched only when some activity can handle it;
                    // otherwise textSpeaker stays unset.
                    if (activity.packageManager.resolveActivity(installTTSIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        activity.`ttsInstallLauncher`.launch(installTTSIntent)
                    }
                }
            }
            1 -> {
                val result = res as ActivityResult
                // This is the result of the install screen. If the check still fails, textSpeaker
                // stays unset.
                if (result.resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    activity.`textSpeaker` = TextSpeaker(activity)
                }
            }
            2 -> {
                val result = res as ActivityResult
                // A missing data intent or a missing extra counts as false, and the screen is
                // kept.
                if (result.data?.getBooleanExtra("ui_refresh", false) == true)
                {
                    // Starting a fresh StartGameActivity and finishing this one rebuilds the
                    // screen.
                    activity.startActivity(Intent(activity, StartGameActivity::class.java))
                    activity.finish()
                }
            }
            else -> {
                val result = res as FirebaseAuthUIAuthenticationResult

                val response: IdpResponse? = result.idpResponse
                if (result.resultCode == Activity.RESULT_OK) {
                    // Successfully signed in
                    activity.`startGameViewModel`.refreshUser()
                    Toast.makeText(activity, "Login Success", Toast.LENGTH_SHORT).show()
                    try {
                        // response or its email can be null, and any exception from setUserId is
                        // recorded rather than thrown.
                        activity.`analytics`?.setUserId(response?.email)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                } else {
                    // Sign in failed. If response is null the user canceled the
                    // sign-in flow using the back button. Otherwise check
                    // response.getError().getErrorCode() and handle the error.
                    if (response == null) {
                        Toast.makeText(activity, "Login cancelled", Toast.LENGTH_SHORT).show()
                    } else if (response.error?.errorCode == ErrorCodes.NO_NETWORK) {
                        Toast.makeText(activity, "Check your internet connection", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "Login Failed!!", Toast.LENGTH_SHORT).show()
                    }
                    // Only a non-null error is recorded, so a cancelled sign-in records nothing.
                    response?.error?.apply { FirebaseCrashlytics.getInstance().recordException(this) }
                }
            }
        }
    }

    override fun onUserEarnedReward(item: RewardItem) {
        // The amount reported by the ad SDK is added to the coins unchanged.
        val amount = item.amount
        Log.d("StartGameActivity", "User earned the reward.")
        activity.`startGameViewModel`.addCoins(amount)
    }


}
