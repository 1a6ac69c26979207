// The base64url encoder that TypedHolder.writeHeaders uses.
package codec

import java.util.Base64

object Base64Codec {
    @JvmField
    val urlSafe = UrlSafe()

    class UrlSafe {
        fun encode(data: ByteArray): String = Base64.getUrlEncoder().encodeToString(data)
    }
}
