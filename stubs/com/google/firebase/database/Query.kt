// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database SDK): a location in the
// stand-in's in-memory tree with optional ordering (by key or by a child's value) and limits; value
// listeners on it get the matching children in that order.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.database.core.Tree

open class Query internal constructor(
    internal val path: List<String>,
    private val orderChild: String? = null,
    private val limitFirst: Int? = null,
    private val limitLast: Int? = null
) {
    val ref: DatabaseReference
        get() = DatabaseReference(path)

    fun orderByChild(path: String): Query = Query(this.path, path, limitFirst, limitLast)

    fun orderByKey(): Query = Query(path, null, limitFirst, limitLast)

    fun limitToFirst(limit: Int): Query {
        require(limit > 0) { "Limit must be a positive integer!" }
        return Query(path, orderChild, limit, null)
    }

    fun limitToLast(limit: Int): Query {
        require(limit > 0) { "Limit must be a positive integer!" }
        return Query(path, orderChild, null, limit)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Tree.addListener(this, listener, false)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Tree.addListener(this, listener, true)
    }

    fun removeEventListener(listener: ValueEventListener) {
        Tree.removeListener(this, listener)
    }

    fun get(): Task<DataSnapshot> {
        val source = TaskCompletionSource<DataSnapshot>()
        val snapshot = Tree.snapshotFor(this)
        Tree.post { source.setResult(snapshot) }
        return source.task
    }

    fun keepSynced(keepSynced: Boolean) {}

    /** The keys of [node]'s children in this query's order and within its limits (null: plain key order). */
    internal fun childOrder(node: Any?): List<String>? {
        if (orderChild == null && limitFirst == null && limitLast == null) return null
        val children = (node as? Map<*, *>) ?: return null
        var keys = children.keys.map { it as String }
        if (orderChild != null) {
            val childPath = DatabaseReference.split(orderChild)
            keys = keys.sortedWith { a, b ->
                val c = compareValues(valueAt(children[a], childPath), valueAt(children[b], childPath))
                if (c != 0) c else com.google.firebase.database.core.KeyComparator.compare(a, b)
            }
        }
        if (limitFirst != null) keys = keys.take(limitFirst)
        if (limitLast != null) keys = keys.takeLast(limitLast)
        return keys
    }

    private fun valueAt(node: Any?, childPath: List<String>): Any? {
        var n = node
        for (k in childPath) n = (n as? Map<*, *>)?.get(k) ?: return null
        return n
    }

    /** null < false < true < numbers < strings < objects, as the database orders child values. */
    private fun compareValues(a: Any?, b: Any?): Int {
        val ra = rank(a)
        val rb = rank(b)
        if (ra != rb) return ra.compareTo(rb)
        return when (a) {
            is Boolean -> a.compareTo(b as Boolean)
            is Number -> a.toDouble().compareTo((b as Number).toDouble())
            is String -> a.compareTo(b as String)
            else -> 0
        }
    }

    private fun rank(v: Any?): Int = when (v) {
        null -> 0
        false -> 1
        true -> 2
        is Number -> 3
        is String -> 4
        else -> 5
    }
}
