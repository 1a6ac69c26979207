// Stand-in for com.google.firebase.database.ServerValue (Firebase Realtime Database SDK): placeholders
// that the in-memory tree resolves when the write is applied (the "server" time is the local clock
// plus .info/serverTimeOffset, which is 0 here).
package com.google.firebase.database

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}
