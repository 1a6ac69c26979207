/*
 * Robolectric tests of the home and game select screens, each run through the Screens helper after
 * Screens.reset. A test signs a user in, seeds or cuts off the backing store, opens an activity
 * and then polls with Screens.waitFor, because the screens load their data asynchronously.
 * AppUpdateManager.availableVersionCode and flowsStarted are static state shared across tests, so
 * the update test restores the version in a finally block.
 */
package com.pelrotro.zendenex

import android.view.View
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.google.android.play.core.appupdate.AppUpdateManager
import java.util.UUID

/** Issue 5: the home screen shows the wallet, its play button opens the game select screen, and updates are offered only when there is one. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun clearState() = Screens.reset()

    @Test
    fun homeShowsTheCoinsAndPlayOpensGameSelect() {
        val auth = FirebaseAuth.getInstance()
        auth.signInWithEmailAndPassword("ja-${UUID.randomUUID()}@example.com", "secret")
        val uid = auth.currentUser!!.uid
        // Seeds users/<uid> with 37 coins. The write isn't awaited, so the check below polls for
        // "37" rather than reading it once.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(mapOf("coins" to 37, "type" to "Regular"))
        val home = Screens.open(StartGameActivity::class.java)
        assertTrue(Screens.waitFor { home.binding.coins.textView.text.trim() == "37" })
        assertEquals(View.GONE, home.binding.button1.visibility)
        home.binding.playButton.performClick()
        val next = Screens.next()!!
        assertEquals(GameSelectActivity::class.java.name, next.component!!.className)
        assertTrue(Screens.open(next) is GameSelectActivity)
    }

    @Test
    fun aWalletThatCannotBeReadIsReported() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("off-${UUID.randomUUID()}@example.com", "secret")
        // With Firestore offline the wallet read fails, and the screen must both show the toast
        // and set the error flag in transactions.
        FirebaseFirestore.getInstance().online = false
        val select = Screens.open(GameSelectActivity::class.java)
        assertTrue(Screens.waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong" })
        assertTrue(select.gameSelectViewModel.transactions.value!!.error.error)
    }

    @Test
    fun updateFlowStartsOnlyWhenTheStoreHasANewerVersion() {
        try {
            AppUpdateManager.availableVersionCode = null
            // flowsStarted can hold entries from earlier tests, so the check compares against this
            // count rather than against zero.
            val before = AppUpdateManager.flowsStarted.size
            Screens.open(StartGameActivity::class.java)
            Screens.run(1000)
            assertEquals(before, AppUpdateManager.flowsStarted.size)
            AppUpdateManager.availableVersionCode = 4242
            Screens.open(StartGameActivity::class.java)
            assertTrue(Screens.waitFor { 4242 in AppUpdateManager.flowsStarted })
        } finally {
            AppUpdateManager.availableVersionCode = null
        }
    }
}
