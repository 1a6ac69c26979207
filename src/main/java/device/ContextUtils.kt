// The Facebook SDK device id (the anonymous app device GUID of AppEventsLogger) as ConfigHolder
// calls it: made once, then kept in the preferences.
package device

import android.content.Context
import java.util.UUID

object ContextUtils {
    @JvmStatic
    fun deviceId(context: Context): String {
        val prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null)
            ?: ("XZ" + UUID.randomUUID()).also { prefs.edit().putString("device_id", it).apply() }
    }
}
