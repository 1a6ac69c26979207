package app.gameroom

import androidx.core.os.bundleOf
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.BoardOnlyActivity
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import prefs.PrefsHelper
import java.util.TimerTask

/**
 * The mode picks the job. 0 expects a BoardOnlyActivity and 1 a PlayZendenexActivity. A target of
 * the wrong type makes the cast throw.
 */
class ActivityPollTask(@JvmField val target: Any, @JvmField val mode: Int) : TimerTask() {
    override fun run() {
        val owner = target
        when (mode) {
            0 -> {
                val activity = owner as BoardOnlyActivity
                // The countdown restart is posted to the UI thread because this timer thread must
                // not touch views.
                activity.runOnUiThread(BoardTaskRunnable(activity, 2))
                activity.applyGameSetting()
            }
            1 -> {
                val activity = owner as PlayZendenexActivity
                activity.runOnUiThread(BoardUpdateRunnable(activity, 2))
                val key = activity.getString(R.string.prefs_index)
                // -3 is what comes back when nothing is stored under the key. In that case the
                // game starts at speed 1, but only if a game type is set.
                val setting = PrefsHelper.getPrefs().getInt(key, -3)
                var str: String? = null
                when (setting) {
                    -2 -> activity.runOnUiThread(BoardUpdateRunnable(activity, 0))
                    -1 -> activity.runOnUiThread(BoardUpdateRunnable(activity, 1))
                    -3 -> {
                        if (activity.gameType == null) {
                            return
                        }
                        activity.playZendenexViewModel.startGame(1, activity.gameCode!!)
                    }
                    else -> {
                        // Any other stored value is used directly as the speed. Only multiples of
                        // ten from 10 to 80 are logged, each as its complement from 90; for
                        // example, 30 is logged as number_60.
                        activity.playZendenexViewModel.startGameAtSpeed(setting, activity.gameCode!!)
                        if (setting == 10) {
                            str = "number_80"
                        }
                        if (setting == 20) {
                            str = "number_70"
                        }
                        if (setting == 30) {
                            str = "number_60"
                        }
                        if (setting == 40) {
                            str = "number_50"
                        }
                        if (setting == 50) {
                            str = "number_40"
                        }
                        if (setting == 60) {
                            str = "number_30"
                        }
                        if (setting == 70) {
                            str = "number_20"
                        }
                        if (setting == 80) {
                            str = "number_10"
                        }
                        if (str != null) {
                            val bundle = bundleOf("action" to str)
                            activity.analytics?.logEvent(bundle, "game_num_count_multi")
                        }
                    }
                }
            }
        }
    }
}
