package com.pelrotro.zendenex.ui

import android.util.Log
import androidx.core.content.edit
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelrotro.zendenex.R
import prefs.PrefsHelper

/**
 * The splash screen's anonymous sign-in result. A success stores the new uid as the anonymous id
 * that keys this device's wallet and player node. Either way the splash goes on to route after
 * 3000 ms, as it does for a user already signed in; a failure is reported.
 */
class SignInListener(private val mode: Int, private val auth: FirebaseAuth, private val activity: SplashActivity) :
    OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            Log.d("SplashActivity", "signInAnonymously:success UID: ${auth.currentUser?.uid}")
            PrefsHelper.preferences().edit { putString(activity.getString(R.string.anonymous_uid), auth.currentUser?.uid) }
        } else {
            Log.w("SplashActivity", "signInAnonymously:failure", task.exception)
            task.exception?.let { FirebaseCrashlytics.getInstance().recordException(it) }
        }
        activity.mainHandler.postDelayed(activity.routeRunnable, 3000)
    }
}
