/*
 * Runs a host and a guest PlayZendenexActivity side by side against one database tree and checks
 * that a guest's laugh reaction reaches the host. signIn switches the single FirebaseAuth user,
 * and play builds the screen for whoever is signed in at that moment. The order of the signIn and
 * play calls therefore decides which uid each screen belongs to. Every built controller is kept in
 * screens so that tearDown can pause, stop and destroy the ones still alive. The test writes the
 * room's META first, opens both screens, taps the guest's laugh button and reads DATA/ch, then
 * follows the host's banner, image and sound through 3.5 seconds of looper time.
 */
package com.pelrotro.zendenex

import android.content.Intent
import android.view.View
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameType
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.core.Tree
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.UUID

/** Reactions during a multiplayer game (issue 17): a host and a guest over one database stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReactionsTest {
    @Before
    fun clearState() = Screens.reset()

    private val auth get() = FirebaseAuth.getInstance()
    /**
     * JUnit creates a new instance for each test method, so each test gets its own random id and
     * its own games path.
     */
    private val code = GameCode(d = "20261216", id = "r" + UUID.randomUUID().toString().take(8))
    private val screens = ArrayList<ActivityController<PlayZendenexActivity>>()

    @After
    fun tearDown() {
        // Skips activities that are already destroyed, so each controller is torn down only once.
        screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    private fun signIn(email: String): String {
        auth.signInWithEmailAndPassword(email, "secret1")
        // Processes pending main-looper tasks so that currentUser is set before it is read; the !!
        // fails the test if sign-in did not complete.
        Screens.run(0)
        return auth.currentUser!!.uid
    }

    /** The play screen as the lobby opens it, for the signed-in user. */
    private fun play(host: Boolean): PlayZendenexActivity {
        val intent = Intent(Screens.app, PlayZendenexActivity::class.java).putExtra("game_type", GameType.MULTI_PLAY)
            .putExtra("do_action", DoAction.NEW).putExtra("game_code", code).putExtra("iamhost", host)
        // setup() takes the activity through create, start and resume; the controller is recorded
        // for tearDown before the activity is returned.
        return Robolectric.buildActivity(PlayZendenexActivity::class.java, intent).setup().also { screens += it }.get()
    }

    @Test
    fun guestLaughsAndHostSeesIt() {
        Tree.reset()
        // Every MediaPlayer source reports a 60-second duration with no preparation delay, so the
        // host's sound can reach STARTED at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val guestId = signIn("guest-${code.id}@example.com")
        // The host signs in last, so the first play(true) below is built as the host.
        val hostId = signIn("host-${code.id}@example.com")
        val game = FirebaseDatabase.getInstance().getReference("multiplay/games/${code.d}/${code.id}")
        // What the lobby left in META: the host, the started status and both players.
        game.child("META").setValue(
            mapOf(
                "host" to hostId, "st" to 1,
                "players" to mapOf(
                    hostId to mapOf("d" to mapOf("id" to hostId, "name" to "Hana"), "t" to 1),
                    guestId to mapOf("d" to mapOf("id" to guestId, "name" to "Gopi"), "t" to 1)
                )
            )
        )
        val host = play(true)
        // The guest signs back in before its screen is built, so the guest screen gets the guest's
        // uid.
        signIn("guest-${code.id}@example.com")
        val guest = play(false)
        // Waits until the host's view model has read both players from META before any reaction is
        // sent.
        assertTrue(Screens.waitFor { host.playZendenexViewModel.statusData.value!!.gameUserList?.size == 2 })

        guest.binding.gameLayout.laughButton.performClick()
        // The read is issued before run(0), so processing the looper lets it complete before its
        // result is checked.
        val sent = game.child("DATA/ch").get()
        Screens.run(0)
        assertEquals(mapOf("id" to guestId, "em" to "laugh"), sent.result.value)
        val banner = host.binding.gameLayout
        // Polled, because the host learns of the reaction through its database listener rather
        // than straight away.
        assertTrue(Screens.waitFor { banner.emojiLayout.visibility == View.VISIBLE })
        assertEquals("Gopi", banner.nameText.text.toString())
        // The trailing space in "Laugh " is part of the expected text.
        assertEquals("Laugh ", banner.emojiText.text.toString())
        assertEquals(R.drawable.ic_donkoutuka, Shadows.shadowOf(banner.emojiImage.drawable).createdFromResId)
        val sound = Shadow.extract<ShadowMediaPlayer>(host.mediaPlayer!!)
        assertEquals(R.raw.dont_be_koutuka, sound.sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.state)
        // The banner fades out after three seconds.
        Screens.run(3500)
        assertEquals(View.GONE, banner.emojiLayout.visibility)
    }
}
