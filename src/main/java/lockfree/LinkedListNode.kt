/*
 * Node of a doubly linked list whose links are changed by compare-and-set through field updaters,
 * with no locks. Subclasses decide through isRemoved which nodes count as removed. unlink skips
 * over such nodes when joining neighbours, and getNext reports the REMOVED marker as null.
 */
package lockfree

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/*Symmetric double link list node*/
abstract class LinkedListNode(
    prev: LinkedListNode?,
) {
    companion object {
        /**
         * The updaters find the backing fields by their exact names, so renaming a field makes
         * class initialisation fail.
         */
        @JvmField
        val NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LinkedListNode::class.java, Any::class.java, "_next\$volatile")

        @JvmField
        val PREV_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LinkedListNode::class.java, Any::class.java, "_prev\$volatile")
    }

    @Volatile
    private var `_next$volatile`: Any? = null

    fun getNext(): LinkedListNode? {
        val next = NEXT_UPDATER.get(this)
        return if (next === REMOVED) null else (next as LinkedListNode?)
    }

    fun unlink() {
        // Links the nearest alive neighbours to each other, starting over while either of them is removed meanwhile
        if (getNext() == null) return
        outer@ while (true) {
            var prev: LinkedListNode? = PREV_UPDATER.get(this) as LinkedListNode?
            while (prev != null && prev.isRemoved()) prev = PREV_UPDATER.get(prev) as LinkedListNode?

            var next: LinkedListNode = getNext()!!
            // If the run of removed nodes ends, next stays on the last node reached.
            while (next.isRemoved()) next = next.getNext() ?: break

            while (true) {
                var nextPrev = PREV_UPDATER.get(next)
                // A successor whose prev is null keeps null, so a cleared back link is not
                // restored.
                var newPrev: LinkedListNode? = if (nextPrev == null) null else prev
                if (PREV_UPDATER.compareAndSet(next, nextPrev, newPrev)) {
                    if (prev != null) {
                        NEXT_UPDATER.set(prev, next)
                    }
                    // Starts over if a neighbour was removed during the swap.
                    if ((next.isRemoved() && next.getNext() != null) || (prev?.isRemoved() == true)) continue@outer
                    return
                } else continue
            }
        }
    }

    fun clearPrev() {
        // After this, unlink leaves the next node's prev null.
        PREV_UPDATER.set(this, null)
    }

    abstract fun isRemoved(): Boolean
    @Volatile
    private var `_prev$volatile`: Any? = prev
}
