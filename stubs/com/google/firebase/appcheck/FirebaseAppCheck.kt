// Stand-in for com.google.firebase.appcheck.FirebaseAppCheck and AppCheckProviderFactory (Firebase App
// Check): there is no backend to attest to, so installing a provider factory only logs it.
package com.google.firebase.appcheck

import android.util.Log

interface AppCheckProviderFactory

class FirebaseAppCheck private constructor() {
    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
        Log.i("FirebaseAppCheck", "App Check provider installed: ${factory.javaClass.simpleName}")
    }

    companion object {
        private val shared by lazy { FirebaseAppCheck() }

        @JvmStatic
        fun getInstance(): FirebaseAppCheck = shared
    }
}
