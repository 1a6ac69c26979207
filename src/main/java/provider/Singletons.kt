// The provider cache that TypedHolder's ModuleConfig constructor (kind 22) calls; it hands the provider back as it is.
package provider

object Singletons {
    @JvmStatic
    fun <T> cached(provider: T): T = provider
}
