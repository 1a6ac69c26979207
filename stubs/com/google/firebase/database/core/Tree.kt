// Part of the stand-in for the Firebase Realtime Database SDK: the one in-memory tree per process that
// every DatabaseReference reads and writes (so a host and its guests in one run see each other's
// writes), the registered value listeners, and delivery of their events on the main looper.
package com.google.firebase.database.core

import android.os.Handler
import android.os.Looper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.Query
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import java.util.TreeMap

/** Children are ordered as the database orders keys: 32-bit integer keys first (numerically), then strings. */
object KeyComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        val ia = a.toIntOrNull()
        val ib = b.toIntOrNull()
        return when {
            ia != null && ib != null -> if (ia != ib) ia.compareTo(ib) else a.length.compareTo(b.length)
            ia != null -> -1
            ib != null -> 1
            else -> a.compareTo(b)
        }
    }
}

object Tree {
    private val lock = Any()

    /** Root node: TreeMap<String, Any> whose values are nodes or leaves (String, Long, Double, Boolean). */
    private var root: TreeMap<String, Any> = TreeMap(KeyComparator)

    /** Values under ".info": the stand-in is always connected. */
    const val connected = true
    const val SERVER_TIME_OFFSET = 0L

    private class Registration(val query: Query, val listener: ValueEventListener, val single: Boolean) {
        var active = true
        var delivered = false
        var last: Any? = null
    }

    private val registrations = ArrayList<Registration>()
    private val onDisconnect = LinkedHashMap<List<String>, Any?>()

    /** Listener events and completions are delivered on the main looper, as the SDK delivers them. */
    fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /**
     * Stand-in setting for tests that share one process: empties the tree, drops every listener and
     * queued onDisconnect write.
     */
    fun reset() = synchronized(lock) {
        root = TreeMap(KeyComparator)
        for (reg in registrations) reg.active = false
        registrations.clear()
        onDisconnect.clear()
    }

    // ---------------------------------------------------------------- reading

    fun read(path: List<String>): Any? = synchronized(lock) { deepCopy(nodeAt(path)) }

    private fun nodeAt(path: List<String>): Any? {
        if (path.firstOrNull() == ".info") {
            return when (path.getOrNull(1)) {
                null -> TreeMap<String, Any>(KeyComparator).apply {
                    put("connected", connected); put("serverTimeOffset", SERVER_TIME_OFFSET)
                }
                "connected" -> if (path.size == 2) connected else null
                "serverTimeOffset" -> if (path.size == 2) SERVER_TIME_OFFSET else null
                else -> null
            }
        }
        var node: Any? = root
        for (key in path) {
            node = (node as? Map<*, *>)?.get(key) ?: return null
        }
        return node
    }

    fun snapshotFor(query: Query): DataSnapshot = synchronized(lock) { snapshotLocked(query) }

    private fun snapshotLocked(query: Query): DataSnapshot {
        val node = deepCopy(nodeAt(query.path))
        return DataSnapshot(query.ref, node, query.childOrder(node))
    }

    // ---------------------------------------------------------------- writing

    fun set(path: List<String>, value: Any?) {
        checkWritable(path)
        synchronized(lock) {
            setLocked(path, toNode(resolveServerValues(ObjectMapper.toPlain(value))))
            fireLocked(listOf(path))
        }
    }

    fun update(path: List<String>, values: Map<String, Any?>) {
        checkWritable(path)
        synchronized(lock) {
            val changed = ArrayList<List<String>>()
            // Paths that overlap, where one key is an ancestor of another, are each written in
            // turn and the later one wins; the SDK's updateChildren rejects such an update with a
            // DatabaseException.
            for ((k, v) in values) {
                val p = path + DatabaseReference.split(k)
                checkWritable(p)
                setLocked(p, toNode(resolveServerValues(ObjectMapper.toPlain(v))))
                changed.add(p)
            }
            fireLocked(changed)
        }
    }

    /** The handler reads and writes under the lock, so no other write comes between. */
    fun transaction(path: List<String>, handler: Transaction.Handler) {
        checkWritable(path)
        // doTransaction runs exactly once, against the stored data; the SDK may call it several
        // times, and its first call can see cached or null data.
        val result = synchronized(lock) {
            // set takes the same (reentrant) lock, so the write follows the read with nothing between.
            handler.doTransaction(MutableData(nodeAt(path))).also { result -> result.data?.let { set(path, it.value) } }
        }
        val snapshot = snapshotFor(DatabaseReference(path))
        post { handler.onComplete(null, result.data != null, snapshot) }
    }

    private fun checkWritable(path: List<String>) {
        if (path.firstOrNull() == ".info") throw DatabaseException("Invalid write location: /${path.joinToString("/")}")
    }

