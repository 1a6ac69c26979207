// The log tag and controller-name format of WorkManager's constraints tracker, as TypedHolder.filterConstrained uses them.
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
