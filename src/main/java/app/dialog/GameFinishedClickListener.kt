/*
 * Turns a click in the end-of-game dialog into an action chosen by index. Index 0 only dismisses
 * the dialog, and 1 dismisses it and finishes the host activity. Any other index dismisses it and
 * logs an event. With a null listener, every index only dismisses.
 */
package app.dialog

import android.view.View
import com.pelrotro.zendenex.ui.PlayZendenexActivity

class GameFinishedClickListener(val owner: GameFinishedFragment, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                owner.dismiss()
            }
            1 -> {
                owner.dismiss()
                owner.listener?.apply {
                    (this as PlayZendenexActivity).let {
                        it.finish()
                        it.analytics?.logEvent("play_tam_screen", "end_restart")
                    }
                }
            }
            else -> {
                owner.dismiss()
                owner.listener?.apply {
                    (this as PlayZendenexActivity).let {
                        it.analytics?.logEvent("play_tam_screen", "end_okay")
                    }
                }
            }
        }
    }
}
