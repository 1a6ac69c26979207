package com.pelrotro.zendenex

import android.content.Intent
import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.ui.GameRoomActivity
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.SplashActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import app.user.UserIdProvider
import com.google.firebase.database.core.Tree
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Issue 4: the splash signs in, sets up, and routes to the home screen or, for a join link, to the game select screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun clearState() = Screens.reset()

    private fun started(): List<Intent> = generateSequence { Screens.next() }.toList()

    @Test
    fun splashSignsInAnonymouslyAndGoesHome() {
        FirebaseAuth.getInstance().signOut()
        Screens.open(SplashActivity::class.java)
        val seen = mutableListOf<Intent>()
        assertTrue(Screens.waitFor { Screens.run(500); seen += started(); seen.isNotEmpty() })
        assertEquals(listOf(StartGameActivity::class.java.name), seen.map { it.component!!.className })
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        // the advertising id (read off the main thread) and the Remote Config flags are stored where they are read
        val prefs = ZendenexApplication.preferences
        assertTrue(Screens.waitFor { prefs.getString(Screens.app.getString(R.string.unique_id), null) != null })
        assertEquals(-1, prefs.getInt(Screens.app.getString(R.string.pref_show_gift_btn), -3))
        assertEquals(-1, prefs.getInt(Screens.app.getString(R.string.pref_show_chat_btn), -3))
        // the finished splash leaves no loop running
        Screens.run(10_000)
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().nextScheduledTaskTime)
    }

    @Test
    fun joinLinkFromTheRoomsShareOpensThatRoom() {
        // a new player, signed in by the splash, creates a room with the new wallet's coin and shares it
        Screens.open(SplashActivity::class.java)
        assertTrue(Screens.waitFor { Screens.run(500); started().isNotEmpty() })
        val select = Screens.open(GameSelectActivity::class.java)
        assertTrue(Screens.waitFor { select.gameSelectViewModel.transactions.value?.fsUsers?.id != null })
        select.binding.createRoomButton.performClick()
        val create = Screens.awaitNext()
        val code = create.getParcelableExtra<GameCode>("game_code")!!
        val host = Screens.open(create) as GameRoomActivity
        host.binding.shareButton.performClick()
        val text = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val link = Uri.parse(Regex("https://\\S+").find(text)!!.value)

        // another player taps the link: the app opens on the splash, which signs in and routes to that room
        FirebaseAuth.getInstance().signOut()
        val view = Intent(Intent.ACTION_VIEW, link).setPackage(Screens.app.packageName)
        val target = Screens.app.packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(SplashActivity::class.java.name, target.name)
        Screens.open(Intent(view).setClassName(Screens.app, target.name))
        val seen = mutableListOf<Intent>()
        assertTrue(Screens.waitFor { Screens.run(500); seen += started(); seen.isNotEmpty() })
        // the home screen under the game select screen, so Back from it lands home
        assertEquals(setOf(StartGameActivity::class.java.name, GameSelectActivity::class.java.name),
            seen.map { it.component!!.className }.toSet())
        Screens.open(seen.single { it.component!!.className == GameSelectActivity::class.java.name })
        val room = Screens.awaitNext()
        assertEquals(code, room.getParcelableExtra<GameCode>("game_code"))
        val guest = Screens.open(room) as GameRoomActivity
        Screens.run(500)
        // in the room: its code shown, and the new player's presence and profile under its players
        assertEquals(code.c, guest.binding.gameCodeText.text.toString())
        val me = UserIdProvider.getUserId()
        assertTrue(Screens.waitFor { Tree.read(listOf("multiplay", "games", code.d!!, code.id!!, "META", "players", me, "d")) != null })
        assertTrue(Tree.read(listOf("multiplay", "games", code.d!!, code.id!!, "META", "players", me, "connections")) != null)
    }
}
