package app.game2

import android.app.Application
import androidx.lifecycle.F_2
import app.game.StartMultiPlayResult
import app.zendenex.VersionCheckResult
import app.zendenex.ui.FailReason
import bindings.GameCodeListener
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.models.GameCode

class GameSelectViewModel(application: Application) : WalletViewModel(application) {
    val codeResultLiveData = F_2<StartMultiPlayResult>(1)
    val application: Application = application
    val errorLiveData = F_2<String?>(1)
    val joinLiveData = F_2<GameJoinObject>(1)
    val gameCode: GameCode = GameCode()

    fun validateGameCode(code: String?) {
        // A null code, or one rejected by j5.m_2.F, is reported as INCORRECT_GAME_CODE without any
        // database read.
        if (code == null || j5.m_2.F(code)) {
            val versionCheckResult = VersionCheckResult(FailReason.INCORRECT_GAME_CODE)
            val startMultiPlayResult = StartMultiPlayResult()
            startMultiPlayResult.gameCode = null
            startMultiPlayResult.versionManagerResult = versionCheckResult
            codeResultLiveData.k(startMultiPlayResult)
            return
        }

        //we need to check whether this game code is valid or not
        val caps = j5.m_2.U(code)
            .toString()
        // The same converted string is both the lookup key and the one handed to GameCodeListener.
        // The value is read once and no listener stays attached.
        FirebaseDatabase.getInstance()
            .getReference("multiplay")
            .child("game_codes")
            .child(caps)
            .addListenerForSingleValueEvent(GameCodeListener(14, caps, this))
    }
}
