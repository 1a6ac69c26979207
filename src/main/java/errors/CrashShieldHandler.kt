// The Facebook SDK crash shield (CrashShieldHandler) as ActivityPollTask and ConfigHolder call it:
// an object or class that threw once counts as crashing.
package errors

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

object CrashShieldHandler {
    private val crashing = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun isObjectCrashing(o: Any?): Boolean = o != null && crashing.contains(o)

    @JvmStatic
    fun handleThrowable(o: Any?, t: Throwable) {
        Log.w("CrashShieldHandler", t)
        if (o != null) {
            crashing.add(o)
        }
    }
}
