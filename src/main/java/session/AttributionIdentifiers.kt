// The Facebook SDK attribution lookup (AttributionIdentifiers) as ConfigHolder calls it: the
// device's attribution id, null when there is none.
package session

import android.content.Context
import android.provider.Settings

object AttributionIdentifiers {
    @JvmStatic
    fun attributionId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
