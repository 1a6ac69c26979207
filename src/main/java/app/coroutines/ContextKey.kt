/*
 * A context key that matches by a base key and narrows a found element through its own cast
 * function.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext

class ContextKey<E : CoroutineContext.Element>(
    baseKey: CoroutineContext.Key<*>,

    @JvmField // Access directly
    val elementCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    /**
     * Nested keys collapse to the root base key, so matching needs only one comparison.
     */
    @JvmField // Access directly
    val baseKey: CoroutineContext.Key<*> = if (baseKey is ContextKey<*>) baseKey.baseKey else baseKey
}
