// Part of the Firebase stand-ins (Auth, Firestore, Remote Config): their Tasks complete on the main looper after the
// call returns, as the SDK's listeners are called there.
package com.google.firebase

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

internal fun <T> completeLater(result: T?): Task<T> {
    val source = TaskCompletionSource<T>()
    Handler(Looper.getMainLooper()).post { source.setResult(result) }
    return source.task
}

internal fun <T> failLater(e: Exception): Task<T> {
    val source = TaskCompletionSource<T>()
    Handler(Looper.getMainLooper()).post { source.setException(e) }
    return source.task
}
