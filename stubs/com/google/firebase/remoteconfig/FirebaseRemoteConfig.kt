// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config): no server.
// setDefaultsAsync(R.xml...) parses the XML defaults (<defaultsMap><entry><key/><value/></entry>...);
// fetchAndActivate completes with the defaults as the fetched values and activates them; the getters read
// the active value, else the default, else the static default (false, 0).
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.firebase.completeLater
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    /** There is no server to fetch from, so the fetch settings change nothing. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = completeLater(null)

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parsed = parseDefaults(FirebaseApp.getInstance().applicationContext.resources.getXml(resourceId))
        synchronized(this) {
            defaults.clear()
            defaults.putAll(parsed)
        }
        return completeLater(null)
    }

    /** Fetches (the defaults: there is no server) and activates; true when the active values changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val changed = synchronized(this) {
            val before = HashMap(active)
            active.clear()
            active.putAll(defaults)
            before != active
        }
        return completeLater(changed)
    }

    fun getBoolean(key: String): Boolean {
        val v = value(key) ?: return false
        return when (v.lowercase()) {
            "1", "true", "t", "yes", "y", "on" -> true
            else -> false
        }
    }

    fun getLong(key: String): Long = value(key)?.trim()?.toLongOrNull() ?: 0L

    @Synchronized
    private fun value(key: String): String? = active[key] ?: defaults[key]

    private fun parseDefaults(parser: XmlResourceParser): Map<String, String> {
        val out = HashMap<String, String>()
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        parser.use {
            var event = it.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> tag = it.name
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = it.text.trim()
                        "value" -> value = it.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (it.name == "entry") {
                            if (key != null && value != null) out[key!!] = value!!
                            key = null
                            value = null
                        }
                        tag = null
                    }
                }
                event = it.next()
            }
        }
        return out
    }

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
