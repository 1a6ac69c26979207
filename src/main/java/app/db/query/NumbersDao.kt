/*
 * Reads and writes the playTamBoardNumbers table. The three list getters share liveList, which
 * wraps one prepared statement in a Callable that Room's invalidation tracker reruns on every
 * table change; each row is mapped through read. findByNumber and findByIndex return a single row
 * through first, which throws when nothing matches. Writes suspend through Room's coroutine path,
 * each in its own transaction. List statements live until their Callable is collected, while
 * single-row statements are released as soon as first returns.
 */
package app.db.query

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.zendenex.ui.DateConverter
import com.pelrotro.zendenex.room.entity.PlayTamBoardNumbers
import java.util.concurrent.Callable

/**
 * Room DAO of the multiplayer board (table playTamBoardNumbers), written by hand in the form Room
 * generates.
 */
class NumbersDao(val __db: RoomDatabase) {

    /**
     * The same replace-on-conflict insert as the single-device board, applied to
     * playTamBoardNumbers.
     */
    private val __insertionAdapterOfPlayTamBoardNumbers = object : EntityInsertionAdapter<PlayTamBoardNumbers>(__db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `playTamBoardNumbers` (`index`,`number`,`drawn`,`updated_at`,`formated_ua`) VALUES (?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: PlayTamBoardNumbers) {
            statement.bindLong(1, entity.index.toLong())
            statement.bindLong(2, entity.number.toLong())
            // drawn is written as 1 or 0, which matches the drawn = 1 filter in getDrawn.
            statement.bindLong(3, if (entity.drawn) 1L else 0L)
            statement.bindLong(4, entity.updated_at.time)
            statement.bindString(5, entity.formated_ua)
        }
    }

    private val __preparedStmtOfClear = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM playTamBoardNumbers"
    }

    /** All 90 rows by position (index); the draw swaps numbers between positions. */
    fun getAll(): LiveData<List<PlayTamBoardNumbers>> =
        liveList("SELECT * FROM playTamBoardNumbers ORDER BY `index` ASC")

    /** All rows in number order (1..90), for the board grid. */
    fun getSorted(): LiveData<List<PlayTamBoardNumbers>> =
        liveList("SELECT * FROM playTamBoardNumbers ORDER BY number ASC")

    /** The drawn rows, latest draw first (draws fill the positions from the last one down). */
    fun getDrawn(): LiveData<List<PlayTamBoardNumbers>> =
        liveList("SELECT * FROM playTamBoardNumbers WHERE drawn = 1 ORDER BY `index` ASC")

    /**
     * This is not a suspend function, so it runs on the calling thread. The assertion makes it
     * throw when called inside a suspending Room transaction, and a number with no row throws from
     * first.
     */
    fun findByNumber(number: Int): PlayTamBoardNumbers {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM playTamBoardNumbers WHERE number = ? LIMIT 1", 1)
        _statement.bindLong(1, number.toLong())
        __db.assertNotSuspendingTransaction()
        return first(_statement)
    }

    suspend fun findByIndex(index: Int): PlayTamBoardNumbers {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM playTamBoardNumbers WHERE `index` = ? LIMIT 1", 1)
        _statement.bindLong(1, index.toLong())
        // Suspends and runs first on Room's query executor. The false means no transaction, and
        // the null means no cancellation signal.
        return CoroutinesRoom.execute(__db, false, null, Callable { first(_statement) })
    }

    suspend fun insert(number: PlayTamBoardNumbers) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfPlayTamBoardNumbers.insert(number)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    suspend fun insertAll(vararg numbers: PlayTamBoardNumbers) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                // One transaction covers the whole vararg, so a failing row rolls back every row
                // inserted before it.
                __insertionAdapterOfPlayTamBoardNumbers.insert(numbers)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    suspend fun clear() {
        CoroutinesRoom.execute(__db, true, Callable {
            // Acquired outside the transaction and released in the outer finally, so the shared
            // statement is returned even when the delete throws.
            val _stmt = __preparedStmtOfClear.acquire()
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfClear.release(_stmt)
            }
        })
    }

    private fun liveList(sql: String): LiveData<List<PlayTamBoardNumbers>> {
        val _statement = RoomSQLiteQuery.acquire(sql, 0)
        // Room reruns this Callable each time playTamBoardNumbers changes while the LiveData is
        // observed. The statement is reused on every run, so it is released only in finalize.
        return __db.invalidationTracker.createLiveData<List<PlayTamBoardNumbers>>(arrayOf("playTamBoardNumbers"), false, object : Callable<List<PlayTamBoardNumbers>?> {
            override fun call(): List<PlayTamBoardNumbers>? {
                val _cursor = query(__db, _statement, false, null)
                try {
                    // An empty table yields an empty list, never null, even though the return type
                    // allows null.
                    val _result = ArrayList<PlayTamBoardNumbers>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        _result.add(read(_cursor))
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /** The first row of the query; throws when there is none. */
    private fun first(_statement: RoomSQLiteQuery): PlayTamBoardNumbers {
        // The statement is released in finally after this single use, so each find call must
        // acquire a fresh one.
        val _cursor = query(__db, _statement, false, null)
        try {
            // Only the first row is read; both callers already limit their query to one row.
            if (_cursor.moveToFirst()) {
                return read(_cursor)
            }
            throw IllegalStateException("No playTamBoardNumbers row for the query")
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    private fun read(_cursor: Cursor): PlayTamBoardNumbers {
        // The constructor is positional: index, number, drawn, updated_at. The !! turns a null
        // converter result into a NullPointerException.
        val _item = PlayTamBoardNumbers(
            _cursor.getInt(getColumnIndexOrThrow(_cursor, "index")),
            _cursor.getInt(getColumnIndexOrThrow(_cursor, "number")),
            _cursor.getInt(getColumnIndexOrThrow(_cursor, "drawn")) != 0,
            DateConverter.fromTimestamp(_cursor.getLong(getColumnIndexOrThrow(_cursor, "updated_at")))!!
        )
        // formated_ua is set after construction because the constructor takes only the four values
        // above.
        _item.formated_ua = _cursor.getString(getColumnIndexOrThrow(_cursor, "formated_ua"))
        return _item
    }
}
