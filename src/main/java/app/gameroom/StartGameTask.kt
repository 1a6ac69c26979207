package app.gameroom

import android.view.View
import com.pelrotro.zendenex.ui.StartGameActivity

/**
 * Action 0 clears contentReady and posts hideSystemUiRunnable after 300 ms. Any other value hides the
 * system bars.
 */
class StartGameTask(val activity: StartGameActivity, val action: Int) : Runnable {

    override fun run() {
        // A finished screen stops the loop instead of re-arming it.
        if (activity.isFinishing || activity.isDestroyed) return
        when (action) {
            0 -> {
                activity.`contentReady` = false;
                activity.`mainHandler`.removeCallbacks(activity.`hideSystemUiRunnable`);
                activity.`mainHandler`.postDelayed(activity.`hideSystemUiRunnable`, 300);
            }
            else -> {
                activity.`binding`.rootLayout.apply {
                    systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                    activity.`mainHandler`.removeCallbacks(activity.`autoHideRunnable`);
                    // Removing first keeps a single pending autoHideRunnable, so each call pushes the
                    // hide back to 3000 ms from now.
                    activity.`mainHandler`.postDelayed(activity.`autoHideRunnable`, 3000);
                }

            }
        }

    }


}
