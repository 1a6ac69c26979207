// The WebView boundary cast (a dynamic proxy, as androidx.webkit makes it) that TypedHolder's
// web-message listener uses, and the context holder that TypedHolder's kind 22 (ModuleConfig) and
// kind 23 (EditText) constructors build.
package app.dispatch

import android.widget.EditText
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object BoundaryCasts {
    @JvmStatic
    fun <T> castTo(type: Class<T>, handler: InvocationHandler?): Any? =
        handler?.let { Proxy.newProxyInstance(type.classLoader, arrayOf(type), it) }
}

class ContextHolder(val kind: Int, val context: Any?, val provider: Any?) {
    constructor(editText: EditText) : this(23, editText, null)
}
