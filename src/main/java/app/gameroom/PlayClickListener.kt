/*
 * One click handler serves two buttons, chosen by mode: mode 0 only toasts the current state of
 * the announce toggle, and any other mode calls stopTimers on the activity.
 */
package app.gameroom

import android.view.View
import android.widget.Toast
import com.pelrotro.zendenex.ui.PlayZendenexActivity

class PlayClickListener(
    val activity: PlayZendenexActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                if (activity.binding.playLayout.announceToggle.isChecked) {
                    Toast.makeText(activity, "Sound on", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "Sound off", Toast.LENGTH_SHORT).show()
                }
            }
            else -> activity.stopTimers()
        }
    }
}
