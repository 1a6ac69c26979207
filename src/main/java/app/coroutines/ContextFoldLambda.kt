package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Folding a context with this op rebuilds it by adding each element onto the accumulator.
 */
@Suppress("UNCHECKED_CAST")
internal val FOLD_OP: (CoroutineContext, CoroutineContext.Element) -> CoroutineContext =
    ContextFoldLambda(0) as (CoroutineContext, CoroutineContext.Element) -> CoroutineContext

/**
 * Used on a Boolean accumulator; any other accumulator type fails the cast.
 */
@Suppress("UNCHECKED_CAST")
internal val KEEP_RESULT: (Boolean, CoroutineContext.Element) -> Boolean =
    ContextFoldLambda(1) as (Boolean, CoroutineContext.Element) -> Boolean

// Shared body of two context operations, selected by id
internal class ContextFoldLambda(@JvmField val id: Int) : (Any?, Any?) -> Any? {
    override fun invoke(acc: Any?, element: Any?): Any? {
        // id 1 picks the Boolean branch; every other id, including 0, adds to the context.
        return when (id) {
            // Keeps the accumulated flag as it is
            1 -> acc as Boolean
            else -> (acc as CoroutineContext).plus(element as CoroutineContext.Element)
        }
    }
}
