/*
 * Runs ClaimAmountCoroutine over the claims held by the claim list's adapter, with the game's user
 * list and view model, on the IO dispatcher, and suspends until compute() returns; a null game
 * meta or user list throws before that work starts.
 */
package app.gameroom

import com.pelrotro.zendenex.ui.GameRoomActivity
import app.zendenex.adapter.ClaimAdapter
import app.viewmodel.ClaimAmountCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClaimListSyncJob(private val activity: GameRoomActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val claims = (activity.binding.claimList.adapter as ClaimAdapter).claims
        val gameRoomViewModel = activity.gameRoomViewModel
        val gameUsers = gameRoomViewModel.gameMeta.value?.gameUserList!!
        withContext(Dispatchers.IO) {
            ClaimAmountCoroutine(gameUsers, gameRoomViewModel, claims).compute()
        }
    }
}
