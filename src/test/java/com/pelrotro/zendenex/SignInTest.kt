/*
 * Tests signing in with an email account from the home screen and the game select screen. The
 * signIn helper takes the start request the app queued, checks that it targets KickoffActivity and
 * builds that screen. It then backs out, or fills the email, a fixed password and taps sign in,
 * and hands the result code and intent back to the host with receiveResult. The home test creates
 * the account and a Firestore wallet, then switches to an anonymous session, so home shows its
 * login button. It then checks that cancelling keeps the anonymous uid and that signing in brings
 * back the account's uid, coins and type. The game select test checks that the premium badge
 * appears only once an account signs in.
 */
package com.pelrotro.zendenex

import android.app.Activity
import android.view.View
import com.firebase.ui.auth.KickoffActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 7: sign in with an email account through the FirebaseUI sign-in screen, from home and game select. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun clearState() = Screens.reset()

    /**
     * A getter, so each use reads the current FirebaseAuth instance.
     */
    private val auth get() = FirebaseAuth.getInstance()

    /** Starts the sign-in screen the app asked for, fills it (or backs out) and hands its result back to [host]. */
    private fun signIn(host: Activity, email: String?) {
        val request = Screens.next()!!
        assertEquals(KickoffActivity::class.java.name, request.component!!.className)
        val kickoff = Robolectric.buildActivity(KickoffActivity::class.java, request).setup().get()
        if (email == null) {
            // Backing out leaves the sign-in screen with a cancelled result, which home must
            // report as "Login cancelled".
            kickoff.onBackPressed()
        } else {
            kickoff.emailField.setText(email)
            kickoff.passwordField.setText("secret1")
            kickoff.signInButton.performClick()
            // The waitFor result is ignored; the result is handed back whether or not the screen
            // finished in time.
            Screens.waitFor { kickoff.isFinishing }
        }
        shadowOf(host).receiveResult(request, shadowOf(kickoff).resultCode, shadowOf(kickoff).resultIntent)
    }

    @Test
    fun signInFromHome() {
        // An account that already holds a wallet under users/<uid>; the session starts anonymous.
        val email = "home${System.nanoTime()}@example.com"
        // Signs in with the new address first, so that its uid exists and can key the wallet
        // document.
        auth.signInWithEmailAndPassword(email, "secret1")
        Screens.waitFor { auth.currentUser?.email == email }
        val uid = auth.currentUser!!.uid
        FirebaseFirestore.getInstance().collection("users").document(uid)
            .set(mapOf("coins" to 77, "type" to "Regular", "email" to email))
        // Switches to an anonymous session so that home opens as a user who is not signed in.
        auth.signInAnonymously()
        Screens.waitFor { auth.currentUser?.isAnonymous == true }
        val anonymous = auth.currentUser!!.uid

        val home = Screens.open(StartGameActivity::class.java)
        Screens.run(500)
        // The login button shows only while the session is anonymous.
        assertEquals(View.VISIBLE, home.binding.button1.visibility)

        // Backing out of the sign-in screen keeps the anonymous user and says so.
        home.binding.button1.performClick()
        signIn(home, null)
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast())
        // Cancelling must leave the same anonymous user signed in.
        assertEquals(anonymous, auth.currentUser!!.uid)

        home.binding.button1.performClick()
        signIn(home, email)
        // Polled until the coins reach 77, the value stored in the account's wallet, which shows
        // that the app loaded that document.
        assertTrue(Screens.waitFor { home.startGameViewModel.transactions.value?.fsUsers?.coins == 77 })
        assertEquals(uid, auth.currentUser!!.uid)
        assertEquals("Regular", home.startGameViewModel.transactions.value!!.fsUsers.type)
        // Once an account is signed in, the login button is hidden.
        assertEquals(View.GONE, home.binding.button1.visibility)
    }

    @Test
    fun premiumBadgeOnGameSelectOnlyForAccounts() {
        auth.signInAnonymously()
        Screens.waitFor { auth.currentUser?.isAnonymous == true }
        val select = Screens.open(GameSelectActivity::class.java)
        // Waits for the view model to report the anonymous type before the badge is checked.
        assertTrue(Screens.waitFor { select.gameSelectViewModel.transactions.value?.fsUsers?.type == "Anonymous" })
        Screens.run(500)
        assertEquals(View.GONE, select.binding.premiumBadge.visibility)

        select.binding.loginButton.performClick()
        // A fresh address is used, and the account is still expected to come back as Regular with
        // the badge shown.
        signIn(select, "select${System.nanoTime()}@example.com")
        assertTrue(Screens.waitFor { select.binding.premiumBadge.visibility == View.VISIBLE })
        assertEquals("Regular", select.gameSelectViewModel.transactions.value!!.fsUsers.type)
    }
}
