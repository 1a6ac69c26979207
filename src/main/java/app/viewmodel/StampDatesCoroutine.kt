package app.viewmodel

import app.gamedata.TicketRepository
import zendenex.TicketNumbers

class StampDatesCoroutine(
    private val viewModel: PlayViewModel,
    private val tickets: Array<TicketNumbers>
) {
    /**
     * Throws ClassCastException unless dataSource is a TicketRepository.
     */
    suspend fun run() {
        (viewModel.numbersSource.dataSource as TicketRepository).stamp(*tickets)
    }
}
