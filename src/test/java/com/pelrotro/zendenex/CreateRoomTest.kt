/*
 * Tests the game-select screen's create room button for an anonymous player. gameSelect() empties
 * the Firebase database, writes the player's wallet in Firestore under anonymous_users, and opens
 * the screen. The test then clicks create, collects the started intents with Screens.next(), and
 * checks the game code and META entries that each room leaves under multiplay, along with the
 * wallet balance. When a check fails, nothing may be written under multiplay and no screen may
 * start.
 */
package com.pelrotro.zendenex

import android.content.Intent
import app.zendenex.ui.DoAction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.core.Tree
import com.google.firebase.firestore.FirebaseFirestore
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.ui.GameRoomActivity
import com.pelrotro.zendenex.ui.GameSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import prefs.PrefsHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Issue 12: game-select screen -> create room, as the host. */
@RunWith(RobolectricTestRunner::class)
class CreateRoomTest {
    @Before
    fun clearState() = Screens.reset()

    /**
     * Created anew for each test instance, so both the wallet document and the stored anonymous
     * uid are new every test.
     */
    private val player = "anon-" + UUID.randomUUID()

    /** An anonymous player whose wallet holds [coins], on the game-select screen. */
    private fun gameSelect(coins: Int): GameSelectActivity {
        // Starts with an empty database, so the counts of game_codes below cover only this test's
        // rooms.
        Tree.reset()
        FirebaseAuth.getInstance().signInAnonymously()
        // The app finds the anonymous wallet through this stored uid, so it is written before the
        // screen opens.
        PrefsHelper.preferences().edit().putString(Screens.app.getString(R.string.anonymous_uid), player).commit()
        FirebaseFirestore.getInstance().collection("anonymous_users").document(player)
            .set(mapOf("coins" to coins, "type" to "Anonymous"))
        Screens.run(0)
        // Runs the looper 100 ms so the screen has loaded the wallet before any click.
        return Screens.open(GameSelectActivity::class.java).also { Screens.run(100) }
    }

    private fun walletCoins(): Int {
        val read = FirebaseFirestore.getInstance().collection("anonymous_users").document(player).get()
        Screens.run(0)
        return (read.result.get("coins") as Number).toInt()
    }

    @Test
    fun eachCreateMakesItsRoomForOneCoin() {
        val screen = gameSelect(coins = 5)
        // Five clicks on a wallet of 5 coins, at one coin per room.
        repeat(5) { screen.binding.createRoomButton.performClick() }
        val rooms = ArrayList<Intent>()
        // Collects each started intent until there are five, allowing up to 20 waits.
        assertTrue(Screens.waitFor(20) { Screens.next()?.let { rooms += it }; rooms.size == 5 })
        val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        val codes = rooms.map { room ->
            assertEquals(GameRoomActivity::class.java.name, room.component!!.className)
            assertEquals(DoAction.CREATE, room.getSerializableExtra("do_action"))
            val code = room.getParcelableExtra<GameCode>("game_code")!!
            // Each code maps back to the day, the game id and v = 1. The game's META holds only
            // the host and status 0.
            assertEquals(mapOf("d" to today, "id" to code.id, "v" to 1L), Tree.read(listOf("multiplay", "game_codes", code.c!!)))
            assertEquals(mapOf("host" to player, "st" to 0L), Tree.read(listOf("multiplay", "games", today, code.id!!, "META")))
            code.c
        }
        // Five clicks gave five separate codes.
        assertEquals(5, (Tree.read(listOf("multiplay", "game_codes")) as Map<*, *>).size)
        // 5 coins - 5 rooms = 0.
        assertEquals(0, walletCoins())
        val shown = Screens.open(rooms[0]) as GameRoomActivity
        assertEquals(codes[0], shown.binding.gameCodeText.text.toString())
    }

    @Test
    fun failedChecksCreateNothing() {
        val screen = gameSelect(coins = 0)
        val latest = Screens.app.getString(R.string.latest_version_code)
        // A newer version is out: checked before the coins.
        PrefsHelper.saveLong(latest, 2L)
        screen.binding.createRoomButton.performClick()
        Screens.run(100)
        assertEquals("Please update your app to create a game", ShadowToast.getTextOfLatestToast())
        // Up to date, but no coin: the earn dialog.
        PrefsHelper.saveLong(latest, 1L)
        screen.binding.createRoomButton.performClick()
        Screens.run(100)
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("earnDialog"))
        // Neither failed check wrote anything under multiplay.
        assertNull(Tree.read(listOf("multiplay")))
        assertEquals(0, walletCoins())
        // No room screen was started.
        assertNull(Screens.next())
    }
}
