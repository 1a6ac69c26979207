package app.gameroom

import com.pelrotro.zendenex.ui.GameRoomActivity
import app.game2.ClaimUpdateCoroutine
import app.game.ClaimRewardItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClaimUpdateJob(
    private val activity: GameRoomActivity,
    private val claims: List<ClaimRewardItem>
) {
    /**
     * Runs ClaimUpdateCoroutine as the withContext block on IO and suspends until it returns.
     */
    suspend operator fun invoke() {
        val gameRoomViewModel = activity.gameRoomViewModel
        withContext(
            Dispatchers.IO,
            ClaimUpdateCoroutine(
                claims,
                gameRoomViewModel
            )
        )
    }
}
