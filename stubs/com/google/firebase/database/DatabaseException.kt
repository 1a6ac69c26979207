// Stand-in for com.google.firebase.database.DatabaseException (Firebase Realtime Database SDK).
package com.google.firebase.database

class DatabaseException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
