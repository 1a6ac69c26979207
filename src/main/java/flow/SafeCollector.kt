package flow

import kotlin.coroutines.CoroutineContext

/**
 * A collector bound to the context it collects in; EmitLambda's mode 0 checks each emission's
 * context against [collectContext].
 */
class SafeCollector<T>(@JvmField val collectContext: CoroutineContext)
