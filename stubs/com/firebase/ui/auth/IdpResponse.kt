// Stand-in for com.firebase.ui.auth.IdpResponse (FirebaseUI Auth): what a sign-in returned (the account's
// email and provider, or an error), carried in the result intent of the stand-in sign-in screen.
package com.firebase.ui.auth

import android.content.Intent

class IdpResponse internal constructor(
    val email: String?,
    val providerType: String?,
    val isNewUser: Boolean,
    val error: FirebaseUiException?
) {
    fun isSuccessful(): Boolean = error == null

    fun toIntent(): Intent = Intent()
        .putExtra(EXTRA_EMAIL, email)
        .putExtra(EXTRA_PROVIDER, providerType)
        .putExtra(EXTRA_NEW_USER, isNewUser)
        .apply {
            if (error != null) {
                putExtra(EXTRA_ERROR_CODE, error.errorCode)
                putExtra(EXTRA_ERROR_MESSAGE, error.message)
            }
        }

    companion object {
        private const val EXTRA_EMAIL = "extra_idp_email"
        private const val EXTRA_PROVIDER = "extra_idp_provider"
        private const val EXTRA_NEW_USER = "extra_idp_new_user"
        private const val EXTRA_ERROR_CODE = "extra_idp_error_code"
        private const val EXTRA_ERROR_MESSAGE = "extra_idp_error_message"

        /** null when the flow was backed out of (no result data). */
        @JvmStatic
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? {
            if (resultIntent == null || !resultIntent.hasExtra(EXTRA_PROVIDER) && !resultIntent.hasExtra(EXTRA_ERROR_CODE)) return null
            val error = if (resultIntent.hasExtra(EXTRA_ERROR_CODE)) FirebaseUiException(
                resultIntent.getIntExtra(EXTRA_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR),
                resultIntent.getStringExtra(EXTRA_ERROR_MESSAGE) ?: "Sign-in failed"
            ) else null
            return IdpResponse(
                resultIntent.getStringExtra(EXTRA_EMAIL),
                resultIntent.getStringExtra(EXTRA_PROVIDER),
                resultIntent.getBooleanExtra(EXTRA_NEW_USER, false),
                error
            )
        }
    }
}
