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
    activity.binding.gameLayout.emojiLayout.startAnimation(activity.fadeOutAnimation)
    activity.binding.gameLayout.emojiLayout.visibility = View.GONE
}
