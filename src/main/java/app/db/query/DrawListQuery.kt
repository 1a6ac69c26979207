/*
 * Runs one prepared query against the DAO's database and turns each result row into a BoardNumbers
 * object. The when in call picks a branch by queryId. Each branch opens a cursor, finds the five
 * column positions once and walks the rows into a list. It closes the cursor in a finally block.
 * The statement is kept for the object's whole life and is released only from finalize, so it is
 * never released after each call.
 */
package app.db.query

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import app.cursorutil.getColumnIndexOrThrow
import app.dbutil.query
import app.zendenex.ui.DateConverter
import zendenex.BoardNumbers
import java.util.Date
import java.util.concurrent.Callable

/**
 * dao only provides the database through __db, statement is the query that is run, and queryId
 * chooses the branch in call and in finalize.
 */
public class DrawListQuery(
    private val dao: BoardNumbersDao,
    private val statement: RoomSQLiteQuery,
    private val queryId: Int,
) : Callable<Any?> {
  
  /**
   * Every queryId value, including ones other than 0 and 1, reads the same five columns and returns
   * a MutableList<BoardNumbers>. An empty result gives an empty list.
   */
  override fun call(): Any? = when(queryId){
    0 -> {
      // This branch owns the cursor from here on, and the finally block below is what closes it.
      val _cursor: Cursor = query(dao.__db, statement)
      try {
        // Each column position is found by name once, before the loop, so every row is then read
        // by position.
        val _cursorIndexOfIndex: Int = getColumnIndexOrThrow("index", _cursor)
        val _cursorIndexOfNumber: Int = getColumnIndexOrThrow("number", _cursor)
        val _cursorIndexOfDrawn: Int = getColumnIndexOrThrow("drawn", _cursor)
        val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow("updated_at", _cursor)
        val _cursorIndexOfFormattedUA: Int = getColumnIndexOrThrow("formated_ua", _cursor)
        // The list is sized to the row count up front, so a cursor with 0 rows gives an empty list
        // with no rows read.
        val _result: MutableList<BoardNumbers> = ArrayList<BoardNumbers>(_cursor.getCount())
        while (_cursor.moveToNext()) {
          val _item: BoardNumbers
          val _tmpIndex: Int
          _tmpIndex = _cursor.getInt(_cursorIndexOfIndex)
          val _tmpNumber: Int
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber)
          val _tmpDrawn: Boolean
          val _tmp: Int
          _tmp = _cursor.getInt(_cursorIndexOfDrawn)
          // drawn is stored as an integer, so any non-zero value is true: 1 or 2 give true and
          // only 0 gives false.
          _tmpDrawn = _tmp != 0
          val _tmpUpdatedAt: Date
          val _tmp_1: Long?
          if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt)
          }
          val _tmp_2: Date? = DateConverter.fromTimestamp(_tmp_1)
          if (_tmp_2 == null) {
            // A null Date stops the whole call: the rows already built are dropped, and the
            // finally block still closes the cursor.
            throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_2
          }
          _item = BoardNumbers(_tmpIndex,_tmpNumber,_tmpDrawn,_tmpUpdatedAt)
          // The formatted text is set after construction because the constructor takes only four
          // values, and it is read straight from the row as a string.
          _item.updatedAtText = _cursor.getString(_cursorIndexOfFormattedUA)
          _result.add(_item)
        }
        // The list is the value of the try block, so it becomes the result of this branch of the
        // when.
        _result
      } finally {
        // This runs on a normal return and also after the exception above, so no path leaves the
        // cursor open.
        _cursor.close()
      }
    }
    
    // This branch repeats the mapping in branch 0, so a change to the columns or the conversion
    // must be made in all three branches for them to stay the same.
    1 -> {
      val _cursor: Cursor = query(dao.__db, statement)
      try {
        val _cursorIndexOfIndex: Int = getColumnIndexOrThrow("index", _cursor)
        val _cursorIndexOfNumber: Int = getColumnIndexOrThrow("number", _cursor)
        val _cursorIndexOfDrawn: Int = getColumnIndexOrThrow("drawn", _cursor)
        val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow("updated_at", _cursor)
        val _cursorIndexOfFormattedUA: Int = getColumnIndexOrThrow("formated_ua", _cursor)
        val _result: MutableList<BoardNumbers> = ArrayList<BoardNumbers>(_cursor.getCount())
        while (_cursor.moveToNext()) {
          val _item: BoardNumbers
          val _tmpIndex: Int
          _tmpIndex = _cursor.getInt(_cursorIndexOfIndex)
          val _tmpNumber: Int
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber)
          val _tmpDrawn: Boolean
          val _tmp: Int
          _tmp = _cursor.getInt(_cursorIndexOfDrawn)
          _tmpDrawn = _tmp != 0
          val _tmpUpdatedAt: Date
          val _tmp_1: Long?
          if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt)
          }
          val _tmp_2: Date? = DateConverter.fromTimestamp(_tmp_1)
          if (_tmp_2 == null) {
            throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_2
          }
          _item = BoardNumbers(_tmpIndex,_tmpNumber,_tmpDrawn,_tmpUpdatedAt)
          _item.updatedAtText = _cursor.getString(_cursorIndexOfFormattedUA)
          _result.add(_item)
        }
        _result
      } finally {
        _cursor.close()
      }
    }
   
    else -> {
      // This is the fallback for any other queryId and uses the same reading steps as branches 0
      // and 1.
      val _cursor: Cursor = query(dao.__db, statement)
      try {
        val _cursorIndexOfIndex: Int = getColumnIndexOrThrow("index", _cursor)
        val _cursorIndexOfNumber: Int = getColumnIndexOrThrow("number", _cursor)
        val _cursorIndexOfDrawn: Int = getColumnIndexOrThrow("drawn", _cursor)
        val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow("updated_at", _cursor)
        val _cursorIndexOfFormattedUA: Int = getColumnIndexOrThrow("formated_ua", _cursor)
        val _result: MutableList<BoardNumbers> = ArrayList<BoardNumbers>(_cursor.getCount())
        while (_cursor.moveToNext()) {
          val _item: BoardNumbers
          val _tmpIndex: Int
          _tmpIndex = _cursor.getInt(_cursorIndexOfIndex)
          val _tmpNumber: Int
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber)
          val _tmpDrawn: Boolean
          val _tmp: Int
          _tmp = _cursor.getInt(_cursorIndexOfDrawn)
          _tmpDrawn = _tmp != 0
          val _tmpUpdatedAt: Date
          val _tmp_1: Long?
          if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt)
          }
          val _tmp_2: Date? = DateConverter.fromTimestamp(_tmp_1)
          if (_tmp_2 == null) {
            throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_2
          }
          _item = BoardNumbers(_tmpIndex,_tmpNumber,_tmpDrawn,_tmpUpdatedAt)
          _item.updatedAtText = _cursor.getString(_cursorIndexOfFormattedUA)
          _result.add(_item)
        }
        _result
      } finally {
        _cursor.close()
      }
    }
  }
  
  /**
   * Releases the query when this object is collected; every queryId takes the same release path.
   */
  public fun finalize() {
    // Release depends on garbage collection, so when it happens is not fixed, and call must not
    // run after finalize has run.
    when(queryId){
      0 -> statement.release()
      1 -> statement.release()
      else -> statement.release()
    }
  }
}
