package app.gameroom

import android.content.SharedPreferences

/**
 * Clears the entry under [key] before a new board game starts (GameSelectObserver), so the new
 * game does not carry an earlier game's entry.
 */
fun SharedPreferences.announce(key: String) {
    edit().remove(key).apply()
}
