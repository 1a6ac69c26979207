// Minimal shape of WorkManager's constraint trackers that TypedHolder's copied constraint code reads.
package trackers

abstract class StateTracker {
    abstract fun readState(): Any?
}

abstract class BatteryTracker : StateTracker()
