package prefs

import android.content.SharedPreferences
import com.google.gson.Gson
import com.pelrotro.zendenex.ZendenexApplication

/**
 * The app's one preferences helper over the "zendenex_prefs" store that ZendenexApplication opens.
 */
object PrefsHelper {

    fun preferences(): SharedPreferences = ZendenexApplication.preferences

    fun getString(key: String, default: String?): String? = preferences().getString(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean = preferences().getBoolean(key, default)

    fun getLong(key: String, default: Long): Long = preferences().getLong(key, default)

    // The object is stored as Gson JSON; the default is returned when nothing is saved.
    fun <T : Any> getObject(key: String, default: T): T? {
        val json = preferences().getString(key, null) ?: return default
        return Gson().fromJson(json, default.javaClass)
    }

    fun saveInt(value: Int, key: String) {
        preferences().edit().putInt(key, value).apply()
    }

    fun saveLong(key: String, value: Long) {
        preferences().edit().putLong(key, value).apply()
    }

    fun saveBoolean(key: String, value: Boolean) {
        preferences().edit().putBoolean(key, value).apply()
    }

    fun remove(key: String) {
        preferences().edit().remove(key).apply()
    }
}

operator fun SharedPreferences.get(key: String, default: Int): Int = getInt(key, default)

fun SharedPreferences.writeBoolean(key: String, value: Boolean) {
    edit().putBoolean(key, value).apply()
}

/**
 * Clears the entry under [key] before a new board game starts (GameSelectObserver), so the new
 * game does not carry an earlier game's entry.
 */
fun SharedPreferences.remove(key: String) {
    edit().remove(key).apply()
}
