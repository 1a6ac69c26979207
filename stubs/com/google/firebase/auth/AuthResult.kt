// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth): the result of a sign-in Task.
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?)
