// Stand-in for com.firebase.ui.auth.IdpResponse (FirebaseUI Auth): what a sign-in returned (the account's
// email, or an error), carried in the result intent of the stand-in sign-in screen.
package com.firebase.ui.auth

import android.content.Intent

class IdpResponse internal constructor(
    val email: String?,
    val error: FirebaseUiException?
) {
    fun toIntent(): Intent = Intent()
        .putExtra(EXTRA_EMAIL, email)
        .apply {
            if (error != null) {
                putExtra(EXTRA_ERROR_CODE, error.errorCode)
                putExtra(EXTRA_ERROR_MESSAGE, error.message)
            }
        }

    companion object {
        private const val EXTRA_EMAIL = "extra_idp_email"
        private const val EXTRA_ERROR_CODE = "extra_idp_error_code"
        private const val EXTRA_ERROR_MESSAGE = "extra_idp_error_message"

        /** null when the flow was backed out of (no result data). */
        @JvmStatic
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? {
            if (resultIntent == null || !resultIntent.hasExtra(EXTRA_EMAIL) && !resultIntent.hasExtra(EXTRA_ERROR_CODE)) return null
            val error = if (resultIntent.hasExtra(EXTRA_ERROR_CODE)) FirebaseUiException(
                resultIntent.getIntExtra(EXTRA_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR),
                resultIntent.getStringExtra(EXTRA_ERROR_MESSAGE) ?: "Sign-in failed"
            ) else null
            return IdpResponse(
                resultIntent.getStringExtra(EXTRA_EMAIL),
                error
            )
        }
    }
}
