/*
 * A click listener that, in mode 0, applies the activity's game setting and reports any exception
 * to Crashlytics, and in any other mode stops number calling.
 */
package app.gameroom

import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelrotro.zendenex.ui.BoardOnlyActivity

class BoardClickListener(
    @JvmField val activity: BoardOnlyActivity,
    @JvmField val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> try {
                activity.applyGameSetting()
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            else -> activity.stopNumberCalling()
        }
    }
}
