/*
 * Forwards all the given tickets in one stamp call on the view model's data source.
 */
package app.viewmodel

import zendenex.TicketNumbers

class StampDatesCoroutine(
    private val viewModel: PlayViewModel,
    private val tickets: Array<TicketNumbers>
) {
    suspend fun run() {
        viewModel.numbersSource.dataSource.stamp(*tickets)
    }
}
