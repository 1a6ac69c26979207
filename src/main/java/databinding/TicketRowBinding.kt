/*
 * Inflates one ticket of the player and keeps typed references to its views. These include one
 * ClaimItemView per prize button and the inner RecyclerView that holds the ticket's cells.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.custom.ClaimItemView

/**
 * View binding of R.layout.ticket_row (one ticket of the player, with its claim buttons).
 */
class TicketRowBinding(
    val root: View,
    val ticketCount: TextView,
    val imgBoogie: ImageView,
    val btnTopLine: ClaimItemView,
    val btnMiddleLine: ClaimItemView,
    val btnBottomLine: ClaimItemView,
    val btnEarly5: ClaimItemView,
    val btnCorners: ClaimItemView,
    val btnFullhouse: ClaimItemView,
    val ticketClaimBottomLyt1: View,
    val ticketClaimBottomLyt2: View,
    val ticketRecyclerItem: RecyclerView,
    val btnOpenClaims: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): TicketRowBinding {
            // The row is inflated against the parent for layout params but is not attached, so the
            // row view comes back for the caller to place.
            val view = inflater.inflate(R.layout.ticket_row, parent, false)
            // Lookups use findViewById without a check. If ticket_row lacks one of these ids, null
            // reaches a non-null parameter and a NullPointerException is thrown before the binding
            // exists.
            return TicketRowBinding(
                view,
                view.findViewById(R.id.ticket_count),
                view.findViewById(R.id.img_boogie),
                view.findViewById(R.id.btn_top_line),
                view.findViewById(R.id.btn_middle_line),
                view.findViewById(R.id.btn_bottom_line),
                view.findViewById(R.id.btn_early5),
                view.findViewById(R.id.btn_corners),
                view.findViewById(R.id.btn_fullhouse),
                view.findViewById(R.id.ticket_claim_bottom_lyt1),
                view.findViewById(R.id.ticket_claim_bottom_lyt2),
                view.findViewById(R.id.ticket_recycler_item),
                view.findViewById(R.id.btn_open_claims)
            )
        }
    }
}
