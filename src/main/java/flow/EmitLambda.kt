/*
 * Does one of two jobs, chosen by mode. With mode 0 it is a fold step over an emission context: it
 * checks each element against the captured SafeCollector's collect context. The accumulator counts
 * matching elements, and Int.MIN_VALUE marks a mismatch. With any other mode it passes the
 * captured list and a position to BlockRunner.launch.
 */
package flow

import blocks.LaunchBlock
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job
import lockfree.ScopeCoroutine
import runner.BlockRunner

class EmitLambda(
    @JvmField val captured: Any?,
    @JvmField val mode: Int,
) : Lambda<Any?>(2),
    Function2<Any?, Any?, Any?> {
    override fun invoke(
        first: Any?,
        second: Any?,
    ): Any? {
        if (mode == 0) {
            val count = (first as Number).toInt()
            val element = second as CoroutineContext.Element
            val key = element.key
            val collectElement = (captured as SafeCollector<*>).collectContext[key]
            // For the Job key the element need not be the same object. The emitting job only has
            // to reach the collector's job through scope coroutines.
            if (key === Job.Key) {
                val collectJob = collectElement as Job?
                // Climbs through scope coroutines until the collector's job or a non-scope job is reached
                var emissionParent = element as Job?
                while (emissionParent != null && emissionParent !== collectJob && emissionParent is ScopeCoroutine<*>) {
                    emissionParent = emissionParent.parent
                }
                return if (collectJob === emissionParent) {
                    // If both jobs are null, the count is unchanged. With matching jobs, a count
                    // of 2 becomes 3.
                    if (emissionParent != null) count + 1 else count
                } else {
                    error(
                        "Flow invariant is violated:" +
                            "\n\t\tEmission from another coroutine is detected." +
                            "\n\t\tChild of $emissionParent, expected child of $collectJob." +
                            "\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited." +
                            "\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'",
                    )
                }
            }
            // Any other element that is not the same object as the collector's gives
            // Int.MIN_VALUE.
            if (element !== collectElement) return Int.MIN_VALUE
            return count + 1
        }
        // In this mode captured must be a List and second an Int or null.
        val position = second as Int?
        BlockRunner.launch(LaunchBlock(29, position, captured as List<*>))
        return Unit
    }
}
