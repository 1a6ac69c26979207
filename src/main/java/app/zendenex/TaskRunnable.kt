/*
 * Runs one of three jobs picked by kind, with owner, lock and shutdown carrying that job's inputs.
 * ClientListener queues kind 0 on its executor to update a transport's in-use state. Kind 1 keeps
 * reposting itself to the view while the swipe behavior is settling, then notifies dismissal only
 * if shutdown was set. Any other kind forwards a lifecycle event to a registry.
 */
package app.zendenex

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.google.android.material.behavior.SwipeDismissBehavior

/**
 * kind 0 updates the transport in-use state, 1 waits for a swipe-dismiss to settle, and 3 delivers
 * a lifecycle event.
 */
class TaskRunnable : Runnable
{
    @JvmField
    val kind: Int

    @JvmField
    val owner: Any?

    @JvmField
    val lock: Any?

    @JvmField
    var shutdown: Boolean = false

    constructor(kind: Int, owner: Any?, lock: Any?, shutdown: Boolean)
    {
        this.kind = kind

        this.owner = owner
        this.lock = lock

        this.shutdown = shutdown
    }

    // shutdown starts false here and run() reuses it as the flag that marks the event as
    // delivered.
    constructor(source: LifecycleRegistry, event: Lifecycle.Event)
    {
        this.kind = 3

        this.lock = source
        this.owner = event
    }

    override fun run()
    {
        when (this.kind)
        {
            0 ->
            {
                (owner as TransportHolder).inUseTracker.update(lock as Transport, shutdown)
            }

            1 ->
            {
                val behavior = owner as SwipeDismissBehavior<*>

                val view = lock as View

                // Any state other than settling ends the polling, and the swipe is reported only
                // when shutdown was passed as true.
                if (behavior.dragState == SwipeDismissBehavior.STATE_SETTLING)
                {
                    // Check again on the next animation frame.
                    view.postOnAnimation(this)
                }
                else if (shutdown)
                {
                    // When no listener is attached nothing is notified.
                    val listener = behavior.listener

                    listener?.onDismiss(view)
                }
            }

            else ->
            {
                // The event is delivered only once.
                if (!shutdown)
                {
                    (lock as LifecycleRegistry).handleLifecycleEvent(owner as Lifecycle.Event)

                    shutdown = true
                }
            }
        }
    }
}
