/*
 * Checks both share paths of the home screen's share dialog. openShareDialog taps button3, runs
 * 100 ms of looper time so the fragment transaction commits, and then finds the dialog by its
 * "shareAppDialog" tag. Each test signs in anonymously and lets home settle for 500 ms before
 * sharing. One test inspects the chooser intent started from the dialog; the other checks the
 * content given to the home view model's facebookDialog and the logged analytics event.
 */
package com.pelrotro.zendenex

import android.content.Intent
import app.dialog.ShareAppDialogFragment
import com.google.firebase.auth.FirebaseAuth
import com.pelrotro.zendenex.ui.StartGameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Issue 9: share the app from the home screen, to other apps or to Facebook. */
@RunWith(RobolectricTestRunner::class)
class ShareAppTest {
    @Before
    fun clearState() = Screens.reset()


    private fun openShareDialog(home: StartGameActivity): ShareAppDialogFragment {
        home.binding.button3.performClick()
        Screens.run(100)
        // The cast fails the test if no fragment carries the tag.
        return home.supportFragmentManager.findFragmentByTag("shareAppDialog") as ShareAppDialogFragment
    }

    @Test
    fun shareToOtherApps() {
        FirebaseAuth.getInstance().signInAnonymously()
        val home = Screens.open(StartGameActivity::class.java)
        Screens.run(500)
        // Drains earlier start requests so that the next Screens.next() returns the chooser.
        while (Screens.next() != null) Unit
        // A second tap replaces the share dialog instead of stacking another.
        openShareDialog(home)
        val dialog = openShareDialog(home)
        // Fragments still being removed are left out, because the replaced dialog can stay in the
        // list until its removal completes.
        assertEquals(1, home.supportFragmentManager.fragments.count { it is ShareAppDialogFragment && !it.isRemoving })

        dialog.requireView().findViewById<android.view.View>(2131361921).performClick()
        val chooser = Screens.next()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent as its EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://invite.example/app"))
    }

    @Test
    fun shareToFacebook() {
        FirebaseAuth.getInstance().signInAnonymously()
        val home = Screens.open(StartGameActivity::class.java)
        Screens.run(500)
        val dialog = openShareDialog(home)
        dialog.requireView().findViewById<android.view.View>(2131361915).performClick()
        Screens.run(100)

        // lastShown holds the content most recently passed to the dialog; !! fails the test if
        // nothing was shown.
        val content = home.dialogViewModel.facebookDialog!!.lastShown!!
        assertEquals("https://invite.example/app", content.contentUrl.toString())
        assertEquals("#SuperZendenex", content.shareHashtag!!.hashtag)
        assertTrue(content.quote!!.isNotEmpty())
        // The share result reaches the home screen's callback, which logs it.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("share_fb_success") })
        // After the share, the dialog has either been dropped or is no longer showing.
        assertTrue(dialog.dialog == null || !dialog.dialog!!.isShowing)
    }
}
