// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth): no server. Anonymous sign-in makes
// a fresh uid; an email sign-in (used by the FirebaseUI stand-in) gives the same uid for the same email
// within the process; currentUser stays signed in for the life of the process.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.completeLater
import com.google.firebase.failLater
import java.util.UUID

class FirebaseAuth private constructor() {

    @Volatile
    @get:JvmName("currentUser")
    var currentUser: FirebaseUser? = null
        private set

    /** The SDK's Java getter, for callers that spell it so. */
    fun getCurrentUser(): FirebaseUser? = currentUser

    private val accounts = HashMap<String, Pair<String, String>>() // email -> (uid, password)

    fun signInAnonymously(): Task<AuthResult> {
        val user = FirebaseUser(newUid(), true)
        currentUser = user
        return completeLater(AuthResult(user))
    }

    /** Signs in an existing email account, or creates it on first use (as FirebaseUI's email flow does). */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val known = synchronized(accounts) { accounts[email.lowercase()] }
        if (known != null && known.second != password) {
            return failLater(FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid."))
        }
        val uid = known?.first ?: synchronized(accounts) {
            newUid().also { accounts[email.lowercase()] = it to password }
        }
        val user = FirebaseUser(uid, false, email)
        currentUser = user
        return completeLater(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    private fun newUid(): String = UUID.randomUUID().toString().replace("-", "").substring(0, 28)

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
