package counter

/**
 * Told the new count of a counter view after each change, with the operation that made it.
 */
interface CounterListener {
    fun updateScore(score: Int, operation: String?)
}
