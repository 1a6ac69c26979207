/*
 * Runs one of three actions on a PlayZendenexActivity, chosen by kind. With 0 it shows a loading
 * toast, stops the activity's timers and records an exception to Crashlytics. With 1 it checks the
 * view model's claims and ends the game. With any other value it restarts the countdown timer.
 */
package app.gameroom

import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.game.GameUser
import com.pelrotro.zendenex.ui.PlayZendenexActivity

class BoardUpdateRunnable(val activity: PlayZendenexActivity, val kind: Int) : Runnable{
    override fun run(){
            when (kind) {
                0 -> {
                    Toast.makeText(activity, "Game is Loading", Toast.LENGTH_SHORT).show()
                    activity.stopTimers()
                    FirebaseCrashlytics.getInstance().recordException(Exception("Game is Loading"))
                }
                1 -> {
                    Toast.makeText(activity, "Game Finished", Toast.LENGTH_SHORT).show()
                    val currentMeta = activity.playZendenexViewModel.statusData.value
                    val claims = currentMeta?.claimsList?.values?.toList()
                    // When the status data or its claims list is null, the game counts as all
                    // matched, so endGame receives true.
                    val allMatched: Boolean = if (claims != null) {
                        activity.playZendenexViewModel.allClaimsMatched(claims)
                    } else true
                    // statusData must be set and gameUserList must be an ArrayList here, or these
                    // throw.
                    val gameMeta = activity.playZendenexViewModel.statusData.value!!
                    activity.endGame(
                        true,
                        gameMeta.gameUserList as ArrayList<GameUser>,
                        allMatched
                    )
                }
                else -> {
                    try {
                        // Calling cancel before start restarts the timer. A null countDownTimer
                        // throws here, and the catch only records and prints the error.
                        activity.countDownTimer!!.cancel()
                        activity.countDownTimer!!.start()
                    } catch (ex: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        ex.printStackTrace()
                    }
                }
            }

    }
}
