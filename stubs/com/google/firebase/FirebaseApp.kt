// Stand-in for com.google.firebase.FirebaseApp (firebase-common): holds the application context that the
// other Firebase stand-ins use; no google-services configuration is read.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        @Volatile
        private var default: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? {
            synchronized(this) {
                // A new Application (a new test run in the same process) replaces the context.
                val app = FirebaseApp(context.applicationContext ?: context)
                default = app
                return app
            }
        }

        @JvmStatic
        fun getInstance(): FirebaseApp = default
            ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.")
    }
}
