/*
 * Maps the rows of a prepared Room query into ticket objects, using the database of the owning
 * TicketsDao and a statement handed over by the caller. The caller passes the statement with a
 * queryId and from then on owns only the lists returned. This object keeps the statement alive
 * across repeated calls and releases it in finalize. Each call opens a fresh cursor, resolves
 * every column index by name once, walks the rows in cursor order and closes the cursor before it
 * returns or throws. Rows are converted one at a time, so a single bad row ends the whole call
 * with no partial list.
 */
package app.db.query

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import app.cursorutil.getColumnIndexOrThrow
import app.dbutil.query
import app.zendenex.ui.DateConverter
import app.zendenex.ui.GameType
import app.zendenex.ui.SlotType
import app.zendenex.ui.TicketType
import zendenex.PlayTamTicketSlots
import zendenex.TicketNumbers
import java.util.Date
import java.util.concurrent.Callable

/**
 * Runs a prepared ticket query and maps its rows. queryId 0, 1 and 2 read the same ticket columns
 * into TicketNumbers. Any other value, negative included, reads a slot table into
 * PlayTamTicketSlots. The query is released only in finalize, so call can be repeated.
 */
public class TicketListQuery(
    private val dao: TicketsDao,
    private val statement: RoomSQLiteQuery,
    private val queryId: Int,
) : Callable<Any?> {
    
    /**
     * Returns Any, so the caller must cast by the queryId it passed: a MutableList<TicketNumbers>
     * for 0 to 2, and a MutableList<PlayTamTicketSlots> otherwise. In every branch the cursor is
     * closed in finally, even when a row throws.
     */
    override fun call(): Any?{
        
        // Branches 0, 1 and 2 hold the same mapping code, so which of them a caller picks does not
        // change the result. Every branch either returns from inside its try or throws.
        when(queryId){
            
            0 -> {
                // A new cursor is opened on every call, so a repeated call sees the table as it is
                // at that moment, while the statement itself is reused.
                val _cursor: Cursor = query(dao.database, statement)
                try {
                    // Column indexes are looked up once, before the loop. A column missing from
                    // the result set throws IllegalArgumentException here, and finally still
                    // closes the cursor.
                    val _cursorIndexOfNumber: Int = getColumnIndexOrThrow("number", _cursor)
                    val _cursorIndexOfType: Int = getColumnIndexOrThrow("type", _cursor)
                    val _cursorIndexOfNumIndex: Int = getColumnIndexOrThrow("num_index", _cursor)
                    val _cursorIndexOfGameType: Int = getColumnIndexOrThrow("game_type", _cursor)
                    val _cursorIndexOfTicketNum: Int = getColumnIndexOrThrow("ticket_num", _cursor)
                    val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow("updated_at", _cursor)
                    val _cursorIndexOfRowIndex: Int = getColumnIndexOrThrow("row_index", _cursor)
                    val _cursorIndexOfColumnIndex: Int = getColumnIndexOrThrow("column_index", _cursor)
                    // The index column ends up in spare, not in a constructor argument.
                    val _cursorIndexOfIndex: Int = getColumnIndexOrThrow("index", _cursor)
                    // The column name is formated_ua, spelled with a single t, and must match the
                    // table exactly.
                    val _cursorIndexOfFormattedUA: Int = getColumnIndexOrThrow("formated_ua", _cursor)
                    // Pre-sized to the row count; an empty cursor returns an empty list.
                    val _result: MutableList<TicketNumbers> = ArrayList<TicketNumbers>(_cursor.getCount())
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0. The loop ends when moveToNext returns false.
                    while (_cursor.moveToNext()) {
                        val _item: TicketNumbers
                        // number is nullable on TicketNumbers, so a NULL cell stays null instead
                        // of becoming 0.
                        val _tmpNumber: Int?
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null
                        } else {
                            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber)
                        }
                        val _tmpType: TicketType
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfType)
                        // The stored int is an enum ordinal: 0 is the first TicketType entry, 1
                        // the second. Reordering or inserting entries changes what existing rows
                        // mean. A value outside the entries range throws IndexOutOfBoundsException
                        // and fails the whole call.
                        _tmpType = TicketType.entries[_tmp]
                        val _tmpNumIndex: Int
                        // num_index, ticket_num, row_index and column_index are read with getInt
                        // and have no null branch, unlike number and updated_at.
                        _tmpNumIndex = _cursor.getInt(_cursorIndexOfNumIndex)
                        val _tmpGameType: GameType
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(_cursorIndexOfGameType)
                        // Same ordinal rule as type, applied to GameType.
                        _tmpGameType = GameType.entries[_tmp_1]
                        val _tmpTicketNum: Int
                        _tmpTicketNum = _cursor.getInt(_cursorIndexOfTicketNum)
                        val _tmpUpdatedAt: Date
                        val _tmp_2: Long?
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_2 = null
                        } else {
                            // The stored value is a long timestamp, and it goes to DateConverter
                            // unchanged.
                            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt)
                        }
                        // A NULL updated_at is passed to the converter as null, not as 0.
                        val _tmp_3: Date? = DateConverter.fromTimestamp(_tmp_2)
                        // A null date aborts the call, and the rows already read are dropped.
                        if (_tmp_3 == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
                        } else {
                            _tmpUpdatedAt = _tmp_3
                        }
                        val _tmpRowIndex: Int
                        _tmpRowIndex = _cursor.getInt(_cursorIndexOfRowIndex)
                        val _tmpColumnIndex: Int
                        _tmpColumnIndex = _cursor.getInt(_cursorIndexOfColumnIndex)
                        // The arguments are positional: number, type, num_index, game_type,
                        // ticket_num, updated_at, row_index, column_index. Swapping two Int
                        // arguments still compiles but fills the wrong fields.
                        _item =
                            TicketNumbers(_tmpNumber,_tmpType,_tmpNumIndex,_tmpGameType,_tmpTicketNum,_tmpUpdatedAt,_tmpRowIndex,_tmpColumnIndex)
                        // The index column is not a constructor argument; it is stored in spare
                        // after construction.
                        _item.spare = _cursor.getInt(_cursorIndexOfIndex)
                        // formated_ua is read by its column name as spelled, and applied through
                        // setFormattedDate rather than the constructor.
                        _item.setFormattedDate(_cursor.getString(_cursorIndexOfFormattedUA))
                        // Items are appended in cursor order, so the list keeps whatever ORDER BY
                        // the statement has.
                        _result.add(_item)
                    }
                    // Returning from inside try still runs finally, so the cursor is closed before
                    // the list reaches the caller.
                    return _result
                }
                finally {
                    _cursor.close()
                }
            }
    
            // Branch 1 reads the same ten columns with the same rules as branch 0. A change to the
            // TicketNumbers mapping has to be repeated in branches 0, 1 and 2 to keep them alike.
            1 -> {
                val _cursor: Cursor = query(dao.database, statement)
                try {
                    // As in branch 0, a missing column fails here, before any row is read.
                    val _cursorIndexOfNumber: Int = getColumnIndexOrThrow("number", _cursor)
                    val _cursorIndexOfType: Int = getColumnIndexOrThrow("type", _cursor)
                    val _cursorIndexOfNumIndex: Int = getColumnIndexOrThrow("num_index", _cursor)
                    val _cursorIndexOfGameType: Int = getColumnIndexOrThrow("game_type", _cursor)
                    val _cursorIndexOfTicketNum: Int = getColumnIndexOrThrow("ticket_num", _cursor)
                    val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow("updated_at", _cursor)
                    val _cursorIndexOfRowIndex: Int = getColumnIndexOrThrow("row_index", _cursor)
                    val _cursorIndexOfColumnIndex: Int = getColumnIndexOrThrow("column_index", _cursor)
                    val _cursorIndexOfIndex: Int = getColumnIndexOrThrow("index", _cursor)
                    val _cursorIndexOfFormattedUA: Int = getColumnIndexOrThrow("formated_ua", _cursor)
                    val _result: MutableList<TicketNumbers> = ArrayList<TicketNumbers>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: TicketNumbers
                        val _tmpNumber: Int?
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null
                        } else {
                            // Only a non-NULL cell reaches getInt, so a stored 0 and a NULL stay
                            // distinct: 0 and null.
                            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber)
                        }
                        val _tmpType: TicketType
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfType)
                        // Example: a stored type of 5 works only if TicketType has at least six
                        // entries; otherwise this line throws.
                        _tmpType = TicketType.entries[_tmp]
                        val _tmpNumIndex: Int
                        _tmpNumIndex = _cursor.getInt(_cursorIndexOfNumIndex)
                        val _tmpGameType: GameType
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(_cursorIndexOfGameType)
                        // A negative stored game_type, such as -1, throws here just like a value
                        // that is too large.
                        _tmpGameType = GameType.entries[_tmp_1]
                        val _tmpTicketNum: Int
                        _tmpTicketNum = _cursor.getInt(_cursorIndexOfTicketNum)
                        val _tmpUpdatedAt: Date
                        val _tmp_2: Long?
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt)
                        }
                        // Whether a NULL cell gives a null Date is up to DateConverter; only a
                        // null result triggers the throw below.
                        val _tmp_3: Date? = DateConverter.fromTimestamp(_tmp_2)
                        if (_tmp_3 == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
                        } else {
                            _tmpUpdatedAt = _tmp_3
                        }
                        val _tmpRowIndex: Int
                        _tmpRowIndex = _cursor.getInt(_cursorIndexOfRowIndex)
                        val _tmpColumnIndex: Int
                        _tmpColumnIndex = _cursor.getInt(_cursorIndexOfColumnIndex)
                        _item =
                            TicketNumbers(_tmpNumber,_tmpType,_tmpNumIndex,_tmpGameType,_tmpTicketNum,_tmpUpdatedAt,_tmpRowIndex,_tmpColumnIndex)
                        // spare receives the row's index column, as in branch 0.
                        _item.spare = _cursor.getInt(_cursorIndexOfIndex)
                        _item.setFormattedDate(_cursor.getString(_cursorIndexOfFormattedUA))
                        _result.add(_item)
                    }
                    // The cursor was closed in finally before this list is handed back.
                    return _result
                }
                finally {
                    _cursor.close()
                }
            }
    
    
            // Branch 2 is a third copy of the same ticket mapping, reading the same columns into
            // TicketNumbers.
            2 -> {
                val _cursor: Cursor = query(dao.database, statement)
                try {
                    val _cursorIndexOfNumber: Int = getColumnIndexOrThrow("number", _cursor)
                    val _cursorIndexOfType: Int = getColumnIndexOrThrow("type", _cursor)
                    val _cursorIndexOfNumIndex: Int = getColumnIndexOrThrow("num_index", _cursor)
                    val _cursorIndexOfGameType: Int = getColumnIndexOrThrow("game_type", _cursor)
                    val _cursorIndexOfTicketNum: Int = getColumnIndexOrThrow("ticket_num", _cursor)
                    val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow("updated_at", _cursor)
                    val _cursorIndexOfRowIndex: Int = getColumnIndexOrThrow("row_index", _cursor)
                    val _cursorIndexOfColumnIndex: Int = getColumnIndexOrThrow("column_index", _cursor)
                    val _cursorIndexOfIndex: Int = getColumnIndexOrThrow("index", _cursor)
                    val _cursorIndexOfFormattedUA: Int = getColumnIndexOrThrow("formated_ua", _cursor)
                    // The initial capacity is the row count, so 0 rows give an empty list with no
                    // items.
                    val _result: MutableList<TicketNumbers> = ArrayList<TicketNumbers>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: TicketNumbers
                        val _tmpNumber: Int?
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null
                        } else {
                            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber)
                        }
                        val _tmpType: TicketType
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfType)
                        // The same ordinal rule as the other ticket branches: a stored 0 is the
                        // first TicketType entry.
                        _tmpType = TicketType.entries[_tmp]
                        val _tmpNumIndex: Int
                        _tmpNumIndex = _cursor.getInt(_cursorIndexOfNumIndex)
                        val _tmpGameType: GameType
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(_cursorIndexOfGameType)
                        _tmpGameType = GameType.entries[_tmp_1]
                        val _tmpTicketNum: Int
                        _tmpTicketNum = _cursor.getInt(_cursorIndexOfTicketNum)
                        val _tmpUpdatedAt: Date
                        val _tmp_2: Long?
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt)
                        }
                        val _tmp_3: Date? = DateConverter.fromTimestamp(_tmp_2)
                        if (_tmp_3 == null) {
                            // The throw leaves try, and finally closes the cursor; rows read
                            // before this one are lost with the list.
                            throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
                        } else {
                            _tmpUpdatedAt = _tmp_3
                        }
                        val _tmpRowIndex: Int
                        _tmpRowIndex = _cursor.getInt(_cursorIndexOfRowIndex)
                        val _tmpColumnIndex: Int
                        _tmpColumnIndex = _cursor.getInt(_cursorIndexOfColumnIndex)
                        _item =
                            TicketNumbers(_tmpNumber,_tmpType,_tmpNumIndex,_tmpGameType,_tmpTicketNum,_tmpUpdatedAt,_tmpRowIndex,_tmpColumnIndex)
                        // The index column again goes into spare, after construction.
                        _item.spare = _cursor.getInt(_cursorIndexOfIndex)
                        _item.setFormattedDate(_cursor.getString(_cursorIndexOfFormattedUA))
                        _result.add(_item)
                    }
                    // This returns the same shape as branches 0 and 1.
                    return _result
                }
                finally {
                    _cursor.close()
                }
            }
    
            else -> {
                // The slot branch reads a different column set: order, t_num, game_code,
                // slot_type, game_type, boogie, updated_at, index, formated_ua. A ticket statement
                // passed with a queryId outside 0 to 2 would fail on the first missing column.
                val _cursor: Cursor = query(dao.database, statement)
                try {
                    val _cursorIndexOfOrder: Int = getColumnIndexOrThrow("order", _cursor)
                    // The slots read their ticket number from t_num, while the ticket branches
                    // read a column named ticket_num.
                    val _cursorIndexOfTicketNum: Int = getColumnIndexOrThrow("t_num", _cursor)
                    val _cursorIndexOfGameCode: Int = getColumnIndexOrThrow("game_code", _cursor)
                    // The slot_type column is what fills the number property, read as a SlotType
                    // ordinal.
                    val _cursorIndexOfNumber: Int = getColumnIndexOrThrow("slot_type", _cursor)
                    val _cursorIndexOfGameType: Int = getColumnIndexOrThrow("game_type", _cursor)
                    val _cursorIndexOfBoogie: Int = getColumnIndexOrThrow("boogie", _cursor)
                    val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow("updated_at", _cursor)
                    val _cursorIndexOfIndex: Int = getColumnIndexOrThrow("index", _cursor)
                    // formated_ua goes straight into the formattedDate property of
                    // PlayTamTicketSlots, without the setFormattedDate extension.
                    val _cursorIndexOfFormattedDate: Int = getColumnIndexOrThrow("formated_ua", _cursor)
                    val _result: MutableList<PlayTamTicketSlots> = ArrayList<PlayTamTicketSlots>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        // Built with placeholder constructor values. The fields below are all
                        // assigned from the current row afterwards.
                        val _item: PlayTamTicketSlots = PlayTamTicketSlots(0, 0, null, GameType.MULTI_PLAY)
                        val _tmpOrder: Int
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder)
                        // Each field is copied from the current row, replacing the placeholder
                        // given to the constructor.
                        _item.order = _tmpOrder
                        val _tmpTicketNum: Int
                        _tmpTicketNum = _cursor.getInt(_cursorIndexOfTicketNum)
                        _item.ticket_num = _tmpTicketNum
                        // gameCode stays null when the cell is NULL.
                        val _tmpGameCode: String?
                        if (_cursor.isNull(_cursorIndexOfGameCode)) {
                            _tmpGameCode = null
                        } else {
                            _tmpGameCode = _cursor.getString(_cursorIndexOfGameCode)
                        }
                        // A non-NULL game_code is copied as read; a NULL keeps the property null.
                        _item.game_code = _tmpGameCode
                        val _tmpNumber: SlotType
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfNumber)
                        // Ordinal lookup: slot_type 0 is the first SlotType entry. An
                        // out-of-range value throws and fails the whole call.
                        _tmpNumber = SlotType.entries[_tmp]
                        // The number property of a slot holds a SlotType, not an Int.
                        _item.number = _tmpNumber
                        val _tmpGameType: GameType
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(_cursorIndexOfGameType)
                        // The same ordinal lookup on GameType as in the ticket branches, so the
                        // stored ints must follow the entries order.
                        _tmpGameType = GameType.entries[_tmp_1]
                        _item.game_type = _tmpGameType
                        val _tmpBoogie: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _cursor.getInt(_cursorIndexOfBoogie)
                        // Any nonzero stored value counts as boogie: 1 is true and 0 is false.
                        _tmpBoogie = _tmp_2 != 0
                        // Example: stored values 1 and 2 both give true, and only 0 gives false.
                        _item.boogie = _tmpBoogie
                        val _tmpUpdatedAt: Date
                        val _tmp_3: Long?
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt)
                        }
                        val _tmp_4: Date? = DateConverter.fromTimestamp(_tmp_3)
                        // Same rule as the ticket branches: a null date throws, and no list is
                        // returned.
                        if (_tmp_4 == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
                        } else {
                            _tmpUpdatedAt = _tmp_4
                        }
                        // Only a non-null Date reaches the item, because a null one has already
                        // thrown.
                        _item.updated_at = _tmpUpdatedAt
                        // spare holds the row's index column, the same convention as
                        // TicketNumbers.
                        _item.spare = _cursor.getInt(_cursorIndexOfIndex)
                        _item.formattedDate = _cursor.getString(_cursorIndexOfFormattedDate)
                        _result.add(_item)
                    }
                    // The list returned holds PlayTamTicketSlots, so the caller must cast it by
                    // the queryId it chose.
                    return _result
                }
                finally {
                    // The cursor is closed on every path out of this branch; the statement stays
                    // open for later calls.
                    _cursor.close()
                }
            }
        }
        
    }
    
    /**
     * Releases the query when this object is collected; all queryId values take the same release
     * path.
     */
    public fun finalize() {
        // When this runs depends on the garbage collector, so the statement stays acquired while
        // this object is reachable. Ownership of the statement passes to this object.
        when(queryId){
            0 -> statement.release()
            1 -> statement.release()
            2 -> statement.release()
            else -> statement.release()
        }
        
    }
}

/** Sets the stored formated_ua text of a ticket number. */
private fun TicketNumbers.setFormattedDate(formattedDate: String) {
    // The extension is private to this file, so only the three ticket branches use it. The slot
    // branch assigns formattedDate on PlayTamTicketSlots directly.
    this.formattedDate = formattedDate
}