    private fun setLocked(path: List<String>, node: Any?) {
        if (path.isEmpty()) {
            // A leaf written at the root is dropped, and the tree is left empty; the SDK stores it
            // as the root's value.
            @Suppress("UNCHECKED_CAST")
            root = (node as? TreeMap<String, Any>) ?: TreeMap(KeyComparator)
            return
        }
        var parent: TreeMap<String, Any> = root
        val trail = ArrayList<Pair<TreeMap<String, Any>, String>>()
        for (key in path.dropLast(1)) {
            trail.add(parent to key)
            @Suppress("UNCHECKED_CAST")
            val next = parent[key] as? TreeMap<String, Any>
            parent = if (next != null) next else {
                if (node == null) return
                TreeMap<String, Any>(KeyComparator).also { parent[key] = it }
            }
        }
        val last = path.last()
        if (node == null) parent.remove(last) else parent[last] = node
        // Empty parents disappear, as in the database.
        for ((p, k) in trail.asReversed()) {
            val child = p[k] as? Map<*, *>
            if (child != null && child.isEmpty()) p.remove(k) else break
        }
    }

    // ---------------------------------------------------------------- onDisconnect

    fun queueOnDisconnect(path: List<String>, value: Any?) = synchronized(lock) {
        onDisconnect[path] = ObjectMapper.toPlain(value)
    }

    fun cancelOnDisconnect(path: List<String>) = synchronized(lock) {
        onDisconnect.keys.removeAll { it.size >= path.size && it.subList(0, path.size) == path }
    }

    // ---------------------------------------------------------------- listeners

    fun addListener(query: Query, listener: ValueEventListener, single: Boolean) = synchronized(lock) {
        val reg = Registration(query, listener, single)
        registrations.add(reg)
        deliverLocked(reg, snapshotLocked(query))
    }

    fun removeListener(query: Query, listener: ValueEventListener) = synchronized(lock) {
        val it = registrations.iterator()
        while (it.hasNext()) {
            val reg = it.next()
            if (reg.listener === listener && reg.query.path == query.path) {
                reg.active = false
                it.remove()
            }
        }
    }

    private fun fireLocked(changed: List<List<String>>) {
        for (reg in registrations.toList()) {
            if (reg.single) continue
            val p = reg.query.path
            val related = changed.any { c ->
                val n = minOf(c.size, p.size)
                c.subList(0, n) == p.subList(0, n)
            }
            if (related) deliverLocked(reg, snapshotLocked(reg.query))
        }
    }

    private fun deliverLocked(reg: Registration, snapshot: DataSnapshot) {
        val value = snapshot.filteredNode()
        if (reg.delivered && value == reg.last) return
        reg.delivered = true
        reg.last = value
        if (reg.single) {
            registrations.remove(reg)
        }
        post {
            if (reg.single || reg.active) reg.listener.onDataChange(snapshot)
        }
    }

    // ---------------------------------------------------------------- values

    /** Plain value (maps/lists/numbers) -> stored node; nulls and empty maps are dropped. */
    fun toNode(value: Any?): Any? = when (value) {
        null -> null
        is Map<*, *> -> {
            val m = TreeMap<String, Any>(KeyComparator)
            for ((k, v) in value) {
                val key = k.toString()
                validateKey(key)
                toNode(v)?.let { m[key] = it }
            }
            if (m.isEmpty()) null else m
        }
        is List<*> -> {
            val m = TreeMap<String, Any>(KeyComparator)
            value.forEachIndexed { i, v -> toNode(v)?.let { m[i.toString()] = it } }
            if (m.isEmpty()) null else m
        }
        is Double -> if (value == Math.floor(value) && !value.isInfinite() && Math.abs(value) < 9.007199254740992E15) value.toLong() else value
        is Float -> toNode(value.toDouble())
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Long, is String, is Boolean -> value
        else -> toNode(ObjectMapper.toPlain(value))
    }

    private fun validateKey(key: String) {
        // Control characters (U+0000 to U+001F and U+007F) pass this check; the SDK rejects them
        // in keys too.
        if (key.isEmpty() || key.any { it in ".#$[]/" }) throw DatabaseException("Invalid key: $key. Keys must not contain '/', '.', '#', '$', '[', or ']'")
    }

    /** ServerValue.TIMESTAMP becomes the "server" time: the local clock plus the offset (0). */
    private fun resolveServerValues(value: Any?): Any? {
        if (value !is Map<*, *>) return value
        if (value.size == 1 && value[".sv"] == "timestamp") return System.currentTimeMillis() + SERVER_TIME_OFFSET
        val out = LinkedHashMap<String, Any?>()
        for ((k, v) in value) out[k.toString()] = resolveServerValues(v)
        return out
    }

    fun deepCopy(node: Any?): Any? = when (node) {
        is TreeMap<*, *> -> TreeMap<String, Any>(KeyComparator).also { m ->
            for ((k, v) in node) m[k as String] = deepCopy(v)!!
        }
        else -> node
    }

    /** Stored node -> what DataSnapshot.value gives: maps, lists (for 0..n keyed nodes), Long/Double/String/Boolean. */
    fun plain(node: Any?): Any? {
        if (node !is Map<*, *>) return node
        val keys = node.keys.map { it as String }
        val ints = keys.map { it.toIntOrNull() }
        if (ints.all { it != null && it >= 0 } && ints.isNotEmpty()) {
            val max = ints.maxOf { it!! }
            if (max < 2 * keys.size) {
                val list = ArrayList<Any?>()
                for (i in 0..max) list.add(plain(node[i.toString()]))
                return list
            }
        }
        val out = LinkedHashMap<String, Any?>()
        for ((k, v) in node) out[k as String] = plain(v)
        return out
    }
}
