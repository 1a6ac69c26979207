/*
 * Holds a result value together with the callback to run if cancellation occurs.
 */
package app.coroutines

internal data class CompletedWithCancellation(
    @JvmField
    val result: Any?,

    @JvmField
    val onCancellation: (cause: Throwable) -> Unit
)
