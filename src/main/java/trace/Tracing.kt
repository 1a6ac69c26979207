// Minimal shape of the tracing calls in TypedHolder's copied stream code; nothing is traced.
package trace

object Tracing {
    @JvmField
    val impl = Any()

    @JvmStatic
    fun startTask() {
    }
}
