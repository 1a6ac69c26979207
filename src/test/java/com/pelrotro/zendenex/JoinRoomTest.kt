/*
 * Robolectric tests of joining a room from the game select screen. Before each test, hostedRoom
 * seeds the database with a pushed game that has a META node, and with a game_codes entry keyed by
 * the room code. That entry's value is the whole GameCode, so the intent a join starts can be
 * compared with room by equality. Tests join through the dialog via typeCode or through invite
 * extras, and Screens.next yields the intent that was started, or null when none was.
 */
package com.pelrotro.zendenex

import android.content.Intent
import app.dialog.JoinGameFragment
import app.zendenex.ui.DoAction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.ui.GameRoomActivity
import com.pelrotro.zendenex.ui.GameSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Issue 13: join a room by its code in the join dialog, or by an invite link (GameSelectActivity with do_action JOIN). */
@RunWith(RobolectricTestRunner::class)
class JoinRoomTest {
    private lateinit var room: GameCode

    @Before
    fun hostedRoom() {
        Screens.reset()
        FirebaseAuth.getInstance().signInAnonymously()
        val games = FirebaseDatabase.getInstance().getReference("multiplay/games/20260101")
        val game = games.push()
        // The code is "Jx" plus the key's last five characters; a key ending in "Ab3dE" gives
        // "JxAb3dE".
        room = GameCode(d = "20260101", id = game.key, c = "Jx" + game.key!!.takeLast(5))
        game.child("META").setValue(mapOf("host" to "host-player", "st" to 0))
        FirebaseDatabase.getInstance().getReference("multiplay/game_codes").child(room.c!!).setValue(room)
        Screens.run(0)
    }

    private fun typeCode(screen: GameSelectActivity, code: String) {
        screen.binding.joinRoomButton.performClick()
        Screens.run(0)
        // The run(0) above lets the dialog's transaction commit first; the cast fails if no
        // fragment has this tag.
        val dialog = screen.supportFragmentManager.findFragmentByTag("joinGameDialog") as JoinGameFragment
        dialog.binding.codeInput.setText(code)
        dialog.binding.joinButton.performClick()
        Screens.run(100)
    }

    private fun assertJoins(room: GameCode, started: Intent?) {
        // started!! fails the test when no screen was started.
        assertEquals(GameRoomActivity::class.java.name, started!!.component!!.className)
        assertEquals(DoAction.JOIN, started.getSerializableExtra("do_action"))
        assertEquals(room, started.getParcelableExtra<GameCode>("game_code"))
    }

    @Test
    fun joinsByCode() {
        val screen = Screens.open(GameSelectActivity::class.java)
        typeCode(screen, room.c!!)
        val started = Screens.next()
        assertJoins(room, started)
        assertEquals(room.c, (Screens.open(started!!) as GameRoomActivity).binding.gameCodeText.text.toString())
    }

    @Test
    fun inviteLinkJoinsOnceThoughTheScreenIsRecreated() {
        val link = Intent(Screens.app, GameSelectActivity::class.java).putExtra("do_action", DoAction.JOIN).putExtra("game_code", room)
        val screen = Robolectric.buildActivity(GameSelectActivity::class.java, link).setup()
        assertJoins(room, Screens.next())
        // Recreation keeps the same intent, so a second JOIN here would mean the link is acted on
        // at each creation rather than once.
        screen.recreate()
        Screens.run(100)
        assertNull(Screens.next())
    }

    @Test
    fun unknownOrEmptyCodeOpensNoRoom() {
        val screen = Screens.open(GameSelectActivity::class.java)
        typeCode(screen, "Nx0000")
        assertEquals("Incorrect Code! Please check the code you entered", ShadowToast.getTextOfLatestToast())
        assertNull(Screens.next())
        // Clears the toast so the empty-code check can't pass on the previous message.
        ShadowToast.reset()
        // Empty: the same message, and no read (a read of game_codes/"" would be the whole list).
        typeCode(screen, "")
        assertEquals("Incorrect Code! Please check the code you entered", ShadowToast.getTextOfLatestToast())
        assertNull(Screens.next())
    }
}
