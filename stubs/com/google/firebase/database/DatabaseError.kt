// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database SDK): the error
// handed to ValueEventListener.onCancelled and to completion listeners.
package com.google.firebase.database

class DatabaseError(val code: Int, val message: String, val details: String = "") {

    fun toException(): DatabaseException = DatabaseException("Firebase Database error: $message")

    override fun toString(): String = "DatabaseError: $message"

    companion object {
        const val DISCONNECTED = -4
        const val OVERRIDDEN_BY_SET = -9
        const val PERMISSION_DENIED = -3
        const val WRITE_CANCELED = -25
        const val UNKNOWN_ERROR = -999

        @JvmStatic
        fun fromException(e: Throwable): DatabaseError =
            DatabaseError(UNKNOWN_ERROR, e.message ?: e.toString())
    }
}
