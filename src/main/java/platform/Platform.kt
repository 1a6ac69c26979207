// The share SDK's dialog-URI helpers that TypedHolder's dialog-URI constructor (kind 7) calls.
package platform

import android.net.Uri
import android.os.Bundle

/** The dialog actions served from the fixed host; none is defined. */
enum class DialogAction(val actionName: String)

object Endpoints {
    @JvmStatic
    fun getHost(): String = "m.example.com"
}

object UriUtil {
    @JvmStatic
    fun buildUri(parameters: Bundle, host: String, path: String): Uri {
        val builder = Uri.Builder().scheme("https").authority(host).path(path)
        for (key in parameters.keySet()) {
            builder.appendQueryParameter(key, parameters.get(key)?.toString())
        }
        return builder.build()
    }
}
