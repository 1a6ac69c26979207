// Stand-in for com.firebase.ui.auth.ErrorCodes (FirebaseUI Auth): the error codes of a failed sign-in.
package com.firebase.ui.auth

object ErrorCodes {
    const val UNKNOWN_ERROR = 0
    const val NO_NETWORK = 1
}

class FirebaseUiException(val errorCode: Int, message: String) : Exception(message)
