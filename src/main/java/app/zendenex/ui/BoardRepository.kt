package app.zendenex.ui

import android.app.Application
import androidx.lifecycle.LiveData
import app.db.query.BoardNumbersDao
import zendenex.BoardNumbers
import java.util.Date

/**
 * The board of the single-device game (GameViewModel's repository): the 90 numbers by position,
 * in number order, and the drawn ones, latest first.
 */
class BoardRepository(val boardNumbersDao: BoardNumbersDao, val application: Application) {
    val boardNumbers: LiveData<MutableList<BoardNumbers>> = boardNumbersDao.getAll()
    val sortedNumbers: LiveData<MutableList<BoardNumbers>> = boardNumbersDao.getSorted()
    val drawnNumbers: LiveData<MutableList<BoardNumbers>> = boardNumbersDao.getDrawn()

    /**
     * A new board: numbers 1..90 at positions 0..89, none drawn.
     */
    suspend fun reset() {
        boardNumbersDao.deleteAll()
        val now = Date()
        boardNumbersDao.insertAll(*Array(90) { BoardNumbers(it, it + 1, false, now) })
    }
}
