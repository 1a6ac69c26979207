// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (play-services-ads-identifier):
// without Google Play services the id is a random UUID made on first use and kept in the app's private
// preferences, so it stays the same for the install. Like the SDK, it refuses to run on the main thread.
package com.google.android.gms.ads.identifier

import android.content.Context
import android.os.Looper
import java.util.UUID

object AdvertisingIdClient {

    class Info(val id: String?)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("Calling this from your main thread can lead to deadlock")
        }
        val prefs = context.getSharedPreferences("ads_identifier_standin", Context.MODE_PRIVATE)
        synchronized(this) {
            var id = prefs.getString("advertising_id", null)
            if (id == null) {
                id = UUID.randomUUID().toString()
                prefs.edit().putString("advertising_id", id).apply()
            }
            return Info(id)
        }
    }
}
