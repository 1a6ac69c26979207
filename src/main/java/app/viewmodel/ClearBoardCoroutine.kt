/*
 * Empties the local Room tables of ticket board rows and board meta rows for one game type, then
 * refills tickets. Each delete borrows its DAO's prepared statement, binds the game type and runs
 * in its own database transaction. insertTickets runs only after both deletes have returned.
 */
package app.viewmodel

import app.zendenex.ui.DateConverter
import app.zendenex.ui.GameType

class ClearBoardCoroutine(
    private val viewModel: PlayViewModel,
    private val gameType: GameType,
    private val ticketCount: Int,
    private val joinCode: String,
) {
    suspend fun run() {
        val dao = viewModel.numbersSource.dataSource.dao
        val database = dao.database

        // Both steps use blocking transactions, which must not run inside a suspending one.
        database.assertNotSuspendingTransaction()
        val boardStatement = dao.deleteTicketBoardStatement
        // The borrowed statement is returned in the outer finally, even if the delete throws.
        val board = boardStatement.acquire()
        board.bindString(1, DateConverter.gameTypeToString(gameType))
        try {
            database.beginTransaction()
            try {
                board.executeUpdateDelete()
                // Without this call, endTransaction rolls the delete back.
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            boardStatement.release(board)
        }

        // This is a separate transaction, so if it fails, the board rows are already gone.
        database.assertNotSuspendingTransaction()
        val metaStatement = dao.deleteTicketBoardMetaStatement
        val meta = metaStatement.acquire()
        meta.bindString(1, DateConverter.gameTypeToString(gameType))
        try {
            database.beginTransaction()
            try {
                meta.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            metaStatement.release(meta)
        }

        viewModel.insertTickets(ticketCount, gameType, joinCode)
    }
}
