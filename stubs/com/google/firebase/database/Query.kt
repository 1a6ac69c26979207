// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database SDK): a location in the
// stand-in's in-memory tree with an optional limitToLast; value listeners on it get the matching
// children in key order.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.database.core.Tree

open class Query internal constructor(
    internal val path: List<String>,
    private val limitLast: Int? = null
) {
    val ref: DatabaseReference
        get() = DatabaseReference(path)

    fun limitToLast(limit: Int): Query {
        require(limit > 0) { "Limit must be a positive integer!" }
        return Query(path, limit)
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

    /** The keys of [node]'s children in key order within this query's limit (null: no limit). */
    internal fun childOrder(node: Any?): List<String>? {
        if (limitLast == null) return null
        val children = (node as? Map<*, *>) ?: return null
        return children.keys.map { it as String }.takeLast(limitLast)
    }
}
