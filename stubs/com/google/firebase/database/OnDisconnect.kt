// Stand-in for com.google.firebase.database.OnDisconnect (Firebase Realtime Database SDK): writes queued
// in the stand-in's tree; the stand-in never goes offline, so they are only kept until cancelled.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.database.core.Tree

class OnDisconnect internal constructor(private val path: List<String>) {

    fun setValue(value: Any?): Task<Void> {
        Tree.queueOnDisconnect(path, value)
        return Tasks.forResult(null)
    }

    fun removeValue(): Task<Void> {
        Tree.queueOnDisconnect(path, null)
        return Tasks.forResult(null)
    }

    fun cancel(): Task<Void> {
        Tree.cancelOnDisconnect(path)
        return Tasks.forResult(null)
    }
}
