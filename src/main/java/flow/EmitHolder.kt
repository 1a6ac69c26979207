/*
 * Exposes the shared emit reference as a static field for callers.
 */
package flow

object EmitHolder {
    @JvmField
    val emitFunction = EmitFunctionReference.emitReference
}
