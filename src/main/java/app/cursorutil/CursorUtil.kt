package app.cursorutil

import android.database.Cursor

/** Index of the named column; throws IllegalArgumentException when the cursor has no such column. */
fun getColumnIndexOrThrow(name: String, cursor: Cursor): Int = androidx.room.util.getColumnIndexOrThrow(cursor, name)
