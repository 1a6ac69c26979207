package app.viewmodel

import android.app.Application
import android.content.Context
import app.game.StartMultiPlayResult
import app.zendenex.VersionCheckResult
import app.zendenex.ui.FailReason
import bindings.GameCodeListener
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.models.GameCode

class GameSelectViewModel(application: Application) : WalletViewModel(application) {
    val loginText = SingleLiveEvent<StartMultiPlayResult>(1)
    val errorLiveData = SingleLiveEvent<Boolean>(1)
    val loginLogoutClick = SingleLiveEvent<StartMultiPlayResult>(1)
    val gameCode: GameCode = GameCode()

    val coins get() = transactions
    val screenState get() = errorLiveData
    val context: Context get() = application

    fun getCurrentContext(): Context = application
    fun getStartResult() = loginLogoutClick
    fun getBoardPlayResult() = errorLiveData
    fun canAfford(coinsToSpend: Int) = hasEnoughCoins(coinsToSpend)

    /**
     * A new code for a room, dated with the server date that ConfigHolder kind 0 keeps in gameCode.
     */
    fun getNewGameCode(): GameCode = GameCode(d = gameCode.d)

    fun joinByCode(code: String?) = validateGameCode(code)

    fun validateGameCode(code: String?) {
        // A null or blank code is reported as INCORRECT_CODE without any database read.
        if (code == null || code.isBlank()) {
            val versionCheckResult = VersionCheckResult(FailReason.INCORRECT_CODE)
            val startMultiPlayResult = StartMultiPlayResult()
            startMultiPlayResult.gameCode = null
            startMultiPlayResult.versionManagerResult = versionCheckResult
            loginText.value = startMultiPlayResult
            return
        }

        //we need to check whether this game code is valid or not
        val trimmed = code.trim()
        // The same trimmed string is both the lookup key and the one handed to GameCodeListener.
        // The value is read once and no listener stays attached.
        FirebaseDatabase.getInstance()
            .getReference("multiplay")
            .child("game_codes")
            .child(trimmed)
            .addListenerForSingleValueEvent(GameCodeListener(14, trimmed, this))
    }
}
