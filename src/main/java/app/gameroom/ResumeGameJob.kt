/*
 * Leaves the game room for the play screen to resume an existing multiplayer game. It first runs
 * DelayCoroutine(2000L) on the main dispatcher, then dismisses the loading dialog if one is shown.
 * It then starts PlayZendenexActivity with a RESUME action, the game code and the host flag, and
 * finishes the room activity.
 */
package app.gameroom

import android.content.Intent

import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.ui.GameRoomActivity
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import app.zendenex.ui.DelayCoroutine
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameType
import app.dialog.GameLoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResumeGameJob(private val activity: GameRoomActivity, private val gameCode: GameCode) : suspend (CoroutineScope) -> Unit {
    private val gameType: GameType = GameType.MULTI_PLAY
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main, DelayCoroutine(2000L))
        try {
            val dialog =
                activity.supportFragmentManager.findFragmentByTag("gameLoadingDialog")
            if (dialog != null && dialog is GameLoadingDialog) {
                // Once state has been saved, dismiss() would throw, so the dismissal is allowed to
                // lose state. Any exception is only printed, so the launch still happens.
                if (!dialog.isStateSaved) {
                    dialog.dismiss()
                } else {
                    dialog.dismissAllowingStateLoss()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val intent = Intent(activity, PlayZendenexActivity::class.java)
        intent.putExtra("game_type", gameType)
        intent.putExtra("do_action", DoAction.RESUME)
        intent.putExtra("game_code", gameCode)
        intent.putExtra("iamhost", activity.gameRoomViewModel.gameMeta.value?.iAmHost)
        activity.startActivity(intent)
        activity.finish()
    }
}
