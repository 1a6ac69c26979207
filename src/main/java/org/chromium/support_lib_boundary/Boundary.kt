// The WebView support-library boundary interfaces (shipped inside androidx.webkit, which is not on
// the class path) that TypedHolder's web-message listener uses.
package org.chromium.support_lib_boundary

import android.net.Uri
import android.webkit.WebView
import java.lang.reflect.InvocationHandler
import java.util.concurrent.Callable

interface WebMessageListenerBoundaryInterface {
    fun getSupportedFeatures(): Array<String>
    fun onPostMessage(view: WebView, message: InvocationHandler, sourceOrigin: Uri, isMainFrame: Boolean, replyProxy: InvocationHandler)
}

interface WebMessageBoundaryInterface {
    val data: String?
    val ports: Array<InvocationHandler>
    val messagePayload: InvocationHandler
}

interface WebMessagePayloadBoundaryInterface {
    val type: Int
    val asString: String?
    val asArrayBuffer: ByteArray
}

interface WebMessagePortBoundaryInterface

interface JsReplyProxyBoundaryInterface {
    fun getOrCreatePeer(creator: Callable<Any>): Any
}
