/*
 * Implements ZendenexDb for Room by building the SQLite open helper and registering four tables
 * with the invalidation tracker. It hands out three DAOs, each created lazily on first request and
 * then reused. clearAllTables empties those same four tables. No type converters, auto-migrations
 * or auto-migration specs are declared.
 */
package com.pelrotro.zendenex.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper

import androidx.sqlite.db.SupportSQLiteOpenHelper

import callback.OpenCallback

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration

import app.db.query.BoardNumbersDao
import app.db.query.NumbersDao
import app.db.query.TicketsDao

import java.util.Collections

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class ZendenexDb_Impl : ZendenexDb() {
    private val _boardNumbersDao: BoardNumbersDao by lazy {
        BoardNumbersDao(this)
    }

    private val _numbersDao: NumbersDao by lazy {
        NumbersDao(this)
    }

    private val _ticketSlotsDao: TicketsDao by lazy {
        TicketsDao(this)
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val _openCallback = RoomOpenHelper(
            config,
            OpenCallback(this),
            "5fa3919dc0aab84d85255ddef2771af3",
            "46265a8d248798eac15458bdf2deabbe"
        )
        // The two trailing false values turn off the no-backup directory and data loss on
        // recovery, following the Configuration constructor's parameter order.
        val _helper = SupportSQLiteOpenHelper.Configuration(
            config.context,
            config.name,
            _openCallback,
            false,
            false
        )
        return config.sqliteOpenHelperFactory.create(_helper)
    }

    /**
     * Changes to the listed tables notify observers. The two empty maps mean no shadow tables and
     * no views are tracked.
     */
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this,
            HashMap(0),
            HashMap(0),
            "boardNumbers",
            "playTamBoardNumbers",
            "ticketNumbers",
            "playTamTicketSlots")

    /**
     * Each DAO maps to an empty list, so none of them needs a type converter supplied through the
     * builder.
     */
    override fun getRequiredTypeConverters(): MutableMap<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
        _typeConvertersMap.put(BoardNumbersDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(NumbersDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(TicketsDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    override fun getRequiredAutoMigrationSpecs(): MutableSet<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
        return _autoMigrationSpecsSet
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * All four deletes run in one transaction, so a failure part way leaves every table as it was.
     */
    override fun clearAllTables() {
        val _db = openHelper.writableDatabase
        runInTransaction {
            _db.execSQL("DELETE FROM `boardNumbers`")
            _db.execSQL("DELETE FROM `playTamBoardNumbers`")
            _db.execSQL("DELETE FROM `ticketNumbers`")
            _db.execSQL("DELETE FROM `playTamTicketSlots`")
        }
    }

    override fun boardNumbersDao(): BoardNumbersDao = _boardNumbersDao

    override fun numbersDao(): NumbersDao = _numbersDao

    override fun ticketNumberDao(): TicketsDao = _ticketSlotsDao
}
