// Minimal shape of the Facebook SDK attribution lookup (AttributionIdentifiers) that the copied
// library code in ConfigHolder calls: the device's attribution id, null when there is none.
package session

import android.content.Context
import android.provider.Settings

object SessionConfigLoader {
    @JvmStatic
    fun load(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
