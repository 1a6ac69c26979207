/*
 * Stores and reads the player's ticket cells (TicketNumbers) and ticket slots (PlayTamTicketSlots)
 * in two SQLite tables through Room's adapter and statement classes. Each entity type has an
 * insert adapter (INSERT OR REPLACE) and an update adapter (UPDATE OR ABORT keyed on `index`).
 * Both adapters of a type share one private binder, so the column order is written once per table.
 * Reads either return LiveData that re-runs its query when its table changes, or run once on a
 * coroutine through CoroutinesRoom, and each read hands its pooled statement to TicketListQuery
 * together with a small number from 0 to 3. Every write runs inside an explicit transaction that
 * is ended in a finally block.
 */
package app.db.query

import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import app.zendenex.ui.GameType
import app.zendenex.ui.TicketType
import zendenex.PlayTamTicketSlots
import zendenex.TicketNumbers
import java.util.concurrent.Callable

/**
 * Room DAO of the player's tickets (tables ticketNumbers and playTamTicketSlots), written by hand
 * in the form Room generates. Its queries run through TicketListQuery.
 */
@Suppress("UNCHECKED_CAST")
class TicketsDao(val database: RoomDatabase) {

    /**
     * The ninth placeholder goes through nullif(?, 0), so a spare of 0 is written as NULL and the
     * database can give the row a new `index`. Any other value, combined with OR REPLACE,
     * overwrites the row that already has that index.
     */
    private val __insertionAdapterOfTicketNumbers = object : EntityInsertionAdapter<TicketNumbers>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `ticketNumbers` (`number`,`type`,`num_index`,`game_type`,`ticket_num`,`updated_at`,`row_index`,`column_index`,`index`,`formated_ua`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?)"

