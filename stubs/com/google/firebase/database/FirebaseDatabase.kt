// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database SDK): no server;
// every instance works on the stand-in's one in-memory tree for the process (core.Tree).
// .info/connected reads true and .info/serverTimeOffset reads 0.
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    fun getReference(path: String): DatabaseReference = DatabaseReference(DatabaseReference.split(path))

    /** The tree lives in memory for the process either way. */
    fun setPersistenceEnabled(isEnabled: Boolean) {
    }

    companion object {
        internal const val URL = "https://zendenex-default-rtdb.firebaseio.com"
        private val shared by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared
    }
}
