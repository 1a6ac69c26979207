/*
 * A check-change handler serves two switches, picked by mode. Mode 0 starts or stops the
 * activity's timers. Any other mode stores the announce-numbers preference, logs an analytics
 * event and mirrors the value into activity.announceNumbers.
 */
package app.gameroom

import android.widget.CompoundButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import prefs.PrefsHelper

class PlaySwitchListener(
    val activity: PlayZendenexActivity,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                try {
                    if (isChecked) {
                        activity.startTimers()
                    } else {
                        // stopTimers runs only when timerTask exists and cancel returns true;
                        // otherwise the timers are left as they are.
                        if (activity.timerTask?.cancel() == true) activity.stopTimers()
                    }
                } catch (e: Exception) {
                    // Failures while starting or stopping are printed and reported, not rethrown,
                    // so the switch keeps its new position.
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            else -> {
                val key = activity.getString(R.string.announce_numbers_key)
                if (isChecked) {
                    PrefsHelper.saveBoolean(key, true)
                    activity.analytics?.logEvent("play_tam_screen", "speakout_changed", "true")
                    activity.announceNumbers = true
                } else {
                    PrefsHelper.saveBoolean(key, false)
                    activity.analytics?.logEvent("play_tam_screen", "speakout_changed", "false")
                    activity.announceNumbers = false
                }
            }
        }
    }
}
