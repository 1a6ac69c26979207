// Minimal shape of the library pieces named in app.dispatch by TypedHolder's copied library code: the
// WebView boundary cast (a dynamic proxy, as androidx.webkit makes it) and the merged helper class
// built by its kind 22 and kind 23 constructors.
package app.dispatch

import android.widget.EditText
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object BoundaryCasts {
    @JvmStatic
    fun <T> castTo(type: Class<T>, handler: InvocationHandler?): Any? =
        handler?.let { Proxy.newProxyInstance(type.classLoader, arrayOf(type), it) }
}

class ProgressHost(val kind: Int, val context: Any?, val provider: Any?) {
    constructor(editText: EditText) : this(23, editText, null)
}
