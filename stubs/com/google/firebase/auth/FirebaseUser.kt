// Stand-in for com.google.firebase.auth.FirebaseUser and UserInfo (Firebase Auth): a signed-in account of
// the Auth stand-in, anonymous or with an email provider ("password").
package com.google.firebase.auth

import android.net.Uri

interface UserInfo {
    val uid: String
    val providerId: String
    val email: String?
    val displayName: String?
}

class FirebaseUser internal constructor(
    override val uid: String,
    val isAnonymous: Boolean,
    override val email: String? = null,
    override val displayName: String? = null,
    val photoUrl: Uri? = null
) : UserInfo {

    override val providerId: String
        get() = "firebase"

    /** The "firebase" entry first, then one entry per linked sign-in provider (none when anonymous). */
    val providerData: List<UserInfo>
        get() {
            val list = ArrayList<UserInfo>()
            list.add(this)
            if (!isAnonymous) list.add(ProviderEntry(uid, "password", email, displayName))
            return list
        }

    private class ProviderEntry(
        override val uid: String,
        override val providerId: String,
        override val email: String?,
        override val displayName: String?
    ) : UserInfo
}
