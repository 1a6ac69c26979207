/*
 * Drives the home screen's rate prompt under Robolectric and checks what each answer does.
 * openHome sets Remote Config defaults, a saved transaction count of 3 and an anonymous sign-in,
 * opens StartGameActivity, waits up to two seconds for a RatingDialog fragment, drains the queued
 * start requests and returns the dialog or null. submit finds the RatingBar through ratingBar,
 * sets the stars and presses the positive button. Each test calls openHome again after answering,
 * so the preferences written by the first answer decide whether a second prompt appears.
 */
package com.pelrotro.zendenex

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelrotro.zendenex.ui.StartGameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import prefs.PrefsHelper
import rating.RatingDialog

/** Issue 10: the rate-this-app prompt on the home screen. */
@RunWith(RobolectricTestRunner::class)
class RatePromptTest {
    @Before
    fun clearState() = Screens.reset()


    /** Opens home with rate_dialog on and the transaction counter at its threshold; the shown prompt, or null. */
    private fun openHome(): Pair<StartGameActivity, RatingDialog?> {
        FirebaseRemoteConfig.getInstance().apply { setDefaultsAsync(R.xml.remote_config_defaults); fetchAndActivate() }
        PrefsHelper.saveInt(3, Screens.app.getString(R.string.pref_transaction_count))
        FirebaseAuth.getInstance().signInAnonymously()
        val home = Screens.open(StartGameActivity::class.java)
        // The waitFor result is ignored: when no prompt appears, the method returns null instead
        // of failing, which is what the absence checks below rely on.
        Screens.waitFor(2) { home.supportFragmentManager.fragments.any { it is RatingDialog } }
        // Drains every queued start request so that a later Screens.next() sees only screens
        // started after the prompt is answered.
        while (Screens.next() != null) Unit
        return home to home.supportFragmentManager.fragments.filterIsInstance<RatingDialog>().firstOrNull()
    }

    private fun submit(prompt: RatingDialog, stars: Int) {
        val dialog = prompt.dialog as AlertDialog
        // The bar is reached by searching the dialog window's decor view, because the test holds
        // no direct reference to it.
        ratingBar(dialog.window!!.decorView)!!.rating = stars.toFloat()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs 100 ms of main-looper time so that work posted by the click, such as the store
        // intent or the toast, is processed.
        Screens.run(100)
    }

    /**
     * Depth-first search that returns the first RatingBar found, checking children in index order;
     * it returns null when the tree holds none.
     */
    private fun ratingBar(v: View): RatingBar? = when (v) {
        is RatingBar -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { ratingBar(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun fiveStarsOpenTheStoreAndStopThePrompt() {
        // Written before home opens so that the start coroutine can copy this value into
        // preferences, where the next assertion reads it.
        FirebaseDatabase.getInstance().getReference("config/android/gCodeVer").setValue(42L)
        val (_, prompt) = openHome()
        // The start coroutine also stored the latest version code for the create-room check.
        assertEquals(42L, PrefsHelper.getLong(Screens.app.getString(R.string.latest_version_code), 0L))
        submit(prompt!!, 5)
        // A five-star answer must start exactly one screen, the store page checked below.
        val store = Screens.next()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.data.toString().startsWith("market://details?id="))

        // A fresh home screen with the counter still at its threshold shows no prompt after a
        // five-star answer.
        assertNull(openHome().second)
    }

    @Test
    fun fewStarsThankAndLaterDismisses() {
        val (_, prompt) = openHome()
        submit(prompt!!, 2)
        // Two stars start no screen and only show a toast.
        assertNull(Screens.next())
        assertEquals("Thank you !", ShadowToast.getTextOfLatestToast())

        // Without the rated flag the prompt comes back; "Later" stops it too.
        PrefsHelper.remove(Screens.app.getString(R.string.pref_rate_dialog))
        // After the rated flag is removed, the prompt must appear again.
        val again = openHome().second!!
        (again.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Screens.run(100)
        // After "Later", a fresh home screen again shows no prompt.
        assertNull(openHome().second)
    }
}
