package app.gameroom

import android.view.View
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import kotlinx.coroutines.delay

/**
 * The banner stays shown for 3000 ms, then is hidden. Cancelling during the delay leaves it
 * visible.
 */
private suspend fun hideLayout(activity: PlayZendenexActivity) {
    //hide the layout after some time
    delay(3000L)
    val pb = activity.binding
    pb.bannerContent.bannerLayout.visibility = View.GONE
    val pbAnim = activity.binding
    val anim = activity.fadeOutAnimation
    pbAnim.bannerContent.bannerLayout.startAnimation(anim)
}
