/*
 * Toggles the system bars from touches on the parent layout. A non-move event that does not follow
 * a move hides the bars through hideSystemUi when barsShown is set. Otherwise it shows the status
 * and navigation bars, sets barsShown and cancels the pending hideSystemUiTask. lastAction carries
 * the previous event's action between calls.
 */
package app.gameroom

import android.view.MotionEvent
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlin.jvm.internal.Ref

class FullscreenTouchListener(val lastAction: Ref.IntRef, val activity: BaseFullscreenActivity) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        lastAction.apply {
            /**Toggle the bars on taps, not while moving*/
            if (element != MotionEvent.ACTION_MOVE && motionEvent.action != MotionEvent.ACTION_MOVE) {
                if (activity.`barsShown`) {
                    activity.hideSystemUi()
                } else {
                    WindowCompat.setDecorFitsSystemWindows(activity.`window`, false)
                    activity.`parentLayout`?.let {
                        WindowInsetsControllerCompat(activity.`window`, it).show(
                            WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()
                        )
                    }
                    activity.`barsShown` = true
                    activity.`handler`.removeCallbacks(activity.`hideSystemUiTask`)
                }

            }

            element = motionEvent.action
        }



        // Returns false so this listener does not consume the touch.
        return false
    }


}
