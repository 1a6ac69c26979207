/*
 * Checks that the choices made on SettingsActivity are saved and read back by the home and game
 * screens. openSettings clicks home's button2, takes the start request that the click queued and
 * opens it. It also returns that request, so a test can hand the settings result back to home with
 * receiveResult. One test picks Hindi and fast speed, then expects the interval preference, a
 * restarted home screen in hi-IN and a reopened settings screen showing both choices. The other
 * test turns announcements off in settings, flips the toggle in a multiplayer game and checks that
 * settings shows the new value.
 */
package com.pelrotro.zendenex

import android.app.Activity
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameType
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import com.pelrotro.zendenex.ui.SettingsActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import layouts.PlayTambolaBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.PrefsHelper
import java.util.Locale

/** Issue 6: the choices made on the settings screen are saved where the screens and the games read them. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun clearState() = Screens.reset()

    /** Opens the settings screen from [home] as its settings button does. */
    private fun openSettings(home: StartGameActivity): Pair<SettingsActivity, android.content.Intent> {
        // Under Robolectric the click only records the start request; Screens.next() picks it up.
        home.binding.button2.performClick()
        val request = Screens.next()!!
        // The cast fails the test if the button starts some other screen.
        return Screens.open(request) as SettingsActivity to request
    }

    @Test
    fun hindiAndFastSpeedReachTheGameAndTheHomeScreen() {
        val home = Screens.open(StartGameActivity::class.java)
        val (settings, request) = openSettings(home)
        settings.binding.rbHi.performClick()
        settings.binding.rbFast.performClick()
        // Backing out through the dispatcher is how settings finishes with its result.
        settings.onBackPressedDispatcher.onBackPressed()
        assertTrue(settings.isFinishing)
        // Delivers the result by hand, because separately built activities are not linked by
        // Robolectric.
        shadowOf(home).receiveResult(request, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        // the interval that BoardOnlyActivity and PlayZendenexActivity schedule their draw timer with
        assertEquals(5000L, PrefsHelper.getLong(Screens.app.getString(R.string.recording_interval_key), 7000L))
        // Home finishes itself on the result and queues its own restart, which the next line
        // opens.
        assertTrue(home.isFinishing)
        val again = Screens.open(Screens.next()!!) as StartGameActivity
        assertEquals(Locale("hi", "IN"), again.resources.configuration.locales[0])
        // the settings screen shows what was saved
        val (reopened, _) = openSettings(again)
        assertTrue(reopened.binding.rbHi.isChecked && reopened.binding.rbFast.isChecked)
    }

    @Test
    fun announceNumbersRoundTripsBetweenSettingsAndTheGame() {
        val home = Screens.open(StartGameActivity::class.java)
        val (settings, _) = openSettings(home)
        settings.binding.rbAnnounceOff.performClick()
        // Finishing without a result to home shows that the announce choice is saved when the
        // button is clicked.
        settings.finish()
        val code = GameCode(d = "20261216", id = "ja6-${System.nanoTime()}", c = "JA6A")
        // The game must start with the toggle off, because announcements were turned off in
        // settings.
        val play = Screens.open(PlayZendenexActivity::class.java, android.content.Intent()
            .putExtra("game_type", GameType.MULTI_PLAY).putExtra("game_code", code).putExtra("do_action", DoAction.NEW))
        val toggle = (play.binding.playLayout as PlayTambolaBinding).announceToggle
        assertFalse(toggle.isChecked)
        assertFalse(play.announceNumbers)
        // Flipping the toggle in the game must change the setting that the settings screen reads.
        toggle.performClick()
        assertTrue(play.announceNumbers)
        // Opened from the first home screen, which is still alive because it got no result in this
        // test.
        val (back, _) = openSettings(home)
        assertTrue(back.binding.rbAnnounceOn.isChecked)
    }
}
