package lockfree

import kotlinx.coroutines.Job

/**
 * A scope's own job (as coroutineScope/withContext make): EmitLambda climbs through these to the
 * job that started the emission.
 */
interface ScopeCoroutine<T> : Job
