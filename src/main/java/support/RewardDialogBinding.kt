package support

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** View binding of the reward popup layout (RewardDialogFragment binds it). */
class RewardDialogBinding(
    private val rootView: RelativeLayout,
    val buttonLayout: RelativeLayout,
    val amountText: TextView
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
