// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth): a signed-in account of the Auth
// stand-in, anonymous or with an email.
package com.google.firebase.auth

import android.net.Uri

class FirebaseUser internal constructor(
    val uid: String,
    val isAnonymous: Boolean,
    val email: String? = null,
    val photoUrl: Uri? = null
)
