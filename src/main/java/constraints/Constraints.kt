// WorkManager's constraint controllers, as TypedHolder's Trackers constructor (kind 12) builds them and
// filterConstrained asks them.
package constraints

import androidx.work.NetworkType
import androidx.work.impl.constraints.NetworkState
import trackers.BatteryTracker
import trackers.StateTracker
import work.WorkItem

/**
 * Pairs a state tracker with two checks: hasConstraint tells whether a work item asks for this
 * condition, and isConstrained tells whether the tracker's current state blocks it.
 */
abstract class ConstraintController(val tracker: StateTracker) {
    abstract fun hasConstraint(spec: WorkItem): Boolean
    abstract fun isConstrained(state: Any?): Boolean
}

/** Charging (0), battery not low (1), network connected (2), network unmetered (3), storage not low (4). */
class TrackedController(tracker: StateTracker, private val id: Int) : ConstraintController(tracker) {
    /**
     * A battery tracker on its own always yields id 1, the battery-not-low check.
     */
    constructor(tracker: BatteryTracker) : this(tracker, 1)

    /**
     * Any id other than 0 to 3 falls through to the storage-not-low check.
     */
    override fun hasConstraint(spec: WorkItem): Boolean = when (id) {
        0 -> spec.constraints.requiresCharging()
        1 -> spec.constraints.requiresBatteryNotLow()
        2 -> spec.constraints.requiredNetworkType == NetworkType.CONNECTED
        3 -> spec.constraints.requiredNetworkType == NetworkType.UNMETERED
        else -> spec.constraints.requiresStorageNotLow()
    }

    /**
     * For ids 0, 1 and 4 the state is read as a Boolean and only true lets work run, so null or
     * false constrain. Ids 2 and 3 cast the state to NetworkState and throw on any other type.
     */
    override fun isConstrained(state: Any?): Boolean = when (id) {
        2 -> !(state as NetworkState).isConnected
        // A state that is connected but metered is still constrained under this id.
        3 -> !(state as NetworkState).isConnected || state.isMetered
        else -> state != true
    }
}

class NetworkStateController(tracker: StateTracker) : ConstraintController(tracker) {
    override fun hasConstraint(spec: WorkItem) = spec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING
    /**
     * A network that is disconnected or roaming constrains the work.
     */
    override fun isConstrained(state: Any?) = !(state as NetworkState).isConnected || !state.isNotRoaming
}

class NetworkTypeController(tracker: StateTracker) : ConstraintController(tracker) {
    override fun hasConstraint(spec: WorkItem) = spec.constraints.requiredNetworkType == NetworkType.METERED
    /**
     * A network that is connected but not metered constrains the work here.
     */
    override fun isConstrained(state: Any?) = !(state as NetworkState).isConnected || !state.isMetered
}
