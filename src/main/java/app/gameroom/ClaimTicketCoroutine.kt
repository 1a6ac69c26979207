package app.gameroom

import android.util.Log
import android.view.View
import app.game.GameMeta
import app.zendenex.ui.ClaimType
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import zendenex.PlayTamTicketSlots

suspend fun claimTicket(
    activity: PlayZendenexActivity,
    playerInfo: ClaimType,
    ticketNo: Int,
    view: View,
    ticket: PlayTamTicketSlots
) {
    val vm = activity.playZendenexViewModel
    // The claim call runs on IO. The code after it resumes on the caller's dispatcher for the UI
    // work.
    val result = withContext(Dispatchers.IO) {
        vm.claimTicket(activity.gameType!!, playerInfo, ticketNo, activity.gameCode!!)
    }
    Log.i("PlayTam", "Claimed:$playerInfo Ticket No:$ticketNo result:${result.success} boogie:${result.failed}")
    if (result.success) activity.showConfettiBurst(view)
    // Without boogie, the ticket is not marked and the end-of-game check is skipped.
    if (!result.failed) return
    ticket.boogie = true
    activity.playZendenexViewModel.updateTickets(ticket)
    val vmInner = activity.playZendenexViewModel
    val matched = withContext(Dispatchers.IO) {
        vmInner.endGameIfAllClaimed(activity.gameType!!)
    }
    if (matched) {
        // A null value or a non-GameMeta status throws here.
        val data = activity.playZendenexViewModel.statusData.value!! as GameMeta
        // Only the host is warned, because the guests can't play if the host exits.
        if (data.iAmHost) {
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
