// The androidx.webkit internals that TypedHolder's web-message listener uses.
package webkitsupport

import java.util.concurrent.Callable
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface

class ReplyProxy(val boundary: JsReplyProxyBoundaryInterface)

class ReplyProxyFactory(private val boundary: JsReplyProxyBoundaryInterface) : Callable<Any> {
    override fun call(): Any = ReplyProxy(boundary)
}

object WebViewFeatures {
    @JvmField
    val messagePayload = Feature()

    /** No WebView provider is bound here, so no feature is supported. */
    class Feature {
        fun isSupported(): Boolean = false
    }
}
