// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics): nothing is
// uploaded; recorded exceptions and log lines are written to the log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "non-fatal recorded", throwable)
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun setUserId(identifier: String) {
        Log.i(TAG, "user id $identifier")
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
