// Minimal shape of the Facebook SDK debug log (Utility.logd) that the copied library code in
// ActivityPollTask calls.
package logging

import android.util.Log

object DebugLog {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
