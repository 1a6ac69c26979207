// The grpc channel internals (ManagedChannelImpl, its transport listener, ObjectPool,
// SharedResourceHolder) and the menu hover task that TypedHolder uses.
package channel

import app.dispatch.TypedHolder
import menu.MenuEntry
import menu.MenuInfo
import menu.MenuModel
import rpc.CallStatus
import java.util.concurrent.atomic.AtomicBoolean

interface TransportListener {
    fun onTransportShutdown(status: CallStatus)
    fun onReset()
    fun markShutDown()
    fun setPaused(inUse: Boolean)
}

interface ObjectPool {
    fun getObject(): Any?
    fun returnObject(value: Any?)
}

interface SharedResource

/**
 * Keeps one value per resource in a plain map, and get returns null for a resource that has none.
 */
object SharedResourceHolder {
    private val instances = HashMap<SharedResource, Any?>()

    @JvmStatic
    fun get(resource: SharedResource): Any? = instances[resource]

    /**
     * release removes the entry only when the stored value equals the given one, so releasing with
     * a different value leaves the mapping in place.
     */
    @JvmStatic
    fun release(resource: SharedResource, value: Any?) {
        instances.remove(resource, value)
    }
}

class ChannelImpl {
    val shutdown = AtomicBoolean()
    var terminating = false
    val delayedTransport = Any()
    val inUseAggregator = InUseAggregator()

    fun shutdownResolver(verifyNotTerminated: Boolean) {
    }

    /**
     * Tracks the items in use as a set, so marking an item used twice keeps one entry and clearing
     * an item that was never marked changes nothing.
     */
    class InUseAggregator {
        private val inUse = HashSet<Any>()

        fun updateInUse(item: Any, used: Boolean) {
            if (used) inUse.add(item) else inUse.remove(item)
        }
    }

    companion object {
        @JvmStatic
        fun shutdownSubchannels(channel: ChannelImpl) {
        }

        @JvmStatic
        fun maybeTerminate(channel: ChannelImpl) {
        }
    }
}

/** The delayed submenu switch posted by TypedHolder.dispatchAfterDelay; here it does nothing. */
class DeferredTask(
    val holder: TypedHolder,
    val next: MenuInfo?,
    val item: MenuEntry?,
    val menu: MenuModel,
    val kind: Int,
) : Runnable {
    override fun run() {
    }
}
