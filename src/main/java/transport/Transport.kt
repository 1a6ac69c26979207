// The grpc client stream that TypedHolder.writeHeaders writes to.
package transport

import rpc.Headers

class ClientStream(val method: Method, val state: StreamState) {
    var useGet = false

    class Method(val fullName: String)
}

class StreamState {
    val lock = Any()

    companion object {
        @JvmStatic
        fun sendHeaders(state: StreamState, headers: Headers?, path: String) {
        }
    }
}
