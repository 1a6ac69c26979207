/*
 * Bundles several unrelated callbacks into one class, and the integer kind chosen by the
 * constructor decides what the reused fields owner, lock and shutdown hold. For transport events
 * they hold the transport holder, the transport and a shutdown flag. For constructor lookup they
 * hold reflection filters, registered creators and an unsafe-fallback flag. For game snapshots
 * they hold the game code, the view model and a host flag. Transport callbacks log and then hand
 * their work to the holder's executor, and onTerminated requires onShutdown to have run first.
 * findConstructor tries registered creators, enum types, a no-arg constructor and default
 * collection or map types, and only then a fallback chosen by the flag.
 */
package app.zendenex

import androidx.core.util.Preconditions
import androidx.lifecycle.viewModelScope
import builders.CollectionFactory
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.InstanceCreator
import com.google.gson.ReflectionAccessFilter
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.ReflectionAccessFilterHelper
import com.google.gson.internal.TroubleshootingGuide
import com.google.gson.reflect.TypeToken
import com.pelrotro.zendenex.models.GameCode
import containers.ContainerFactory
import factories.EnumMapConstructor
import failures.FailingFactory
import app.viewmodel.PlayViewModel
import handlers.CompositeHandler
import kotlinx.coroutines.launch
import reflection.ReflectionSupport
import rpc.CallStatus
import rpc.ProviderHolder
import java.io.InputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayDeque
import java.util.EnumMap
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.ScheduledFuture

/**
 * Several small callbacks share this class; [kind] tells which one an instance serves.
 */
class ClientListener : MessageSource, TransportListener, ValueEventListener
{
    // Selects the role of this instance and is fixed at construction: 2 for the lock-only
    // constructor, 3 for constructor lookup, 4 for game snapshots, otherwise whatever the caller
    // passes.
    @JvmField
    val kind: Int

    // Depends on the role: the transport holder, the reflection filter list, the game code, a
    // scheduled future stored by setFuture, or the provider holder read by next().
    @JvmField
    var owner: Any? = null

    // Depends on the role: set when the transport shuts down, allows the fallback in
    // findConstructor, marks the host for game snapshots, or records that next() has already run
    // its runnable.
    @JvmField
    var shutdown: Boolean = false

    // Depends on the role: the transport, the creator map, the view model, the runnable run by
    // next(), or the monitor that setFuture synchronizes on.
    @JvmField
    val lock: Any?

    constructor(kind: Int, owner: Any?, lock: Any?)
    {
        this.kind = kind

        this.owner = owner

        shutdown = false

        this.lock = lock
    }

    // With shutdown true here, findConstructor falls back to the handler built from the raw class
    // instead of returning a failure message.
    constructor(filters: List<*>, creators: Map<*, *>)
    {
        this.kind = 3

        // toString prints this creator map for kind 3.
        this.lock = creators

        shutdown = true

        this.owner = filters
    }

    // For kind 4, the view model, isHost and game code are stored only to be passed unchanged to
    // onGameSnapshot on every data change.
    internal constructor(viewModel: PlayViewModel, isHost: Boolean, gameCode: GameCode)
    {
        this.kind = 4

        this.lock = viewModel

        this.shutdown = isHost

        this.owner = gameCode
    }

    // owner stays null and shutdown stays false until setFuture stores a future under this lock.
    constructor(lock: Any?)
    {
        this.kind = 2

        this.lock = lock
    }

    // Sets the flag before queueing the listener task, so that a later onTerminated passes its
    // state check.
    override fun onShutdown(shutdownReason: CallStatus)
    {
        val transport = lock as Transport

        with(owner as TransportHolder) {

            logger.logArgs(2, "{0} SHUTDOWN with {1}", transport.logId(), TransportHolder.describe(shutdownReason))

            this@ClientListener.shutdown = true

            executor.execute(ListenerTask(18, this@ClientListener, shutdownReason))
        }
    }

