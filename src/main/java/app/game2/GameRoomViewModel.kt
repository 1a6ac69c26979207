package app.game2

import android.app.Application
import androidx.lifecycle.F_2
import androidx.lifecycle.G_2
import app.game.GameMeta
import app.game.PresencePaths
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameType
import com.pelrotro.zendenex.models.GameCode

/**
 * Which lines in this view model take comments is decided per line below.
 */
class GameRoomViewModel(application: Application) : WalletViewModel(application) {
    val gameLiveData = G_2<GameMeta>()
    var playerRole: DoAction? = null
    var gameCode: GameCode? = null
    var gameType: GameType? = null
    var hostState: PresencePaths? = null
    var guestState: PresencePaths? = null
    var ready: Boolean? = null

    init {
        F_2<Any>(1)
        // Seeds gameLiveData with a fresh GameMeta so it holds a value before any game data
        // arrives.
        gameLiveData.k(GameMeta())
    }
}
