/*
 * Builds the earn dialog's binding from its layout. inflate creates the views, and bind finds the
 * four required children by id and fails if any one is absent. The result exposes the message
 * text, the login and ad buttons and the close image.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.custom.WoodButtonView

/** View binding of layout dialog_earn (EarnDialogFragment). */
class EarnDialogBinding(
    private val rootView: RelativeLayout,
    val messageText: TextView,
    val loginButton: WoodButtonView,
    val adButton: WoodButtonView,
    val closeImage: ImageView
) : ViewBinding {

    override fun getRoot(): RelativeLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EarnDialogBinding {
            // Inflates with attachToParent false and then adds the view by hand, so the root joins
            // the parent only when asked. A null parent with true adds nothing.
            val root = inflater.inflate(R.layout.dialog_earn, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): EarnDialogBinding {
            // id always holds the id being looked up, so when a lookup fails the exception names
            // that missing view.
            var id = R.id.earn_message
            val messageText = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (messageText != null) {
                id = R.id.earn_login_button
                val loginButton = ViewBindings.findChildViewById<WoodButtonView>(rootView, id)
                if (loginButton != null) {
                    id = R.id.earn_ad_button
                    val adButton = ViewBindings.findChildViewById<WoodButtonView>(rootView, id)
                    if (adButton != null) {
                        id = R.id.earn_close
                        val closeImage = ViewBindings.findChildViewById<ImageView>(rootView, id)
                        if (closeImage != null) {
                            // The root is cast to RelativeLayout, so a layout with another root
                            // type fails here.
                            return EarnDialogBinding(rootView as RelativeLayout, messageText, loginButton, adButton, closeImage)
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
    }
}