    /**
     * Picks how instances of the requested type get created; [lock] holds the registered creators.
     */
    fun findConstructor(typeKey: TypeToken<*>): ObjectConstructor<*>
    {
        val type = typeKey.type

        @Suppress("UNCHECKED_CAST")
        val creators = lock as Map<Type, Any?>

        // An exact match on the full, possibly generic type wins over a match on the raw class:
        // for List<String>, a creator registered for List<String> is used before one registered
        // for List.
        val typeCreator = creators[type] as InstanceCreator<*>?

        if (typeCreator != null)
        {
            return ObjectConstructor { typeCreator.createInstance(type) }
        }

        val rawType = typeKey.rawType

        val rawTypeCreator = creators[rawType] as InstanceCreator<*>?

        if (rawTypeCreator != null)
        {
            // The creator always receives the full type, even when it was found through the raw
            // class.
            return ObjectConstructor { rawTypeCreator.createInstance(type) }
        }

        // EnumSet subtypes and exactly EnumMap get dedicated constructors built from the full
        // type, and these are checked before any no-arg constructor lookup.
        val specialConstructor: ObjectConstructor<*>? =
            if (EnumSet::class.java.isAssignableFrom(rawType))
            {
                CompositeHandler(type, 20)
            }
            else if (rawType == EnumMap::class.java)
            {
                EnumMapConstructor(type, 18)
            }
            else
            {
                null
            }

        if (specialConstructor != null)
        {
            return specialConstructor
        }

        ReflectionAccessFilterHelper.getFilterResult(owner as List<ReflectionAccessFilter>, rawType)

        var defaultConstructor: ObjectConstructor<*>? = null

        // Abstract classes skip the no-arg constructor search and go on to the collection, map and
        // error checks below.
        if (!Modifier.isAbstract(rawType.modifiers))
        {
            val declaredConstructor: Constructor<*>? = try
            {
                rawType.getDeclaredConstructor()
            }
            catch (e: NoSuchMethodException)
            {
                null
            }

            if (declaredConstructor != null)
            {
                // If making the constructor accessible throws, the exception is not rethrown; its
                // message is wrapped in a FailingFactory that is returned in place of a working
                // constructor.
                val failure: String? = try
                {
                    declaredConstructor.isAccessible = true

                    null
                }
                catch (e: Exception)
                {
                    ("Failed making constructor '" + ReflectionSupport.describeConstructor(declaredConstructor)
                            + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                            + e.message + ReflectionSupport.accessHint(e))
                }

                defaultConstructor = if (failure != null)
                {
                    FailingFactory(failure)
                }
                else
                {
                    CompositeHandler(declaredConstructor, 21)
                }
            }
        }

        if (defaultConstructor != null)
        {
            return defaultConstructor
        }

        // Reached only when the raw type has no usable no-arg constructor, for example the
        // interfaces List or Map. More specific interfaces are tested first, so a SortedSet takes
        // the sorted branch and not the plain Set branch.
        var collectionConstructor: ObjectConstructor<*>? = null

        if (Collection::class.java.isAssignableFrom(rawType))
        {
            collectionConstructor = if (SortedSet::class.java.isAssignableFrom(rawType))
            {
                ContainerFactory(24)
            }
            else if (Set::class.java.isAssignableFrom(rawType))
            {
                CollectionFactory(24)
            }
            else if (Queue::class.java.isAssignableFrom(rawType))
            {
                ContainerFactory(25)
            }
            else
            {
                CollectionFactory(25)
            }
        }
        else if (Map::class.java.isAssignableFrom(rawType))
        {
            collectionConstructor = if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType))
            {
                ContainerFactory(26)
            }
            else if (ConcurrentMap::class.java.isAssignableFrom(rawType))
            {
                CollectionFactory(26)
            }
            else if (SortedMap::class.java.isAssignableFrom(rawType))
            {
                ContainerFactory(27)
            }
            else if (type is ParameterizedType
                && !String::class.java.isAssignableFrom(TypeToken.get(type.actualTypeArguments[0]).rawType))
            {
                CollectionFactory(27)
            }
            else
            {
                ContainerFactory(28)
            }
        }

        if (collectionConstructor != null)
        {
            return collectionConstructor
        }

        // Interfaces and abstract classes that matched nothing above end here with a descriptive
        // failure.
        val message = instantiationError(rawType)

        if (message != null)
        {
            return FailingFactory(message)
        }

        // For a concrete class without a no-arg constructor, shutdown decides between the handler
        // built from the raw class and a failure that explains why.
        return if (shutdown)
        {
            CompositeHandler(rawType, 19)
        }
        else
        {
            val unsafeMessage = ("Unable to create instance of " + rawType
                    + "; usage of JDK Unsafe is disabled. Registering an InstanceCreator or a TypeAdapter for this type, adding a no-args constructor, or enabling usage of JDK Unsafe may fix this problem.")

            // A class with no declared constructors at all also gets the hint about keeping the
            // no-args constructor in R8.
            val fullMessage = if (rawType.declaredConstructors.isEmpty())
            {
                unsafeMessage + " Or adjust your R8 configuration to keep the no-args constructor of the class."
            }
            else
            {
                unsafeMessage
            }

            FailingFactory(fullMessage)
        }
    }

    // Stores the future under lock unless shutdown is already set, so a future that arrives after
    // shutdown is not kept.
    fun setFuture(future: ScheduledFuture<*>?)
    {
        synchronized(lock!!) {

            if (!shutdown)
            {
                owner = future
            }
        }
    }

    // Logs readiness and queues the ready callback, code 0, on the holder's executor.
    override fun onReady()
    {
        with(owner as TransportHolder) {

            logger.log(2, "READY")

            executor.execute(ListenerCallback(this@ClientListener, 0))
        }
    }

    override fun onTerminated()
    {
        // Throws IllegalStateException if onShutdown has not set the flag yet.
        Preconditions.checkState(shutdown, "transportShutdown() must be called before transportTerminated().")

        val transport = lock as Transport

        with(owner as TransportHolder) {

            logger.logArgs(2, "{0} Terminated", transport.logId())

            // The transport leaves the socket registry by its log id before the in-use state is
            // cleared with false and the terminated callback, code 1, is queued.
            registry.sockets.remove(transport.logId().id)

            executor.execute(TaskRunnable(0, this, transport, false))

            executor.execute(ListenerCallback(this@ClientListener, 1))
        }
    }

    // Runs the lock runnable on the first call only, then returns the head of the pending queue,
    // or null when the queue is empty, because ArrayDeque.poll returns null then.
    override fun next(): InputStream?
    {
        if (!shutdown)
        {
            (lock as Runnable).run()

            shutdown = true
        }

        return (((owner as ProviderHolder).inner as ProviderHolder).pending as ArrayDeque<*>).poll() as InputStream?
    }

    override fun onCancelled(error: DatabaseError)
    {
    }

    override fun onDataChange(snapshot: DataSnapshot)
    {
        // Processing is launched in the view model's scope, so it is cancelled together with that
        // scope when the view model is cleared.
        val viewModel = lock as PlayViewModel

        val isHost = shutdown

        val gameCode = owner as GameCode

        viewModel.viewModelScope.launch {

            viewModel.onGameSnapshot(snapshot, isHost, gameCode)
        }
    }

    // Unlike onTerminated, this only updates the in-use state and leaves the transport registered.
    override fun onClose(inUse: Boolean)
    {
        val transport = lock as Transport

        with(owner as TransportHolder) {

            // inUse is passed to the in-use tracker through kind 0 of TaskRunnable.
            executor.execute(TaskRunnable(0, this, transport, inUse))
        }
    }

    // Only the creator-map role prints its contents.
    override fun toString(): String
    {
        return when (kind)
        {
            3 -> (lock as Map<*, *>).toString()
            else -> super.toString()
        }
    }

    companion object
    {
        /**
         * Returns why the type cannot be instantiated, or `null` when it can.
         */
        @JvmStatic
        fun instantiationError(type: Class<*>): String?
        {
            // Interfaces are tested first because interface classes also carry the abstract
            // modifier, so otherwise the interface message could never be returned.
            val modifiers = type.modifiers

            if (Modifier.isInterface(modifiers))
            {
                return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + type.name
            }

            if (Modifier.isAbstract(modifiers))
            {
                return ("Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: "
                        + type.name + "\nSee " + TroubleshootingGuide.createUrl("r8-abstract-class"))
            }

            return null
        }
    }
}
