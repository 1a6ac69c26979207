// androidx.webkit's WebMessageCompat and WebMessageListener, as TypedHolder's web-message listener
// uses them.
package webmessage

import android.net.Uri
import android.webkit.WebView
import webkitsupport.ReplyProxy

/**
 * Holds either a string or a byte array: both public constructors go through the private one and
 * pass null for the field they do not take.
 */
class WebMessageContent private constructor(val data: String?, val arrayBuffer: ByteArray?) {
    constructor(data: String?) : this(data, null)
    constructor(arrayBuffer: ByteArray) : this(null, arrayBuffer)
}

/**
 * Gets each posted message together with its origin, whether it came from the main frame, and a
 * ReplyProxy.
 */
interface WebMessageHandler {
    fun onPostMessage(view: WebView, message: WebMessageContent, sourceOrigin: Uri, isMainFrame: Boolean, replyProxy: ReplyProxy)
}
