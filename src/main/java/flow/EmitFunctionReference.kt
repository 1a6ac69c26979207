/*
 * Wraps FlowCollector.emit as a three-argument callable reference, so emit can be called with a
 * collector, a value and a raw continuation. One shared instance is built in the companion and
 * handed out through EmitHolder.
 */
package flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.FlowCollector

class EmitFunctionReference(
    arity: Int,
    container: Class<*>?,
    name: String,
    ctor: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, container, name, ctor, flags),
    Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(
        collector: Any?,
        value: Any?,
        continuation: Any?,
    ): Any? {
        val flowCollector = collector as FlowCollector<Any?>
        // Runs the suspending emit on the given continuation and hands back its result or the suspension marker
        val emitBlock: suspend () -> Unit = { flowCollector.emit(value) }
        // No dispatcher is consulted, so emit starts running at once on the calling thread.
        return emitBlock.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
    }

    companion object {
        @JvmField
        val emitReference = EmitFunctionReference(3, FlowCollector::class.java, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0)
    }
}
