package app.gameroom

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import app.zendenex.adapter.TicketListAdapter
import app.game.GameMeta
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import zendenex.PlayTamTicketSlots

/**
 * Serves two LiveData sources; type selects the branch. 0 expects a nullable list of ticket slots,
 * and any other value expects a GameMeta.
 */
class PlayObserver(
    val type: Int,
    val activity: PlayZendenexActivity,
    val ticketListAdapter: TicketListAdapter
) : Observer<Any?> {
    /**
     * Builds the GameMeta observer (type 1). Only the argument order tells this constructor apart
     * from the next one.
     */
    constructor(
        activity: PlayZendenexActivity,
        ticketListAdapter: TicketListAdapter
    ) : this(1, activity, ticketListAdapter)

    /**
     * Builds the ticket-list observer (type 0).
     */
    constructor(
        ticketListAdapter: TicketListAdapter,
        activity: PlayZendenexActivity
    ) : this(0, activity, ticketListAdapter)

    override fun onChanged(data: Any?) {
        val c = ticketListAdapter
        val b = activity
        when (type) {
            0 -> {
                val statusData = data as List<PlayTamTicketSlots>?
                if (statusData != null) {
                    // Detach the old tickets' number observers before the list is replaced, so the
                    // old tickets stop feeding recipeObserver.
                    for (ticket in c.tickets!!) {
                        if (ticket.zendenexNumberList!!.hasObservers()) {
                            ticket.zendenexNumberList!!.removeObservers(b)
                        }
                    }
                    c.tickets = statusData
                    c.notifyDataSetChanged()
                    // Re-attach to the new tickets once the adapter holds them.
                    for (ticket in c.tickets!!) {
                        ticket.zendenexNumberList!!.observe(b, c.recipeObserver)
                    }
                    Log.i(
                        "setNum: outer",
                        "outer observer"
                    )
                }
            }
            else -> {
                // The cast is to a non-null type, so null data throws here.
                val metaData = data as GameMeta
                if (metaData.claimsList != null) {
                    val nClaims = metaData.claimsList!!.values.toList()
                    val nTickClaims = metaData.myUserData?.userClaimMap

                    c.claims = nClaims
                    c.ticketClaims = nTickClaims
                    c.notifyDataSetChanged()

                    val vm = b.playZendenexViewModel
                    // When every claim is matched, the game ends for this user.
                    if (vm.allClaimsMatched(nClaims)) {
                        b.endGame(true, metaData.gameUserList!!, true)
                    }
                }
                // only the host sees this view
                if (metaData.iAmHost) {
                    val pb = b.binding
                    pb.playContent.hostView.visibility = View.VISIBLE
                } else {
                    val pb = b.binding
                    pb.playContent.hostView.visibility = View.GONE
                }
                Log.i("PlayTamNumbers", "in meta block: $metaData")
            }
        }
    }
}
