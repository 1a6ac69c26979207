// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database SDK): a path
// in the stand-in's one in-memory tree; writes apply at once, fire the affected value listeners and
// complete their Task on the main looper.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.database.core.PushIdGenerator
import com.google.firebase.database.core.Tree

class DatabaseReference internal constructor(path: List<String>) : Query(path) {

    /** The last path segment, or null at the root. */
    val key: String?
        get() = path.lastOrNull()

    val parent: DatabaseReference?
        get() = if (path.isEmpty()) null else DatabaseReference(path.dropLast(1))

    fun child(pathString: String): DatabaseReference = DatabaseReference(path + split(pathString))

    /** A child with a new unique, time-ordered key. */
    fun push(): DatabaseReference = DatabaseReference(path + PushIdGenerator.next())

    fun setValue(value: Any?): Task<Void> = complete { Tree.set(path, value) }

    fun removeValue(): Task<Void> = complete { Tree.set(path, null) }

    fun onDisconnect(): OnDisconnect = OnDisconnect(path)

    /** The handler runs at once on the calling thread; onComplete follows on the main looper. */
    fun runTransaction(handler: Transaction.Handler) = Tree.transaction(path, handler)

    /** Invalid data or a write under .info throws at once, as in the SDK; the write itself never fails. */
    private fun complete(write: () -> Unit): Task<Void> {
        val source = TaskCompletionSource<Void>()
        write()
        Tree.post {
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