        // bindTicketNumbers fills placeholders 1 to 10 in the order of the column list above, with
        // spare at position 9.
        override fun bind(statement: SupportSQLiteStatement, entity: TicketNumbers) {
            bindTicketNumbers(statement, entity)
        }
    }

    /**
     * The row to change is chosen by its `index` alone. An entity whose index matches no row
     * changes nothing, and a constraint conflict aborts the statement.
     */
    private val __updateAdapterOfTicketNumbers = object : EntityDeletionOrUpdateAdapter<TicketNumbers>(database) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `ticketNumbers` SET `number` = ?,`type` = ?,`num_index` = ?,`game_type` = ?,`ticket_num` = ?,`updated_at` = ?,`row_index` = ?,`column_index` = ?,`index` = ?,`formated_ua` = ? WHERE `index` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: TicketNumbers) {
            bindTicketNumbers(statement, entity)
            // Placeholder 11 is the WHERE key and takes the same spare as the SET value at
            // position 9, so the row keeps its index.
            statement.bindLong(11, entity.spare.toLong())
        }
    }

    /**
     * bindSlot fills placeholders 1 to 9, with spare at position 8 going through nullif as in the
     * ticket-cell insert.
     */
    private val __insertionAdapterOfPlayTamTicketSlots = object : EntityInsertionAdapter<PlayTamTicketSlots>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `playTamTicketSlots` (`order`,`t_num`,`game_code`,`slot_type`,`game_type`,`boogie`,`updated_at`,`index`,`formated_ua`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?)"

        override fun bind(statement: SupportSQLiteStatement, entity: PlayTamTicketSlots) {
            bindSlot(statement, entity)
        }
    }

    private val __updateAdapterOfPlayTamTicketSlots = object : EntityDeletionOrUpdateAdapter<PlayTamTicketSlots>(database) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `playTamTicketSlots` SET `order` = ?,`t_num` = ?,`game_code` = ?,`slot_type` = ?,`game_type` = ?,`boogie` = ?,`updated_at` = ?,`index` = ?,`formated_ua` = ? WHERE `index` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: PlayTamTicketSlots) {
            bindSlot(statement, entity)
            // Placeholder 10 is the WHERE key, so the slot is found by the same spare it is
            // written with.
            statement.bindLong(10, entity.spare.toLong())
        }
    }

    /** Deletes the ticket cells of one game type (bound: the game type). */
    val deleteTicketBoardStatement = object : SharedSQLiteStatement(database) {
        // Callers acquire() the shared statement, bind the game type's ordinal at position 1,
        // execute it and release() it. While one caller holds it, another acquire gets a separate
        // statement.
        override fun createQuery(): String = "DELETE FROM ticketNumbers WHERE game_type = ?"
    }

    /** Deletes the ticket slots of one game type (bound: the game type). */
    val deleteTicketBoardMetaStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM playTamTicketSlots WHERE game_type = ?"
    }

    /** The slots of one game type, in their order. */
    fun getSlots(gameType: GameType): LiveData<List<PlayTamTicketSlots>> {
        // acquire takes a pooled query sized for one argument. Room returns it to the pool after
        // the read.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM playTamTicketSlots WHERE game_type = ? ORDER BY `order` ASC", 1)
        // Game types are stored as enum ordinals, matching bindSlot. Reordering the GameType
        // constants changes which stored rows a type matches.
        _statement.bindLong(1, gameType.ordinal.toLong())
        // Only the playTamTicketSlots table is observed. A change to ticketNumbers does not re-run
        // this query; the cells have their own LiveData from getTicketNumbers.
        return database.invalidationTracker.createLiveData<Any>(arrayOf("playTamTicketSlots"), false, TicketListQuery(this, _statement, 3))
                as LiveData<List<PlayTamTicketSlots>>
    }

    /** All 27 cells of a ticket, in cell order. */
    fun getTicketNumbers(gameType: GameType, ticketNum: Int): LiveData<List<TicketNumbers>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM ticketNumbers WHERE game_type = ? AND ticket_num = ? ORDER BY num_index ASC", 2)
        _statement.bindLong(1, gameType.ordinal.toLong())
        _statement.bindLong(2, ticketNum.toLong())
        // Observes only ticketNumbers. Any write to that table, for any game or ticket, re-runs
        // this query.
        return database.invalidationTracker.createLiveData<Any>(arrayOf("ticketNumbers"), false, TicketListQuery(this, _statement, 0))
                as LiveData<List<TicketNumbers>>
    }

    /** The numbers (blank cells left out) of one row of a ticket, left to right. */
    suspend fun fetchRow(gameType: GameType, ticketNum: Int, row: Int): List<TicketNumbers> {
        // number IS NOT NULL leaves out blank cells, which bindTicketNumbers stores as NULL.
        // row_index and column_index are the values bound at positions 7 and 8.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM ticketNumbers WHERE game_type = ? AND ticket_num = ? AND row_index = ? AND number IS NOT NULL ORDER BY column_index ASC", 3)
        _statement.bindLong(1, gameType.ordinal.toLong())
        _statement.bindLong(2, ticketNum.toLong())
        _statement.bindLong(3, row.toLong())
        // inTransaction is false and there is no cancellation signal. The result is cast unchecked
        // to the entity list.
        return CoroutinesRoom.execute(database, false, null, TicketListQuery(this, _statement, 1)) as List<TicketNumbers>
    }

    /** The last `count` numbers of a ticket that the player struck, latest first. */
    suspend fun fetchLatestStruck(gameType: GameType, ticketNum: Int, count: Int): List<TicketNumbers> {
        // type is compared with the ordinal of STRIKED, and updated_at holds epoch milliseconds,
        // so the most recently struck come first. For example, count 5 with 7 struck numbers
        // returns the 5 latest. In SQLite a negative LIMIT means no limit.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM ticketNumbers WHERE game_type = ? AND ticket_num = ? AND type = ? AND number IS NOT NULL ORDER BY updated_at DESC LIMIT ?", 4)
        _statement.bindLong(1, gameType.ordinal.toLong())
        _statement.bindLong(2, ticketNum.toLong())
        _statement.bindLong(3, TicketType.STRIKED.ordinal.toLong())
        _statement.bindLong(4, count.toLong())
        return CoroutinesRoom.execute(database, false, null, TicketListQuery(this, _statement, 2)) as List<TicketNumbers>
    }

    /** The numbers (blank cells left out) of a ticket, in cell order. */
    suspend fun fetchNumbers(gameType: GameType, ticketNum: Int): List<TicketNumbers> {
        // Same filter as fetchRow without the row, ordered by num_index, the column-by-column cell
        // position.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM ticketNumbers WHERE game_type = ? AND ticket_num = ? AND number IS NOT NULL ORDER BY num_index ASC", 2)
        _statement.bindLong(1, gameType.ordinal.toLong())
        _statement.bindLong(2, ticketNum.toLong())
        return CoroutinesRoom.execute(database, false, null, TicketListQuery(this, _statement, 2)) as List<TicketNumbers>
    }

    suspend fun insertNumbers(vararg numbers: TicketNumbers) {
        // Room's execute also marks the block as a transaction. Because of the explicit begin and
        // end, an exception from any single row leaves setTransactionSuccessful unreached, and
        // every row of this call is rolled back.
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                // OR REPLACE means a cell whose index already exists replaces the stored row
                // instead of failing.
                __insertionAdapterOfTicketNumbers.insert(numbers)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    suspend fun updateNumbers(vararg numbers: TicketNumbers) {
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                // handleMultiple returns the number of rows changed, which is ignored here.
                // Entities that match no row are skipped without error.
                __updateAdapterOfTicketNumbers.handleMultiple(numbers)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    suspend fun insertSlot(slot: PlayTamTicketSlots) {
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                // OR REPLACE applies here too, so reinserting a slot with an existing index
                // overwrites it.
                __insertionAdapterOfPlayTamTicketSlots.insert(slot)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    suspend fun updateSlot(slot: PlayTamTicketSlots) {
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                // handle updates the single row with the slot's `index`. If no row has it, nothing
                // changes.
                __updateAdapterOfPlayTamTicketSlots.handle(slot)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    /**
     * Positions 1 to 10 follow the insert's column list and the update's SET list. Enums are
     * stored as ordinals and the Date as its getTime() milliseconds.
     */
    private fun bindTicketNumbers(statement: SupportSQLiteStatement, entity: TicketNumbers) {
        val number = entity.number
        // A null number marks a blank cell. It is stored as NULL, so the IS NOT NULL reads skip
        // it.
        if (number == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, number.toLong())
        }
        statement.bindLong(2, entity.type.ordinal.toLong())
        statement.bindLong(3, entity.numberIndex.toLong())
        statement.bindLong(4, entity.game_type.ordinal.toLong())
        statement.bindLong(5, entity.ticket_num.toLong())
        statement.bindLong(6, entity.updated_at.time)
        statement.bindLong(7, entity.rowIndex.toLong())
        statement.bindLong(8, entity.columnIndex.toLong())
        statement.bindLong(9, entity.spare.toLong())
        statement.bindString(10, entity.formattedDate)
    }

    /**
     * The slot's `number` enum is stored by its ordinal in the slot_type column.
     */
    private fun bindSlot(statement: SupportSQLiteStatement, entity: PlayTamTicketSlots) {
        statement.bindLong(1, entity.order.toLong())
        statement.bindLong(2, entity.ticket_num.toLong())
        val gameCode = entity.game_code
        if (gameCode == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, gameCode)
        }
        statement.bindLong(4, entity.number.ordinal.toLong())
        statement.bindLong(5, entity.game_type.ordinal.toLong())
        // The boolean boogie is stored as 1 or 0.
        statement.bindLong(6, if (entity.boogie) 1L else 0L)
        statement.bindLong(7, entity.updated_at.time)
        statement.bindLong(8, entity.spare.toLong())
        statement.bindString(9, entity.formattedDate)
    }
}
