/*
 * One LiveData observer class serves two streams, selected by type. Type 0 takes a ticket list and
 * moves each ticket's number observer onto the new list. Any other type takes game metadata,
 * pushes claims into the adapter, ends the game once the view model reports all claims matched,
 * and toggles the host view. The two secondary constructors differ only by argument order:
 * (activity, adapter) gives type 1 and (adapter, activity) gives type 0.
 */
package app.gameroom

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import app.zendenex.adapter.TicketListAdapter
import app.game.GameMeta
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import zendenex.PlayTamTicketSlots

class PlayObserver(
    val type: Int,
    val activity: PlayZendenexActivity,
    val ticketListAdapter: TicketListAdapter
) : Observer<Any?> {
    constructor(
        activity: PlayZendenexActivity,
        ticketListAdapter: TicketListAdapter
    ) : this(1, activity, ticketListAdapter)

    constructor(
        ticketListAdapter: TicketListAdapter,
        activity: PlayZendenexActivity
    ) : this(0, activity, ticketListAdapter)

    override fun onChanged(data: Any?) {
        when (type) {
            0 -> {
                // This is an unchecked cast. A null list skips the whole branch, but the adapter's
                // old list must be non-null or the !! below throws.
                val tickets = data as List<PlayTamTicketSlots>?
                if (tickets != null) {
                    // Detach the old tickets' number observers before the list is replaced, so the
                    // old tickets stop feeding ticketNumbersObserver.
                    for (ticket in ticketListAdapter.tickets!!) {
                        if (ticket.zendenexNumberList!!.hasObservers()) {
                            ticket.zendenexNumberList!!.removeObservers(activity)
                        }
                    }
                    ticketListAdapter.tickets = tickets
                    ticketListAdapter.notifyDataSetChanged()
                    // Each new ticket is re-attached with the activity as lifecycle owner, so its
                    // numbers feed the shared ticketNumbersObserver.
                    for (ticket in ticketListAdapter.tickets!!) {
                        ticket.zendenexNumberList!!.observe(activity, ticketListAdapter.ticketNumbersObserver)
                    }
                    Log.i(
                        "setNum: outer",
                        "outer observer"
                    )
                }
            }
            else -> {
                // A null or non-GameMeta value throws on this cast. Claims are refreshed only when
                // claimsList is present, but host visibility is set either way.
                val gameMeta = data as GameMeta
                if (gameMeta.claimsList != null) {
                    val claims = gameMeta.claimsList!!.values.toList()
                    val ticketClaims = gameMeta.myUserData?.userClaimMap

                    ticketListAdapter.claims = claims
                    ticketListAdapter.ticketClaims = ticketClaims
                    ticketListAdapter.notifyDataSetChanged()

                    if (activity.playZendenexViewModel.allClaimsMatched(claims)) {
                        activity.endGame(true, gameMeta.gameUserList!!, true)
                    }
                }
                // only the host sees this view
                if (gameMeta.iAmHost) {
                    activity.binding.playLayout.hostView.visibility = View.VISIBLE
                } else {
                    activity.binding.playLayout.hostView.visibility = View.GONE
                }
                Log.i("PlayTamNumbers", "in meta block: $gameMeta")
            }
        }
    }
}
