package work.constraints

import androidx.work.Logger

/**
 * Abstract, so it only holds the shared TAG and is never instantiated.
 */
abstract class ConstraintTrackingTag{
    companion object {
        // Log tag of the constraint tracking worker
        val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
    }
}
