// The WorkManager pieces (WorkSpec, Trackers) and the holder class (KindHolder) that TypedHolder uses.
package work

import androidx.work.Constraints

class WorkItem(val id: String, val constraints: Constraints)

class Trackers(val chargingTracker: Any, val batteryTracker: Any, val storageTracker: Any, val networkTracker: Any)

class KindHolder(var target: Any?, val kind: Int) {
    constructor(kind: Int, z: Boolean) : this(null, kind)
}
