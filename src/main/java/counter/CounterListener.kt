package counter

// written by g3 for TicketCounterView and ConfigHolder kind 3
/**
 * Told the new count of a counter view after each change, with the operation that made it.
 */
interface CounterListener {
    fun updateScore(score: Int, operation: String?)
}
