/*
 * Holds views of the alert dialog that have already been found. It has no inflate or bind, so
 * whoever builds it must pass in every view.
 */
package bindings

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pelrotro.zendenex.ui.custom.WoodButtonView

/** View binding of the generic alert dialog layout (GenericAlertFragment binds it). */
class AlertDialogBinding(
    private val rootView: RelativeLayout,
    val negativeButton: WoodButtonView,
    val positiveButton: WoodButtonView,
    val closeImage: ImageView,
    val titleText: TextView,
    val messageText: TextView
) : ViewBinding {
    /**
     * Narrows ViewBinding's getRoot to RelativeLayout, so callers need no cast.
     */
    override fun getRoot(): RelativeLayout = rootView
}
