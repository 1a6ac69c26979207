// Stand-in for com.facebook.CallbackManager (Facebook SDK core): routes activity results to the callbacks
// that dialogs registered under their request codes.
package com.facebook

import android.content.Intent

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /** Where dialogs register their result handlers (the SDK's CallbackManagerImpl.registerCallback). */
    fun registerCallback(requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Boolean)

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = Impl()
    }

    private class Impl : CallbackManager {
        private val callbacks = HashMap<Int, (Int, Intent?) -> Boolean>()

        override fun registerCallback(requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Boolean) {
            callbacks[requestCode] = callback
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            callbacks[requestCode]?.invoke(resultCode, data) ?: false
    }
}
