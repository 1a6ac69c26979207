/*
 * Holds the join dialog's views: the cancel and join buttons, the close image and the code input
 * field. The caller passes all of them in, and getRoot gives the RelativeLayout root.
 */
package bindings

import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.pelrotro.zendenex.ui.custom.WoodButtonView

/** View binding of the join-by-code dialog layout (JoinGameFragment binds it). */
class JoinGameBinding(
    private val rootView: RelativeLayout,
    val cancelButton: WoodButtonView,
    val joinButton: WoodButtonView,
    val closeImage: ImageView,
    val codeInput: EditText
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
