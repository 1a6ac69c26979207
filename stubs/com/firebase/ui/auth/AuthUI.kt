// Stand-in for com.firebase.ui.auth.AuthUI (FirebaseUI Auth): AuthUI.getInstance(..)
// .createSignInIntentBuilder() with IdpConfig builders for the email, Google and Facebook providers; the
// built intent opens the stand-in sign-in screen (KickoffActivity), which signs the Firebase Auth stand-in
// in with an email account.
package com.firebase.ui.auth

import android.content.Intent
import com.google.firebase.FirebaseApp

class AuthUI private constructor(private val app: FirebaseApp) {

    class IdpConfig private constructor(val providerId: String) {

        class EmailBuilder {
            fun build(): IdpConfig = IdpConfig(EMAIL_PROVIDER)
        }

        class GoogleBuilder {
            fun build(): IdpConfig = IdpConfig(GOOGLE_PROVIDER)
        }

        class FacebookBuilder {
            fun build(): IdpConfig = IdpConfig(FACEBOOK_PROVIDER)
        }

        override fun toString(): String = "IdpConfig{providerId='$providerId'}"
    }

    inner class SignInIntentBuilder internal constructor() {
        private var logo = NO_LOGO

        fun setAvailableProviders(idpConfigs: List<IdpConfig>): SignInIntentBuilder = apply {
            require(idpConfigs.isNotEmpty()) { "idpConfigs cannot be empty" }
            require(idpConfigs.map { it.providerId }.toSet().size == idpConfigs.size) {
                "Each provider can only be set once."
            }
        }

        fun setLogo(logo: Int): SignInIntentBuilder = apply { this.logo = logo }

        /** The stand-in has no credential store; the flags change nothing. */
        fun setIsSmartLockEnabled(enableCredentials: Boolean, enableHints: Boolean): SignInIntentBuilder = this

        fun build(): Intent = Intent(app.applicationContext, KickoffActivity::class.java)
            .putExtra(KickoffActivity.EXTRA_LOGO, logo)
    }

    fun createSignInIntentBuilder(): SignInIntentBuilder = SignInIntentBuilder()

    companion object {
        const val EMAIL_PROVIDER = "password"
        const val GOOGLE_PROVIDER = "google.com"
        const val FACEBOOK_PROVIDER = "facebook.com"
        const val NO_LOGO = -1

        @JvmStatic
        fun getInstance(app: FirebaseApp): AuthUI = AuthUI(app)
    }
}
