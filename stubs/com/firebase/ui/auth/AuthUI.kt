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
        private var providers: List<IdpConfig> = listOf(IdpConfig.EmailBuilder().build())
        private var logo = NO_LOGO
        private var theme = 0
        private var enableCredentials = true
        private var enableHints = true

        fun setAvailableProviders(idpConfigs: List<IdpConfig>): SignInIntentBuilder = apply {
            require(idpConfigs.isNotEmpty()) { "idpConfigs cannot be empty" }
            require(idpConfigs.map { it.providerId }.toSet().size == idpConfigs.size) {
                "Each provider can only be set once."
            }
            providers = ArrayList(idpConfigs)
        }

        fun setLogo(logo: Int): SignInIntentBuilder = apply { this.logo = logo }

        fun setTheme(theme: Int): SignInIntentBuilder = apply { this.theme = theme }

        fun setIsSmartLockEnabled(enabled: Boolean): SignInIntentBuilder = setIsSmartLockEnabled(enabled, enabled)

        fun setIsSmartLockEnabled(enableCredentials: Boolean, enableHints: Boolean): SignInIntentBuilder = apply {
            this.enableCredentials = enableCredentials
            this.enableHints = enableHints
        }

        fun build(): Intent = Intent(app.applicationContext, KickoffActivity::class.java)
            .putStringArrayListExtra(KickoffActivity.EXTRA_PROVIDERS, ArrayList(providers.map { it.providerId }))
            .putExtra(KickoffActivity.EXTRA_LOGO, logo)
            .putExtra(KickoffActivity.EXTRA_THEME, theme)
    }

    fun createSignInIntentBuilder(): SignInIntentBuilder = SignInIntentBuilder()

    companion object {
        const val EMAIL_PROVIDER = "password"
        const val GOOGLE_PROVIDER = "google.com"
        const val FACEBOOK_PROVIDER = "facebook.com"
        const val NO_LOGO = -1

        @JvmStatic
        fun getInstance(): AuthUI = AuthUI(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp): AuthUI = AuthUI(app)
    }
}
