package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.game.GameMeta
import app.game.PresencePaths
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameType
import com.pelrotro.zendenex.models.GameCode

/**
 * State of the game room screen: the game's META, how and which game was entered, and the
 * presence and META listeners held so they can be detached.
 */
class GameRoomViewModel(application: Application) : WalletViewModel(application) {
    val gameMeta = MutableLiveData<GameMeta>()
    var doAction: DoAction? = null
    var gameCode: GameCode? = null
    var gameType: GameType? = null
    var connectionPresence: PresencePaths? = null
    var metaPresence: PresencePaths? = null
    var guestsBoughtTickets: Boolean? = null

    init {
        // Seeds gameMeta with a fresh GameMeta so it holds a value before any game data
        // arrives.
        gameMeta.value = GameMeta()
    }

    fun canBuyTickets(coinsToSpend: Int) = hasEnoughCoins(coinsToSpend)

    fun recordPurchase(amount: Int, itemName: String) = spendCoins(amount, itemName)
}
