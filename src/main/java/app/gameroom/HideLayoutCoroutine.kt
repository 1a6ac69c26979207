package app.gameroom

import android.view.View
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import kotlinx.coroutines.delay

/**
 * The reaction banner stays shown for 3000 ms, then fades out and is hidden. Cancelling during
 * the delay leaves it visible.
 */
suspend fun hideLayout(activity: PlayZendenexActivity) {
    //hide the layout after some time
    delay(3000L)
    val pbAnim = activity.binding
    val anim = activity.fadeOutAnimation
    pbAnim.gameLayout.emojiLayout.startAnimation(anim)
    val pb = activity.binding
    pb.gameLayout.emojiLayout.visibility = View.GONE
}
