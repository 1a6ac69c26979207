package app.zendenex

import android.view.View
import com.google.android.material.behavior.SwipeDismissBehavior
import support.ExtraData
import widgets.ViewSupport

/**
 * kind 0 updates the transport in-use state, 1 settles a swipe-dismiss, 2 picks a fragment's
 * enter-transition callback, and 3 delivers a lifecycle event.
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

    // shutdown starts out false, so the first run delivers the event.
    constructor(source: androidx.lifecycle.x_2, event: androidx.lifecycle.m_2)
    {
        this.kind = 3

        this.lock = source
        this.owner = event
    }

    constructor(first: androidx.fragment.app.v0_2, second: androidx.fragment.app.v0_2, z: Boolean, extras: ExtraData?)
    {
        this.kind = 2

        this.lock = first
        this.owner = second

        // z makes run use the second fragment's callback instead of the first.
        this.shutdown = z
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

                val dragHelper = behavior.a

                val view = lock as View

                // While settling is unfinished, the task reposts itself. onDismiss fires only
                // after settling ends, and only when shutdown was set.
                if (dragHelper != null && dragHelper.settle())
                {
                    val animatorMap = ViewSupport.animatorMap

                    // Keep settling on the next animation frame.
                    view.postOnAnimation(this)
                }
                else if (shutdown)
                {
                    val listener = behavior.b

                    listener?.onDismiss(view)
                }
            }

            2 ->
            {
                val firstFragment = (lock as androidx.fragment.app.v0_2).c

                val secondFragment = (owner as androidx.fragment.app.v0_2).c

                val transitionImpl = androidx.fragment.app.k0_2.a

                if (shutdown)
                {
                    secondFragment.getEnterTransitionCallback()
                }
                else
                {
                    firstFragment.getEnterTransitionCallback()
                }
            }

            else ->
            {
                // The event is delivered only once.
                if (!shutdown)
                {
                    (lock as androidx.lifecycle.x_2).e(owner as androidx.lifecycle.m_2)

                    shutdown = true
                }
            }
        }
    }
}
