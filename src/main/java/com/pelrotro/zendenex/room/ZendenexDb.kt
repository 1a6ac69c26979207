package com.pelrotro.zendenex.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.db.query.BoardNumbersDao
import app.db.query.NumbersDao
import app.db.query.TicketsDao
import com.pelrotro.zendenex.R

/**
 * The app's Room database (tables boardNumbers, playTamBoardNumbers, ticketNumbers and
 * playTamTicketSlots). Room.databaseBuilder finds ZendenexDb_Impl by name.
 */
abstract class ZendenexDb : RoomDatabase() {
    // the single-device board (table boardNumbers)
    abstract fun boardNumbersDao(): BoardNumbersDao

    // the multiplayer board (table playTamBoardNumbers)
    abstract fun numbersDao(): NumbersDao

    // the player's tickets (tables ticketNumbers and playTamTicketSlots)
    abstract fun ticketNumberDao(): TicketsDao

    // Called by the open callback once the database is open.
    internal fun onOpened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
    }

    companion object {
        @Volatile
        private var INSTANCE: ZendenexDb? = null

        fun getDatabase(context: Context): ZendenexDb {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    ZendenexDb::class.java,
                    context.getString(R.string.database_name)
                ).build().also { INSTANCE = it }
            }
        }
    }
}
