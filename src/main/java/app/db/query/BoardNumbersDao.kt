/*
 * Reads and writes the boardNumbers table. The three LiveData getters each acquire their own
 * prepared statement and hand it to DrawListQuery with a distinct id, and Room's invalidation
 * tracker reruns that query whenever boardNumbers changes. insertAll, updateAll and deleteAll
 * suspend through Room's coroutine path and run their writes inside one explicit transaction each.
 * Both adapters bind the same five columns in the same order; the update adapter binds index a
 * second time for its WHERE clause.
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
import zendenex.BoardNumbers
import java.util.concurrent.Callable

/**
 * Room DAO of the single-device board (table boardNumbers), written by hand in the form Room
 * generates. Its list queries run through DrawListQuery.
 */
@Suppress("UNCHECKED_CAST")
class BoardNumbersDao(val __db: RoomDatabase) {

    /**
     * INSERT OR REPLACE means a row that clashes with an existing key replaces the old row instead
     * of failing, so inserting a whole board again overwrites it.
     */
    private val __insertionAdapterOfBoardNumbers = object : EntityInsertionAdapter<BoardNumbers>(__db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `boardNumbers` (`index`,`number`,`drawn`,`updated_at`,`formated_ua`) VALUES (?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: BoardNumbers) {
            statement.bindLong(1, entity.index.toLong())
            statement.bindLong(2, entity.number.toLong())
            statement.bindLong(3, if (entity.drawn) 1L else 0L)
            // updated_at is stored as the Date's epoch milliseconds, and formated_ua receives the
            // text form separately.
            statement.bindLong(4, entity.updated_at.time)
            statement.bindString(5, entity.updatedAtText)
        }
    }

    /**
     * UPDATE OR ABORT matches rows by index. An entity whose index has no row changes nothing, and
     * a constraint failure aborts the statement.
     */
    private val __updateAdapterOfBoardNumbers = object : EntityDeletionOrUpdateAdapter<BoardNumbers>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `boardNumbers` SET `index` = ?,`number` = ?,`drawn` = ?,`updated_at` = ?,`formated_ua` = ? WHERE `index` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: BoardNumbers) {
            statement.bindLong(1, entity.index.toLong())
            statement.bindLong(2, entity.number.toLong())
            statement.bindLong(3, if (entity.drawn) 1L else 0L)
            statement.bindLong(4, entity.updated_at.time)
            statement.bindString(5, entity.updatedAtText)
            // Parameter 6 is the WHERE key. Because parameter 1 writes the same index back, an
            // update never moves a row to another position.
            statement.bindLong(6, entity.index.toLong())
        }
    }

    /**
     * Compiled once and shared, so every acquire must be paired with a release; deleteAll does
     * this in its outer finally.
     */
    private val __preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM boardNumbers"
    }

    /** All 90 rows by position (index); the draw swaps numbers between positions. */
    fun getAll(): LiveData<MutableList<BoardNumbers>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM boardNumbers ORDER BY `index` ASC", 0)
        // The unchecked cast holds only if DrawListQuery returns a MutableList<BoardNumbers> for
        // the id passed here; each getter passes its own id (0, 1 or 2).
        return __db.invalidationTracker.createLiveData<Any>(arrayOf("boardNumbers"), false, DrawListQuery(this, _statement, 0))
                as LiveData<MutableList<BoardNumbers>>
    }

    /** The drawn rows, latest draw first (draws fill the positions from the last one down). */
    fun getDrawn(): LiveData<MutableList<BoardNumbers>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM boardNumbers WHERE drawn = 1 ORDER BY `index` ASC", 0)
        return __db.invalidationTracker.createLiveData<Any>(arrayOf("boardNumbers"), false, DrawListQuery(this, _statement, 1))
                as LiveData<MutableList<BoardNumbers>>
    }

    /** All rows in number order (1..90), for the board grid. */
    fun getSorted(): LiveData<MutableList<BoardNumbers>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM boardNumbers ORDER BY number ASC", 0)
        return __db.invalidationTracker.createLiveData<Any>(arrayOf("boardNumbers"), false, DrawListQuery(this, _statement, 2))
                as LiveData<MutableList<BoardNumbers>>
    }

    suspend fun insertAll(vararg numbers: BoardNumbers) {
        // Suspends while Room runs the block off the caller's thread. The explicit transaction
        // makes the batch all-or-nothing: a throw skips setTransactionSuccessful, and
        // endTransaction then rolls back every row.
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfBoardNumbers.insert(numbers)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    suspend fun updateAll(vararg numbers: BoardNumbers) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                // handleMultiple runs the UPDATE once per entity, so an empty vararg commits an
                // empty transaction.
                __updateAdapterOfBoardNumbers.handleMultiple(numbers)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    suspend fun deleteAll() {
        CoroutinesRoom.execute(__db, true, Callable {
            val _stmt = __preparedStmtOfDeleteAll.acquire()
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                // The release happens even if beginTransaction throws, so the shared statement is
                // never left acquired.
                __preparedStmtOfDeleteAll.release(_stmt)
            }
        })
    }
}
