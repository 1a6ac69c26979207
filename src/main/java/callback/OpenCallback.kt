/*
 * Describes the database schema to Room's open helper at version 1. On a new file it creates the
 * four data tables plus Room's master table with its identity hash, and a destructive rebuild
 * drops only the four data tables. Each open is handed back to ZendenexDb.onOpened. The create and
 * migrate hooks do nothing, and onValidateSchema returns a valid result without reading any table.
 */
package callback

import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import com.pelrotro.zendenex.room.ZendenexDb

/**
 * The open delegate of ZendenexDb_Impl (what Room's compiler generates): the schema of the four
 * tables and the identity hash row.
 */
class OpenCallback(private val database: ZendenexDb) : RoomOpenHelper.Delegate(1) {

    override fun createAllTables(db: SupportSQLiteDatabase) {
        // boardNumbers and the next table share one shape, keyed by the caller's own index, so
        // each index holds at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `boardNumbers` (`index` INTEGER NOT NULL, `number` INTEGER NOT NULL, `drawn` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `formated_ua` TEXT NOT NULL, PRIMARY KEY(`index`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `playTamBoardNumbers` (`index` INTEGER NOT NULL, `number` INTEGER NOT NULL, `drawn` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `formated_ua` TEXT NOT NULL, PRIMARY KEY(`index`))")
        // Here index is AUTOINCREMENT, so SQLite picks the row ids, and number is the only column
        // that may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ticketNumbers` (`number` INTEGER, `type` INTEGER NOT NULL, `num_index` INTEGER NOT NULL, `game_type` INTEGER NOT NULL, `ticket_num` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `row_index` INTEGER NOT NULL, `column_index` INTEGER NOT NULL, `index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `formated_ua` TEXT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `playTamTicketSlots` (`order` INTEGER NOT NULL, `t_num` INTEGER NOT NULL, `game_code` TEXT, `slot_type` INTEGER NOT NULL, `game_type` INTEGER NOT NULL, `boogie` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `formated_ua` TEXT NOT NULL)")
        // Room's master table and its identity hash row are written in the same pass, so a freshly
        // created file already carries the hash.
        db.execSQL(RoomMasterTable.CREATE_QUERY)
        db.execSQL(RoomMasterTable.createInsertQuery("5fa3919dc0aab84d85255ddef2771af3"))
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `boardNumbers`")
        db.execSQL("DROP TABLE IF EXISTS `playTamBoardNumbers`")
        db.execSQL("DROP TABLE IF EXISTS `ticketNumbers`")
        db.execSQL("DROP TABLE IF EXISTS `playTamTicketSlots`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {
        // This forwarding is required, because ZendenexDb.onOpened stores this database and starts
        // its invalidation tracker.
        database.onOpened(db)
    }

    override fun onPreMigrate(db: SupportSQLiteDatabase) {}

    override fun onPostMigrate(db: SupportSQLiteDatabase) {}

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
        RoomOpenHelper.ValidationResult(true, null)
}
