package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.room.ZendenexDb
import app.zendenex.ui.JoinGameBinding
import prefs.PrefsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import zendenex.BoardNumbers

class GameViewModel(application: Application) : AndroidViewModel(application) {
    val repository: JoinGameBinding
    val ticketsData: LiveData<MutableList<BoardNumbers>>
    val claimsData: LiveData<MutableList<BoardNumbers>>
    val drawnData: LiveData<MutableList<BoardNumbers>>

    init {
        val ticketDao = ZendenexDb.getDatabase(application).ticketDao()
        repository = JoinGameBinding(ticketDao, application)
        ticketsData = repository.ticketsData
        claimsData = repository.claimsData
        drawnData = repository.drawnData
    }

    /**
     * The -2 is written synchronously before launching, so it is in place before the reset starts.
     * NotifyGameEndCoroutine later overwrites it with 89.
     */
    fun resetGame() {
        PrefsHelper.saveInt(-2, getApplication<Application>().getString(R.string.end_game))
        // The reset runs on the IO dispatcher, off the main thread, and is cancelled if the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            NotifyGameEndCoroutine(this@GameViewModel).notify()
        }
    }
}
