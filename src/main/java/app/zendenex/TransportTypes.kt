// The grpc-core transport types (ManagedClientTransport.Listener, StreamListener.MessageProducer,
// InternalSubchannel and its listener Runnables, MessageFramer) as ClientListener, TaskRunnable and
// StreamAdapter use them. The app itself never calls these paths.
package app.zendenex

import rpc.CallStatus
import java.io.InputStream
import java.util.concurrent.Executor

interface MessageSource
{
    fun next(): InputStream?
}

interface TransportListener
{
    fun onShutdown(shutdownReason: CallStatus)

    fun onReady()

    fun onTerminated()

    fun onClose(inUse: Boolean)
}

class LogId(@JvmField val id: Long)

interface Transport
{
    fun logId(): LogId
}

interface FrameWriter
{
    fun writeRaw(source: ByteArray, offset: Int, byteCount: Int)
}

interface TransportHolder
{
    val logger: Logger

    val executor: Executor

    val registry: SocketRegistry

    val inUseTracker: InUseTracker

    fun onTransportShutdown(transport: Transport, shutdownReason: CallStatus)

    fun onTransportReady(transport: Transport)

    fun onTransportTerminated(transport: Transport)

    interface Logger
    {
        fun log(level: Int, message: String)

        fun logArgs(level: Int, format: String, vararg args: Any?)
    }

    interface SocketRegistry
    {
        val sockets: MutableMap<Long, Any?>
    }

    interface InUseTracker
    {
        fun update(transport: Transport, inUse: Boolean)
    }

    companion object
    {
        @JvmStatic
        fun describe(status: CallStatus): String = status.toString()
    }
}

/** The shutdown Runnable that ClientListener.onShutdown queues (kind 18). */
class ListenerTask(@JvmField val kind: Int, @JvmField val listener: ClientListener, @JvmField val shutdownReason: CallStatus) : Runnable
{
    override fun run()
    {
        (listener.owner as TransportHolder).onTransportShutdown(listener.lock as Transport, shutdownReason)
    }
}

/** kind 0 is the ready Runnable of ClientListener.onReady, 1 the terminated Runnable of onTerminated. */
class ListenerCallback(@JvmField val listener: ClientListener, @JvmField val kind: Int) : Runnable
{
    override fun run()
    {
        val holder = listener.owner as TransportHolder

        when (kind)
        {
            0 -> holder.onTransportReady(listener.lock as Transport)
            else -> holder.onTransportTerminated(listener.lock as Transport)
        }
    }
}
