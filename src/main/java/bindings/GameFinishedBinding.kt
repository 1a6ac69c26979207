/*
 * Holds the game-finished dialog's views: a restart button, an ok button, a close image and a
 * list. The caller supplies all of them, and getRoot returns the dialog's root.
 */
package bindings

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pelrotro.zendenex.ui.custom.WoodButtonView

/** View binding of the game-finished dialog layout (GameFinishedFragment binds it). */
class GameFinishedBinding(
    private val rootView: RelativeLayout,
    val restartButton: WoodButtonView,
    val okButton: WoodButtonView,
    val closeImage: ImageView,
    val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
