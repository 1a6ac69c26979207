package app.game2

import C0.u_2
import app.zendenex.ui.DateConverter
import app.zendenex.ui.GameType
import bindings.DatabaseUtils

class TicketSlotsCoroutine(
    private val viewModel: GameViewModel2,
    private val gameType: GameType
) {
    suspend fun run(): Boolean {
        val sql =
            "SELECT boogie from playTamTicketSlots WHERE game_type = ?"
        val dao = viewModel.numbersSource.dataSource.dao
        val query = u_2.c(1, sql)
        query.t(1, DateConverter.gameTypeToString(gameType))
        val database = dao.database
        database.b()
        val cursor = DatabaseUtils.query(database, query)
        // The cursor and query are released even if reading a row throws.
        val flags = try {
            val list = ArrayList<Boolean>(cursor.count)
            while (cursor.moveToNext()) {
                // Any nonzero boogie value counts as a set flag.
                list.add(cursor.getInt(0) != 0)
            }
            // With no rows for this game type the list is empty, so run returns true.
            list
        } finally {
            cursor.close()
            query.release()
        }
        // true only when every slot of this game type has its flag set
        return flags.all { it }
    }
}
