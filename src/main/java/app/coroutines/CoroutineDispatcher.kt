/*
 * Base dispatcher stored in a context under the continuation-interceptor key. Subclasses supply
 * dispatch. Lookup and removal answer both the plain interceptor key and any ContextKey whose base
 * key is that key, once its cast accepts this instance.
 */
package app.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public abstract class CoroutineDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    public companion object {
        @JvmField
        val Key = ContextKey(ContinuationInterceptor, ELEMENT_CAST)
    }

    open fun dispatchSafely(context: CoroutineContext, block: Runnable) {
        dispatch(context, block)
    }

    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * Returns false only for an UndispatchedMarker instance; every other dispatcher returns true.
     */
    open fun isDispatchNeeded(): Boolean = this !is UndispatchedMarker

    @Suppress("UNCHECKED_CAST")
    final override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is ContextKey<*>) {
            // The element key here is ContinuationInterceptor, so the companion Key matches
            // through its base key, and elementCast returns this dispatcher or null.
            if (this.key === key || key.baseKey === this.key) {
                return key.elementCast(this) as? E
            }
        } else if (ContinuationInterceptor === key) {
            return this as E
        }
        return null
    }

    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is ContextKey<*>) {
            // Removal also needs the cast to accept this instance; if the cast returns null, the
            // context comes back unchanged.
            if ((this.key === key || key.baseKey === this.key) && key.elementCast(this) != null) {
                return EmptyCoroutineContext
            }
        } else if (ContinuationInterceptor === key) {
            return EmptyCoroutineContext
        }
        return this
    }

    override fun toString(): String = "${this.javaClass.simpleName}@${DebugStrings.hexAddress(this)}"
}
