// The tracing calls of TypedHolder.writeHeaders; nothing is traced.
package trace

object Tracing {
    @JvmField
    val impl = Any()

    @JvmStatic
    fun startTask() {
    }
}
