// Minimal shape of the base64 codec that TypedHolder's copied stream code calls.
package codec

import java.util.Base64

object Base64Codec {
    @JvmField
    val urlSafe = UrlSafe()

    class UrlSafe {
        fun encode(data: ByteArray): String = Base64.getUrlEncoder().encodeToString(data)
    }
}
