/*
 * Gives the game-select screen typed access to its views. inflate builds layout game_select, and
 * bind fetches each required child by id, stopping at the first absent one with a
 * NullPointerException that names its resource. parentLayout is the root view itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.custom.CoinsView

/**
 * View binding of the game-select screen, layout game_select.
 */
class GameSelectBinding(
    val root: ConstraintLayout,
    val parentLayout: ConstraintLayout,
    val coinsView: CoinsView,
    val premiumBadge: ImageView,
    val titleText: TextView,
    val leftPanel: LinearLayout,
    val boardButton: Button,
    val multiplayerButton: Button,
    val boardOptions: LinearLayout,
    val playSinglePlayerButton: Button,
    val btnGift: Button,
    val multiplayerOptions: LinearLayout,
    val createRoomButton: Button,
    val joinRoomButton: Button,
    val chatBtn: Button,
    val resumeGameCard: LinearLayout,
    val rewardButton: Button,
    val loginButton: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): GameSelectBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GameSelectBinding {
            // attachToParent is never passed to the inflater, so this returns the inflated view
            // rather than the parent.
            val view = inflater.inflate(R.layout.game_select, parent, false)
            // The view is added by hand only when attaching is asked for and a parent exists.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): GameSelectBinding {
            fun <T : View> req(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            // The positional arguments must stay in constructor order. A reordered id puts a view
            // into the wrong property, or throws ClassCastException where the view types differ.
            return GameSelectBinding(
                root, root, req(R.id.coinsView), req(R.id.premiumBadge), req(R.id.titleText), req(R.id.leftPanel),
                req(R.id.boardButton), req(R.id.multiplayerButton), req(R.id.boardOptions),
                req(R.id.playSinglePlayerButton), req(R.id.btnGift), req(R.id.multiplayerOptions),
                req(R.id.createRoomButton), req(R.id.joinRoomButton), req(R.id.chatBtn), req(R.id.resumeGameCard),
                req(R.id.rewardButton), req(R.id.loginButton)
            )
        }
    }
}
