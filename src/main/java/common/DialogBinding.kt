package common

import android.view.View
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding shared by two dialog layouts that keep three views each: the resume-game dialog
 * (first option, second option, close image) and the share dialog (Facebook button, share
 * button, close image).
 */
class DialogBinding(
    private val rootView: RelativeLayout,
    val first: View,
    val second: View,
    val third: View,
    val kind: Int
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
