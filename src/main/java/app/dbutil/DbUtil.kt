package app.dbutil

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQuery

/** Runs the query on db without copying the cursor and without a cancellation signal. */
fun query(db: RoomDatabase, sqLiteQuery: SupportSQLiteQuery): Cursor = androidx.room.util.query(db, sqLiteQuery, false, null)
