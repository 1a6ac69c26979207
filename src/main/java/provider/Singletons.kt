// Minimal shape of the provider cache that TypedHolder's copied constructor (kind 22) calls.
package provider

object Singletons {
    @JvmStatic
    fun <T> cached(provider: T): T = provider
}
