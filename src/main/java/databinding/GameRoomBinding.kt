/*
 * Gives the game room screen typed access to its views. inflate builds layout game_room and passes
 * it to bind, which finds every required child by id and throws with the resource name of the
 * first one missing. root and parentLayout are the same ConstraintLayout.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.custom.CoinsView
import com.pelrotro.zendenex.ui.custom.TicketCounterView

/**
 * View binding of the game room (lobby) screen, layout game_room.
 */
class GameRoomBinding(
    val root: ConstraintLayout,
    val parentLayout: ConstraintLayout,
    val coinsView: CoinsView,
    val gameCodeText: TextView,
    val inviteButton: Button,
    val shareButton: Button,
    val claimList: RecyclerView,
    val ticketsRecycler: RecyclerView,
    val gameLayout: LinearLayout,
    val ticketCounter: TicketCounterView,
    val scoreText: TextView,
    val buyButton: Button,
    val waitingLayout: LinearLayout,
    val waitingText: TextView,
    val hostPanel: LinearLayout,
    val hostStartButton: Button,
    val guestPanel: LinearLayout,
    val guestStartButton: Button,
    val backButton: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): GameRoomBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GameRoomBinding {
            // The inflater is never told to attach, so it returns the inflated view itself. The
            // parent only supplies layout params, and attaching waits for the next line.
            val view = inflater.inflate(R.layout.game_room, parent, false)
            // If attachToParent is true but there is no parent, nothing is added.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): GameRoomBinding {
            // findChildViewById yields null for an absent id, and the Elvis operator turns that
            // into a NullPointerException naming the resource.
            fun <T : View> req(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            // The arguments follow the constructor order, with the root given twice, for root and
            // parentLayout.
            return GameRoomBinding(
                root, root, req(R.id.coinsView), req(R.id.gameCodeText), req(R.id.inviteButton),
                req(R.id.shareButton), req(R.id.claimList), req(R.id.ticketsRecycler), req(R.id.gameLayout),
                req(R.id.ticketCounter), req(R.id.scoreText), req(R.id.buyButton), req(R.id.waitingLayout),
                req(R.id.waitingText), req(R.id.hostPanel), req(R.id.hostStartButton), req(R.id.guestPanel),
                req(R.id.guestStartButton), req(R.id.backButton)
            )
        }
    }
}
