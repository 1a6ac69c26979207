package app.gamedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.db.query.TicketsDao
import app.zendenex.ui.GameType
import app.zendenex.ui.TicketType
import zendenex.PlayTamTicketSlots
import zendenex.TicketNumbers
import java.util.Date
import kotlin.random.Random

/**
 * The player's tickets of one game type: the slots (playTamTicketSlots) and each ticket's 27 cells
 * (ticketNumbers), 3 rows of 9 columns stored column by column, 5 numbers in each row, and column
 * c holding numbers of its tens (1-9, 10-19, ..., 80-90).
 */
class TicketRepository(val dao: TicketsDao, private val gameType: GameType) {

    /** The slots, each carrying the live list of its ticket's cells. */
    val slots: LiveData<List<PlayTamTicketSlots>> = dao.getSlots(gameType).map { list ->
        list.onEach { it.zendenexNumberList = dao.getTicketNumbers(it.game_type, it.ticket_num) }
    }

    /** Makes and stores the cells of ticket number ticketNum. */
    suspend fun prepareTicket(ticketNum: Int, gameType: GameType) {
        val cells = ArrayList<TicketNumbers>(27)
        val grid = makeTicket()
        val now = Date()
        for (column in 0 until 9) {
            for (row in 0 until 3) {
                val number = grid[row][column]
                cells.add(
                    TicketNumbers(
                        number = number,
                        type = if (number == null) TicketType.BLANK else TicketType.NUMBER,
                        numberIndex = column * 3 + row,
                        game_type = gameType,
                        ticket_num = ticketNum,
                        updated_at = now,
                        rowIndex = row,
                        columnIndex = column
                    )
                )
            }
        }
        dao.insertNumbers(*cells.toTypedArray())
    }

    suspend fun insert(slot: PlayTamTicketSlots) = dao.insertSlot(slot)

    suspend fun update(slot: PlayTamTicketSlots) = dao.updateSlot(slot)

    /** Stores changed cells (a number struck by the player). */
    suspend fun stamp(vararg tickets: TicketNumbers) = dao.updateNumbers(*tickets)

    /** The numbers of one row of a ticket, left to right. */
    suspend fun fetch(row: Int, gameType: GameType, ticketNum: Int): List<TicketNumbers> =
        dao.fetchRow(gameType, ticketNum, row)

    /** The five numbers of a ticket struck last. */
    suspend fun fetchLatestFiveNumbers(gameType: GameType, ticketNum: Int): List<TicketNumbers> =
        dao.fetchLatestStruck(gameType, ticketNum, 5)

    /** The 15 numbers of a ticket. */
    suspend fun findAllByGameTypeAndTicketNum(gameType: GameType, ticketNum: Int): List<TicketNumbers> =
        dao.fetchNumbers(gameType, ticketNum)

    companion object {
        /** grid[row][column]: a number, or null for a blank cell. */
        @JvmStatic
        fun makeTicket(random: Random = Random): Array<Array<Int?>> {
            while (true) {
                // How many numbers each column holds: 1 to 3, 15 in all.
                val counts = IntArray(9) { 1 }
                var extra = 6
                while (extra > 0) {
                    val c = random.nextInt(9)
                    if (counts[c] < 3) {
                        counts[c]++
                        extra--
                    }
                }
                // Which rows each column fills, so that every row gets 5.
                val rowFill = IntArray(3)
                val rowsOf = arrayOfNulls<List<Int>>(9)
                var ok = true
                for (c in (0 until 9).sortedByDescending { counts[it] * 10 + random.nextInt(10) }) {
                    val free = (0 until 3).filter { rowFill[it] < 5 }
                        .sortedBy { rowFill[it] * 10 + random.nextInt(10) }
                    if (free.size < counts[c]) {
                        ok = false
                        break
                    }
                    val rows = free.take(counts[c]).sorted()
                    rows.forEach { rowFill[it]++ }
                    rowsOf[c] = rows
                }
                if (!ok || rowFill.any { it != 5 }) continue
                val grid = Array(3) { arrayOfNulls<Int>(9) }
                for (c in 0 until 9) {
                    val low = if (c == 0) 1 else c * 10
                    val high = if (c == 8) 90 else c * 10 + 9
                    val numbers = (low..high).shuffled(random).take(counts[c]).sorted()
                    rowsOf[c]!!.forEachIndexed { i, row -> grid[row][c] = numbers[i] }
                }
                return grid
            }
        }
    }
}
