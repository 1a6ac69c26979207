// Stand-in for FirebaseUI Auth's "welcome back" provider prompt (com.firebase.ui.auth.ui.idp.WelcomeBackIdpPrompt):
// only what ui.clicks.ActionClickListener calls. Signing in with the provider opens the
// stand-in sign-in screen (KickoffActivity).
package com.firebase.ui.auth.ui.idp

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.firebase.ui.auth.KickoffActivity
import com.google.firebase.auth.FirebaseAuth

class WelcomeBackIdpPrompt : AppCompatActivity() {
    val auth: FirebaseAuth
        get() = FirebaseAuth.getInstance()

    val handler = ProviderHandler()

    class ProviderHandler {
        fun startSignIn(auth: FirebaseAuth, activity: Activity, providerId: String) {
            activity.startActivity(Intent(activity, KickoffActivity::class.java))
        }
    }
}
