package listeners

import android.widget.CompoundButton
import com.pelrotro.zendenex.ui.BoardOnlyActivity

/**
 * The board-only screen's calling toggle: checked starts calling numbers on the timer, unchecked
 * stops it.
 */
class ToggleListener(private val activity: BoardOnlyActivity, private val mode: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            activity.startNumberCalling()
        } else if (activity.numberTask?.cancel() == true) {
            // stopNumberCalling unchecks the toggle again; the task is cancelled by then, so that
            // second call does nothing.
            activity.stopNumberCalling()
        }
    }
}
