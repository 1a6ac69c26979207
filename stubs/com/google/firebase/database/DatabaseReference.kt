// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database SDK): a path
// in the stand-in's one in-memory tree; writes apply at once, fire the affected value listeners and
// complete their Task / CompletionListener on the main looper.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.database.core.PushIdGenerator
import com.google.firebase.database.core.Tree

class DatabaseReference internal constructor(path: List<String>) : Query(path) {

    fun interface CompletionListener {
        fun onComplete(error: DatabaseError?, ref: DatabaseReference)
    }

    /** The last path segment, or null at the root. */
    @get:JvmName("key")
    val key: String?
        get() = path.lastOrNull()

    /** The SDK's Java getter, for callers that spell it so. */
    fun getKey(): String? = key

    val parent: DatabaseReference?
        get() = if (path.isEmpty()) null else DatabaseReference(path.dropLast(1))

    val root: DatabaseReference
        get() = DatabaseReference(emptyList())

    val database: FirebaseDatabase
        get() = FirebaseDatabase.getInstance()

    fun child(pathString: String): DatabaseReference = DatabaseReference(path + split(pathString))

    /** A child with a new unique, time-ordered key. */
    fun push(): DatabaseReference = DatabaseReference(path + PushIdGenerator.next())

    fun setValue(value: Any?): Task<Void> = complete(null) { Tree.set(path, value) }

    fun setValue(value: Any?, listener: CompletionListener?) {
        complete(listener) { Tree.set(path, value) }
    }

    fun updateChildren(update: Map<String, Any?>): Task<Void> = complete(null) { Tree.update(path, update) }

    fun updateChildren(update: Map<String, Any?>, listener: CompletionListener?) {
        complete(listener) { Tree.update(path, update) }
    }

    fun removeValue(): Task<Void> = complete(null) { Tree.set(path, null) }

    fun removeValue(listener: CompletionListener?) {
        complete(listener) { Tree.set(path, null) }
    }

    fun onDisconnect(): OnDisconnect = OnDisconnect(path)

    /** Invalid data or a write under .info throws at once, as in the SDK; the write itself never fails. */
    private fun complete(listener: CompletionListener?, write: () -> Unit): Task<Void> {
        val source = TaskCompletionSource<Void>()
        write()
        Tree.post {
            listener?.onComplete(null, this)
            source.setResult(null)
        }
        return source.task
    }

    override fun equals(other: Any?): Boolean = other is DatabaseReference && other.path == path

    override fun hashCode(): Int = path.hashCode()

    override fun toString(): String = FirebaseDatabase.URL + path.joinToString("/", prefix = "/")

    companion object {
        /** Splits a path; empty segments are dropped, so child("") names the same location. */
        internal fun split(pathString: String): List<String> = pathString.split('/').filter { it.isNotEmpty() }
    }
}
