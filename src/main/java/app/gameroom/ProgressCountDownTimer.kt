package app.gameroom

import android.os.CountDownTimer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelrotro.zendenex.ui.BoardOnlyActivity
import com.pelrotro.zendenex.ui.PlayZendenexActivity

/**
 * Drives a percentage chart on the host, ticking every 300 ms. Mode 0 expects a BoardOnlyActivity
 * and other modes a PlayZendenexActivity.
 */
class ProgressCountDownTimer(
    @JvmField val durationMillis: Long,
    @JvmField val host: BaseFullscreenActivity,
    @JvmField val mode: Int,
) : CountDownTimer(durationMillis, 300L) {
    override fun onFinish() {
        when (mode) {
            // When the timer finishes, the chart resets to empty without animation.
            0 -> try {
                (host as BoardOnlyActivity).binding.percentageChart.setProgress(0.0f, false)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            else -> try {
                (host as PlayZendenexActivity).binding.playLayout.percentageChart?.setProgress(0.0f, false)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // millisUntilFinished is the time remaining, so the chart fills as time passes. With
        // 10000 ms in total and 2500 left, value is 75.
        val value = (durationMillis.toFloat() - millisUntilFinished) / durationMillis * 100.0f
        when (mode) {
            0 -> try {
                (host as BoardOnlyActivity).binding.percentageChart.setProgress(value, true)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            else -> try {
                (host as PlayZendenexActivity).binding.playLayout.percentageChart?.setProgress(value, true)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
