// The share SDK's API version that TypedHolder's dialog-URI constructor (kind 7) reads.
package server

object Protocol {
    @JvmStatic
    fun getApiVersion(): String = "v1.0"
}
