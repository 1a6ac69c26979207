// Minimal shape of WorkManager's constraints-tracker log pieces that TypedHolder's copied code calls.
package constraintlog

import androidx.work.Logger

object ConstraintLog {
    @JvmField
    val tag: String = Logger.tagWithPrefix("WorkConstraintsTracker")
}

object ControllerNameFormat {
    @JvmField
    val instance: (Any?) -> CharSequence = { it!!.javaClass.simpleName }
}
