package app.coroutines

/**
 * Marks a dispatcher that runs its blocks in place; CoroutineDispatcher.isDispatchNeeded() is false for it.
 */
interface UndispatchedMarker
