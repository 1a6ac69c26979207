/*
 * Submits a claim for one ticket on the IO dispatcher, then reacts back on the caller's context. A
 * successful claim gets a confetti burst. A failed claim flags the ticket as boogie, pushes it to
 * the view model, and asks allTicketsBoogie whether a host must be warned not to leave the game.
 */
package app.gameroom

import android.util.Log
import android.view.View
import app.zendenex.ui.ClaimType
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import zendenex.PlayTamTicketSlots

suspend fun claimTicket(
    activity: PlayZendenexActivity,
    claimType: ClaimType,
    ticketNo: Int,
    view: View,
    ticket: PlayTamTicketSlots
) {
    val vm = activity.playZendenexViewModel
    val result = withContext(Dispatchers.IO) {
        vm.claimTicket(activity.gameType!!, claimType, ticketNo, activity.gameCode!!)
    }
    Log.i("PlayTam", "Claimed:$claimType Ticket No:$ticketNo result:${result.success} boogie:${result.failed}")
    if (result.success) activity.showConfettiBurst(view)
    // success and failed are read separately, so when failed is false nothing below runs, even if
    // success was also false.
    if (!result.failed) return
    ticket.boogie = true
    activity.playZendenexViewModel.updateTickets(ticket)
    val matched = withContext(Dispatchers.IO) {
        vm.allTicketsBoogie(activity.gameType!!)
    }
    if (matched) {
        // A null value throws here.
        val gameMeta = activity.playZendenexViewModel.statusData.value!!
        if (gameMeta.iAmHost) {
            activity.dialogViewModel.showAlertDialog(
                activity.supportFragmentManager,
                "dontExitGameDialog",
                100,
                "Don't Exit !!",
                "You have got boogie in all your tickets, but please don't exit the game as you are the HOST. If you exit, your guests would not be able to play.",
                "Okay",
                null
            )
        }
    }
}
