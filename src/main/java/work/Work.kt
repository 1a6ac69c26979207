// Minimal shape of the WorkManager pieces (WorkSpec, Trackers) and of the merged holder class that
// TypedHolder's copied library code names.
package work

import androidx.work.Constraints

class WorkItem(val id: String, val constraints: Constraints)

class Trackers(val chargingTracker: Any, val batteryTracker: Any, val storageTracker: Any, val networkTracker: Any)

class KindHolder(var target: Any?, val kind: Int) {
    constructor(kind: Int, z: Boolean) : this(null, kind)
}
