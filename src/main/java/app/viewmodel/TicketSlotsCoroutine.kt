/*
 * Reads the boogie flag of every ticket slot stored for one game type with a raw Room query. run
 * returns whether all of those flags are set. The cursor and the pooled query are freed before the
 * result is computed.
 */
package app.viewmodel

import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as queryCursor
import app.zendenex.ui.DateConverter
import app.zendenex.ui.GameType

class TicketSlotsCoroutine(
    private val viewModel: PlayViewModel,
    private val gameType: GameType
) {
    suspend fun run(): Boolean {
        val sql =
            "SELECT boogie from playTamTicketSlots WHERE game_type = ?"
        val dao = viewModel.numbersSource.dataSource.dao
        // The query is taken from Room's pool with one bind argument, which is filled with the
        // game type string.
        val query = RoomSQLiteQuery.acquire(sql, 1)
        query.bindString(1, DateConverter.gameTypeToString(gameType))
        val database = dao.database
        database.assertNotSuspendingTransaction()
        val cursor = queryCursor(database, query, false, null)
        // With no matching rows the list is empty, and all() on an empty list returns true.
        val flags = try {
            val list = ArrayList<Boolean>(cursor.count)
            while (cursor.moveToNext()) {
                // Any nonzero value in the column counts as true, for example 1 or 2.
                list.add(cursor.getInt(0) != 0)
            }
            list
        } finally {
            // Closing and releasing happen in finally, so they run even if reading throws.
            cursor.close()
            query.release()
        }
        // true only when every slot of this game type has its flag set
        return flags.all { it }
    }
}
