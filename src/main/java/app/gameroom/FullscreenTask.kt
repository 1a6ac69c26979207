package app.gameroom

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Action 0 hides the bars and arms autoHideTask for 3000 ms. Action 1 calls hideSystemUi, which
 * posts action 0 again after 300 ms, so the two keep re-arming each other until the screen finishes.
 */
class FullscreenTask(val activity: BaseFullscreenActivity, val action: Int) : Runnable {

    override fun run() {
        // A finished screen stops the loop instead of re-arming it.
        if (activity.isFinishing || activity.isDestroyed) return
        when (action) {
            0 -> {
                WindowCompat.setDecorFitsSystemWindows(activity.`window`, false)
                // Without parentLayout the bars are left as they are, but the timer is still
                // re-armed.
                activity.`parentLayout`?.let {
                    WindowInsetsControllerCompat(activity.`window`, it).apply {
                        hide(WindowInsetsCompat.Type.systemBars())
                        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                }

                activity.`handler`.removeCallbacks(activity.`autoHideTask`)
                activity.`handler`.postDelayed(activity.`autoHideTask`, 3000)
            }
            else -> {
                activity.hideSystemUi()
            }
        }
    }


}
