/*
 * Casts a context element to CoroutineDispatcher and returns null for any other element;
 * CoroutineDispatcher.Key uses it as its cast.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext

internal val ELEMENT_CAST: (CoroutineContext.Element) -> CoroutineDispatcher? = ElementCastLambda()
internal class ElementCastLambda : (CoroutineContext.Element) -> CoroutineDispatcher? {
    override fun invoke(element: CoroutineContext.Element): CoroutineDispatcher? = element as? CoroutineDispatcher
}
