/*
 * Exposes the board's number lists from a BoardRepository built over the Room database's
 * board-numbers DAO, and starts a board reset off the main thread.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.room.ZendenexDb
import app.zendenex.ui.BoardRepository
import prefs.PrefsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import zendenex.BoardNumbers

class GameViewModel(application: Application) : AndroidViewModel(application) {
    val repository: BoardRepository
    val boardNumbers: LiveData<MutableList<BoardNumbers>>
    val sortedNumbers: LiveData<MutableList<BoardNumbers>>
    val drawnNumbers: LiveData<MutableList<BoardNumbers>>

    /**
     * The three LiveData fields are the repository's own objects, taken once here, so observers
     * see whatever the repository emits.
     */
    init {
        val boardNumbersDao = ZendenexDb.getDatabase(application).boardNumbersDao()
        repository = BoardRepository(boardNumbersDao, application)
        boardNumbers = repository.boardNumbers
        sortedNumbers = repository.sortedNumbers
        drawnNumbers = repository.drawnNumbers
    }

    /**
     * The -2 is written synchronously before launching, so it is in place before the reset starts.
     * ResetBoardCoroutine later overwrites it with 89.
     */
    fun resetGame() {
        PrefsHelper.saveInt(-2, getApplication<Application>().getString(R.string.end_game))
        // viewModelScope cancels this work when the view model is cleared, and the IO dispatcher
        // keeps the reset off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            ResetBoardCoroutine(this@GameViewModel).notify()
        }
    }
}
