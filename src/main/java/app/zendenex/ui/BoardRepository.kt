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
class JoinGameBinding(val ticketDao: BoardNumbersDao, val application: Application) {
    val ticketsData: LiveData<MutableList<BoardNumbers>> = ticketDao.getAll()
    val claimsData: LiveData<MutableList<BoardNumbers>> = ticketDao.getSorted()
    val drawnData: LiveData<MutableList<BoardNumbers>> = ticketDao.getDrawn()

    /**
     * A new board: numbers 1..90 at positions 0..89, none drawn.
     */
    suspend fun reset() {
        ticketDao.deleteAll()
        val now = Date()
        ticketDao.insertAll(*Array(90) { BoardNumbers(it, it + 1, false, now) })
    }
}
