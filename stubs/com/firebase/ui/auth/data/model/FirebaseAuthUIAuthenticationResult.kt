// Stand-in for com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult (FirebaseUI Auth).
package com.firebase.ui.auth.data.model

import com.firebase.ui.auth.IdpResponse

class FirebaseAuthUIAuthenticationResult(val resultCode: Int, val idpResponse: IdpResponse?) {
    override fun toString(): String = "FirebaseAuthUIAuthenticationResult{resultCode=$resultCode, idpResponse=$idpResponse}"
}
