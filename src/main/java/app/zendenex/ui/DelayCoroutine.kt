package app.zendenex.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * A coroutine block that only waits [millis] milliseconds.
 */
class DelayCoroutine(private val millis: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(millis)
    }
}
