// Stand-in for com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
// (firebase-appcheck-playintegrity): a provider factory object for the App Check stand-in.
package com.google.firebase.appcheck.playintegrity

import com.google.firebase.appcheck.AppCheckProviderFactory

class PlayIntegrityAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
    companion object {
        private val shared by lazy { PlayIntegrityAppCheckProviderFactory() }

        @JvmStatic
        fun getInstance(): PlayIntegrityAppCheckProviderFactory = shared
    }
}
