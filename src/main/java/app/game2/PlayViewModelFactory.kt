package app.game2

import android.app.Application
import androidx.lifecycle.Z_2
import androidx.lifecycle.a0_2
import app.zendenex.ui.GameType

class PlayViewModelFactory(
    val gameType: GameType,
    val application: Application,
) : a0_2(application) {
    /**
     * modelClass is ignored; this always returns a GameViewModel2 built with this factory's
     * gameType.
     */
    override fun b(modelClass: Class<*>): Z_2 {
        return GameViewModel2(gameType, application)
    }
}
