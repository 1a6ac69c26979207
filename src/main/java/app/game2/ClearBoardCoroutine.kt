package app.game2

import app.zendenex.ui.DateConverter
import app.zendenex.ui.GameType

class ClearBoardCoroutine(
    private val viewModel: GameViewModel2,
    private val gameType: GameType,
    private val slotIndex: Int,
    private val playerId: String,
) {
    suspend fun run() {
        val dao = viewModel.numbersSource.dataSource.dao
        val database = dao.database

        // The board rows for this game type are deleted before the meta rows.
        database.b()
        val boardStatement = dao.deleteTicketBoardStatement
        val board = boardStatement.a()
        board.t(1, DateConverter.gameTypeToString(gameType))
        try {
            database.c()
            try {
                board.b()
                database.n()
            } finally {
                database.j()
            }
        } finally {
            // The statement goes back to boardStatement even if the delete throws.
            boardStatement.o(board)
        }

        database.b()
        val metaStatement = dao.deleteTicketBoardMetaStatement
        val meta = metaStatement.a()
        meta.t(1, DateConverter.gameTypeToString(gameType))
        try {
            database.c()
            try {
                meta.b()
                database.n()
            } finally {
                database.j()
            }
        } finally {
            metaStatement.o(meta)
        }

        // Tickets are inserted only after both deletes succeed. An exception in either one skips
        // insertion.
        viewModel.insertTickets(slotIndex, gameType, playerId)
    }
}
