// WorkManager's constraint trackers, whose state the constraint controllers read.
package trackers

abstract class StateTracker {
    abstract fun readState(): Any?
}

abstract class BatteryTracker : StateTracker()
