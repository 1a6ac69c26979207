// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database SDK): no server;
// every instance works on the stand-in's one in-memory tree for the process (core.Tree).
// .info/connected reads true (false after goOffline(), which also runs the queued onDisconnect writes)
// and .info/serverTimeOffset reads 0.
package com.google.firebase.database

import com.google.firebase.database.core.Tree

class FirebaseDatabase private constructor() {

    /** Kept for the caller; the tree lives in memory for the process either way. */
    private var persistence = false

    fun getReference(): DatabaseReference = DatabaseReference(emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(DatabaseReference.split(path))

    fun setPersistenceEnabled(isEnabled: Boolean) {
        persistence = isEnabled
    }

    fun goOffline() = Tree.changeConnection(false)

    fun goOnline() = Tree.changeConnection(true)

    companion object {
        internal const val URL = "https://zendenex-default-rtdb.firebaseio.com"
        private val shared by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared
    }
}
