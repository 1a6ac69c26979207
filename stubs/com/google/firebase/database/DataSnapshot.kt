// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database SDK): an immutable
// copy of a location of the stand-in's tree; value gives plain maps/lists/Long/Double/String/Boolean,
// getValue(Class) maps them into the app's model classes.
package com.google.firebase.database

import com.google.firebase.database.core.ObjectMapper
import com.google.firebase.database.core.Tree

class DataSnapshot internal constructor(
    val ref: DatabaseReference,
    internal val node: Any?,
    private val order: List<String>? = null
) {
    val key: String?
        get() = ref.key

    val value: Any?
        get() = Tree.plain(filtered())

    fun <T> getValue(valueType: Class<T>): T? = ObjectMapper.fromPlain(Tree.plain(filtered()), valueType)

    fun exists(): Boolean = node != null

    fun child(path: String): DataSnapshot {
        var n: Any? = node
        // The child is read from the whole stored node and ignores limitToLast, so a key outside
        // the limit still exists here; the SDK's query snapshot has only the limited children.
        for (k in DatabaseReference.split(path)) n = (n as? Map<*, *>)?.get(k)
        return DataSnapshot(ref.child(path), n)
    }

    fun hasChildren(): Boolean = childrenCount > 0

    val childrenCount: Long
        get() = (order?.size ?: (node as? Map<*, *>)?.size ?: 0).toLong()

    val children: Iterable<DataSnapshot>
        get() {
            val map = node as? Map<*, *> ?: return emptyList()
            val keys = order ?: map.keys.map { it as String }
            return keys.map { DataSnapshot(ref.child(it), map[it]) }
        }

    internal fun filteredNode(): Any? = filtered()

    private fun filtered(): Any? {
        val map = node as? Map<*, *> ?: return node
        if (order == null) return node
        val out = java.util.TreeMap<String, Any>(com.google.firebase.database.core.KeyComparator)
        for (k in order) map[k]?.let { out[k] = it }
        return if (out.isEmpty()) null else out
    }

    override fun toString(): String = "DataSnapshot { key = $key, value = ${Tree.plain(filtered())} }"
}
