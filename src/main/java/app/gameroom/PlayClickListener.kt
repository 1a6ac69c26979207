package app.gameroom

import android.view.View
import android.widget.Toast
import com.pelrotro.zendenex.ui.PlayZendenexActivity

/**
 * Mode 0 shows a toast for the sound toggle's state. Any other mode stops the timers.
 */
class PlayClickListener(
    val activity: PlayZendenexActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val b = activity
        when (mode) {
            0 -> {
                val pb = b.binding
                // This reads the toggle's state at the moment of the click.
                if (pb.playContent.soundToggle.isChecked) {
                    Toast.makeText(b, "Sound on", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(b, "Sound off", Toast.LENGTH_SHORT).show()
                }
            }
            else -> b.stopTimers()
        }
    }
}
