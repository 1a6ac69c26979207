// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database SDK): the error
// handed to ValueEventListener.onCancelled.
package com.google.firebase.database

class DatabaseError(val code: Int, val message: String) {

    override fun toString(): String = "DatabaseError: $message"
}
