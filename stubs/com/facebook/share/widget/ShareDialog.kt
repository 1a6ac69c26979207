// Stand-in for com.facebook.share.widget.ShareDialog (Facebook Share SDK): Facebook's servers and app are
// not reachable, so show() records the content (lastShown / shown) and reports success to the callback
// registered through registerCallback, via the CallbackManager as the SDK's activity result would.
package com.facebook.share.widget

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent

class ShareDialog(val activity: Activity) {

    private var callbackManager: CallbackManager? = null

    /** Everything this dialog was asked to share, in order. */
    val shown = ArrayList<ShareLinkContent>()

    val lastShown: ShareLinkContent?
        get() = shown.lastOrNull()

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>) {
        this.callbackManager = callbackManager
        callbackManager.registerCallback(REQUEST_CODE) { resultCode, data ->
            when {
                resultCode == Activity.RESULT_OK && data?.getStringExtra(EXTRA_ERROR) != null ->
                    callback.onError(FacebookException(data.getStringExtra(EXTRA_ERROR)))
                resultCode == Activity.RESULT_OK -> callback.onSuccess(Sharer.Result())
                else -> callback.onCancel()
            }
            true
        }
    }

    fun canShow(content: ShareLinkContent): Boolean = content.contentUrl != null

    fun show(content: ShareLinkContent) {
        shown.add(content)
        val manager = callbackManager ?: return
        val result = if (canShow(content)) Intent()
        else Intent().putExtra(EXTRA_ERROR, "Unable to show the provided content")
        Handler(Looper.getMainLooper()).post {
            manager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, result)
        }
    }

    companion object {
        const val REQUEST_CODE = 0xface
        private const val EXTRA_ERROR = "com.facebook.platform.status.ERROR_DESCRIPTION"
    }
}
