/*
 * Sends clicks on a ticket row's claim buttons to the list adapter's claim listener, or opens and
 * closes the row's extra claim area. TicketRowHolder creates one instance per button with a fixed
 * action index. On each click it reads the holder's current adapter position, so the listener
 * follows whatever ticket the recycled holder now shows. Indexes 0 to 5 pass the matching
 * ClaimType, position, ticket and clicked view to claimListener, unless the ticket is marked
 * boogie. Any other index flips expandedStates for that position and rebinds the whole list.
 */
package app.zendenex.adapter

import android.util.Log
import android.view.View
import app.zendenex.ui.ClaimType

// actionType 0-5 selects a claim button; any other value toggles the extra claim rows
class ClaimClickListener(
    private val adapter: TicketListAdapter,
    private val holder: TicketRowHolder,
    private val actionType: Int
) : View.OnClickListener {
    /**
     * The position is read on every use, not stored, because a recycled holder may show a
     * different row than when the listener was attached.
     */
    override fun onClick(v: View) {
        when (actionType) {
            // A boogie ticket makes all six claim buttons do nothing. A null claimListener also
            // drops the click silently through the safe call.
            0 -> if (!adapter.tickets[holder.adapterPosition].boogie) {
                Log.i("TicketListAdapter", "btnTopLine Clicked: ${holder.adapterPosition}")
                adapter.claimListener?.onTicketSlotClicked(ClaimType.TOP_LINE, holder.adapterPosition, adapter.tickets[holder.adapterPosition], v)
            }
            1 -> if (!adapter.tickets[holder.adapterPosition].boogie) {
                Log.i("TicketListAdapter", "btnMiddleLine Clicked: ${holder.adapterPosition}")
                adapter.claimListener?.onTicketSlotClicked(ClaimType.MIDDLE_LINE, holder.adapterPosition, adapter.tickets[holder.adapterPosition], v)
            }
            2 -> if (!adapter.tickets[holder.adapterPosition].boogie) {
                Log.i("TicketListAdapter", "btnBottomLine Clicked: ${holder.adapterPosition}")
                adapter.claimListener?.onTicketSlotClicked(ClaimType.BOTTOM_LINE, holder.adapterPosition, adapter.tickets[holder.adapterPosition], v)
            }
            3 -> if (!adapter.tickets[holder.adapterPosition].boogie) {
                Log.i("TicketListAdapter", "btnEarly5 Clicked: ${holder.adapterPosition}")
                adapter.claimListener?.onTicketSlotClicked(ClaimType.EARLY_5, holder.adapterPosition, adapter.tickets[holder.adapterPosition], v)
            }
            4 -> if (!adapter.tickets[holder.adapterPosition].boogie) {
                Log.i("TicketListAdapter", "btnCorners Clicked: ${holder.adapterPosition}")
                adapter.claimListener?.onTicketSlotClicked(ClaimType.CORNERS, holder.adapterPosition, adapter.tickets[holder.adapterPosition], v)
            }
            5 -> if (!adapter.tickets[holder.adapterPosition].boogie) {
                Log.i("TicketListAdapter", "btnFullHouse Clicked: ${holder.adapterPosition}")
                adapter.claimListener?.onTicketSlotClicked(ClaimType.HOUSE, holder.adapterPosition, adapter.tickets[holder.adapterPosition], v)
            }
            else -> {
                // A position with no entry reads as null and counts as collapsed, so the first
                // click on a row stores true.
                val state = adapter.expandedStates[holder.adapterPosition]
                if (state != null && state) {
                    adapter.expandedStates[holder.adapterPosition] = false
                } else {
                    adapter.expandedStates[holder.adapterPosition] = true
                }
                // A full rebind is used because onBindViewHolder is the only place that turns the
                // expandedStates flag into visibility of the two bottom claim layouts.
                adapter.notifyDataSetChanged()
            }
        }
    }
}
