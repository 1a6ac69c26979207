/*
 * A runnable for the board-only screen that, by mode, shows a loading or finished toast and stops
 * number calling, or restarts the countdown timer.
 */
package app.gameroom

import android.speech.tts.TextToSpeech
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelrotro.zendenex.ui.BoardOnlyActivity

class BoardTaskRunnable(
    @JvmField val activity: BoardOnlyActivity,
    @JvmField val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                Toast.makeText(activity, "Game is Loading", Toast.LENGTH_SHORT).show()
                activity.stopNumberCalling()
                // The loading case is recorded in Crashlytics as a non-fatal exception carrying
                // the same text as the toast.
                FirebaseCrashlytics.getInstance().recordException(Exception("Game is Loading"))
            }
            1 -> {
                Toast.makeText(activity, "Game Finished", Toast.LENGTH_SHORT).show()
                activity.stopNumberCalling()
                // This branch runs only while gameEnded is false and then sets it, so the end-game
                // event and announcement fire once until the flag is cleared.
                if (!activity.gameEnded) {
                    activity.gameEnded = true
                    activity.analytics?.logEvent(null, "end_game")
                    val endText = activity.resources.getString(2131886288)
                    // The end text is spoken only when number announcing is on, and QUEUE_FLUSH
                    // drops any speech still queued.
                    if (activity.announceNumbers) {
                        activity.textSpeaker?.speak(TextToSpeech.QUEUE_FLUSH, endText)
                    }
                }
            }
            else -> try {
                // Cancel before start makes the timer count from its full duration again; a null
                // timer throws here and is recorded and printed rather than crashing.
                activity.countDownTimer!!.cancel()
                activity.countDownTimer!!.start()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }
}
