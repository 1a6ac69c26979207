package app.gameroom

import com.pelrotro.zendenex.ui.GameRoomActivity
import app.viewmodel.ClaimAmountCoroutine
import app.game.ClaimRewardItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClaimUpdateJob(
    private val activity: GameRoomActivity,
    private val claims: List<ClaimRewardItem>
) {
    /**
     * Recomputes the prize split of the given claims (ClaimAmountCoroutine) on IO and suspends
     * until it returns. Throws if game meta or its user list is not loaded yet.
     */
    suspend operator fun invoke() {
        val gameRoomViewModel = activity.gameRoomViewModel
        withContext(Dispatchers.IO) {
            ClaimAmountCoroutine(
                gameRoomViewModel.gameMeta.value?.gameUserList!!,
                gameRoomViewModel,
                claims
            ).compute()
        }
    }
}
