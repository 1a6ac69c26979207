package app.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.zendenex.ui.GameType

class PlayViewModelFactory(
    val gameType: GameType,
    val application: Application,
) : ViewModelProvider.AndroidViewModelFactory(application) {
    /**
     * modelClass is ignored; this always returns a PlayViewModel built with this factory's
     * gameType.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PlayViewModel(gameType, application) as T
    }
}
