package bindings

import android.util.Log
import app.game.StartMultiPlayResult
import app.viewmodel.GameSelectViewModel
import app.zendenex.VersionCheckResult
import app.zendenex.ui.FailReason
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pelrotro.zendenex.models.GameCode

/**
 * The single read of multiplay/game_codes/<code>. An unknown code gives INCORRECT_CODE;
 * a known one is checked against this build's version (1) and, when it matches, handed on with
 * its code. The result goes to the view model's join result.
 */
class GameCodeListener(
    private val kind: Int,
    private val code: String,
    private val viewModel: GameSelectViewModel
) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        val gameCode = snapshot.getValue(GameCode::class.java)
        val result = StartMultiPlayResult()
        val versionResult = VersionCheckResult()
        if (gameCode == null) {
            versionResult.reason = FailReason.INCORRECT_CODE
        } else if (gameCode.v > 1L) {
            versionResult.reason = FailReason.APP_MUST_UPDATE
        } else if (gameCode.v < 1L) {
            versionResult.reason = FailReason.FRIEND_MUST_UPDATE
        } else {
            // c is not stored with the record, so the code that was looked up is put back.
            gameCode.c = code
            result.gameCode = gameCode
            versionResult.success = true
        }
        result.versionManagerResult = versionResult
        viewModel.loginText.value = result
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w("GameSelect", "game code $code read cancelled ($kind): $error")
        val versionResult = VersionCheckResult()
        versionResult.reason = FailReason.NO_INTERNET
        val result = StartMultiPlayResult()
        result.versionManagerResult = versionResult
        viewModel.loginText.value = result
    }
}
