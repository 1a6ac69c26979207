package com.pelrotro.zendenex.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.OnBackPressedCallback

/**
 * Back handling of the screens, chosen by mode: 1 leaves the game room (its database listeners are
 * removed first), 2 leaves the play screen, 3 leaves settings and returns "ui_refresh" (true when
 * the language changed) to the home screen, any other mode closes the screen.
 */
class BackPressCallback(private val activity: Activity, private val mode: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (mode) {
            1 -> {
                (activity as GameRoomActivity).removeDatabaseListeners()
                activity.finish()
            }
            3 -> {
                val settings = activity as SettingsActivity
                settings.setResult(Activity.RESULT_OK, Intent().putExtra("ui_refresh", settings.languageChanged))
                settings.finish()
            }
            else -> activity.finish()
        }
    }
}
