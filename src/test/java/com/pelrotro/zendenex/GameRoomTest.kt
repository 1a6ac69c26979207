package com.pelrotro.zendenex

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import app.dialog.EarnDialogFragment
import app.dialog.GenericAlertFragment
import app.dialog.JoinGameFragment
import app.game.GameUser
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameStatus
import app.zendenex.ui.GameType
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.core.Tree
import com.google.firebase.firestore.FirebaseFirestore
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.ui.GameRoomActivity
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import prefs.PrefsHelper
import java.util.UUID

/** The game room (lobby): a host and a guest over the one in-memory database, from buying tickets to the play screen. */
@RunWith(RobolectricTestRunner::class)
class GameRoomTest {
    @Before
    fun clearState() = Screens.reset()

    private val run = UUID.randomUUID().toString().substring(0, 8)

    /** Makes [name] the signed-in user (the Auth stand-in keeps one current user) and returns its uid. */
    private fun user(name: String): String {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("$name-$run@test.example", "pw")
        Screens.run(0)
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    private fun meta(code: GameCode) = FirebaseDatabase.getInstance().getReference("multiplay")
        .child("games").child(code.d!!).child(code.id!!).child("META")

    private fun value(vararg path: String): Any? = Tree.read(listOf("multiplay", "games") + path)

    /** A room as the create button leaves it: host and status CREATED. */
    private fun room(hostUid: String): GameCode {
        val code = GameCode(d = "20261216", id = "room-$run", c = "C$run")
        meta(code).child("host").setValue(hostUid)
        meta(code).child("st").setValue(GameStatus.CREATED.value)
        Screens.run(0)
        return code
    }

    /** [name], new, signed in, earns [reward] coins with one rewarded ad on the game-select screen, beside the new wallet's 1 coin. */
    private fun newPlayer(name: String, reward: Int): Pair<String, GameSelectActivity> {
        val uid = user(name)
        RewardedAd.rewardAmount = reward
        val select = Screens.open(GameSelectActivity::class.java)
        assertTrue(Screens.waitFor { select.rewardedAd != null && select.gameSelectViewModel.transactions.value?.fsUsers?.id == uid })
        select.binding.rewardButton.performClick()
        Screens.run(100)
        (select.supportFragmentManager.findFragmentByTag("earnDialog") as EarnDialogFragment).binding.adButton.performClick()
        assertTrue(Screens.waitFor { coins(uid) == 1 + reward })
        return uid to select
    }

    /** The room that [select]'s create button makes and opens. */
    private fun createRoom(select: GameSelectActivity): GameRoomActivity {
        select.binding.createRoomButton.performClick()
        return (Screens.open(Screens.awaitNext()) as GameRoomActivity).also { Screens.run(100) }
    }

    private fun joinRoom(select: GameSelectActivity, code: String): GameRoomActivity {
        select.binding.joinRoomButton.performClick()
        Screens.run(0)
        val dialog = select.supportFragmentManager.findFragmentByTag("joinGameDialog") as JoinGameFragment
        dialog.binding.codeInput.setText(code)
        dialog.binding.joinButton.performClick()
        return Screens.open(Screens.awaitNext()).also { Screens.run(100) } as GameRoomActivity
    }

    private fun open(code: GameCode, action: DoAction): GameRoomActivity = Screens.open(
        GameRoomActivity::class.java,
        Intent().putExtra("do_action", action).putExtra("game_code", code).putExtra("g_type", GameType.MULTI_PLAY)
    ).also { Screens.run(100) }

    private fun buy(room: GameRoomActivity, tickets: Int) {
        repeat(tickets) { room.binding.ticketCounter.findViewById<View>(R.id.incrementButton).performClick() }
        room.binding.buyButton.performClick()
        Screens.run(100)
    }

    private fun coins(uid: String): Int? {
        var coins: Int? = null
        FirebaseFirestore.getInstance().collection("users").document(uid).get()
            .addOnSuccessListener { coins = (it.get("coins") as Number?)?.toInt() }
        Screens.run(0)
        return coins
    }

    private fun alert(room: GameRoomActivity, tag: String) =
        room.supportFragmentManager.findFragmentByTag(tag) as GenericAlertFragment?

    /** Row [position] of [list] as the laid-out screen shows it, wholly on screen once scrolled to. */
    private fun row(list: RecyclerView, position: Int): View {
        val view = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertOnScreen(view)
        return view
    }

    /** [view] is shown whole on the screen, after the room's column scrolls to it where the screen is short. */
    private fun assertOnScreen(view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        Screens.run(100)
        val shown = Rect()
        assertTrue(view.isShown && view.getGlobalVisibleRect(shown) && shown.width() == view.width && shown.height() == view.height)
    }

    private fun start(host: GameRoomActivity) {
        assertOnScreen(host.binding.hostStartButton)
        host.binding.hostStartButton.performClick()
        Screens.run(100)
    }

    @Test
    fun hostAndGuestBuyTicketsAndStart() {
        Tree.reset()
        val (guestUid, guestSelect) = newPlayer("guest", 29)
        val (hostUid, hostSelect) = newPlayer("host", 20)
        // creating the room takes one of the host's 21 coins
        val host = createRoom(hostSelect)
        val code = host.gameRoomViewModel.gameCode!!
        assertEquals(20, coins(hostUid))
        for (view in listOf(host.binding.gameCodeText, host.binding.inviteButton, host.binding.shareButton, host.binding.ticketCounter, host.binding.buyButton))
            assertOnScreen(view)
        // copy and share the invite
        host.binding.inviteButton.performClick()
        assertEquals(code.c, Screens.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("Game code: ${code.c} is copied", ShadowToast.getTextOfLatestToast())
        host.binding.shareButton.performClick()
        val invite = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(invite.contains("'${code.c}'") && invite.contains("t_data=") && invite.contains(code.id!!))

        user("guest")
        val guest = joinRoom(guestSelect, code.c!!)
        assertEquals("30 ", guest.binding.coinsView.textView.text.toString())
        // 7 tickets cost 35 of the 30 coins: refused, nothing spent
        buy(guest, 7)
        assertEquals("Unable to buy tickets , something went wrong", ShadowToast.getTextOfLatestToast())
        assertEquals(30, coins(guestUid))
        repeat(7) { guest.binding.ticketCounter.findViewById<View>(R.id.decrementButton).performClick() }
        buy(guest, 2)
        assertEquals(20, coins(guestUid))
        assertEquals(2L, value(code.d!!, code.id!!, "META", "players", guestUid, "t"))

        user("host")
        buy(host, 1)
        assertEquals("15 ", host.binding.coinsView.textView.text.toString())
        // each player's profile is in the room: the host's list shows both by name, with the coins each holds
        for (uid in listOf(hostUid, guestUid))
            assertEquals("Guest-" + uid.take(5), value(code.d!!, code.id!!, "META", "players", uid, "d", "name"))
        val players = (host.binding.ticketsRecycler.adapter as app.zendenex.adapter.BoardAdapter).items.map { it as GameUser }
        assertEquals(2, players.first { it.fsUsers.id == guestUid }.tickets)
        val me = row(host.binding.ticketsRecycler, players.indexOfFirst { it.isMe })
        assertEquals("Guest-${hostUid.take(5)} [ME]", me.findViewById<TextView>(R.id.player_name).text.toString())
        assertEquals("15", me.findViewById<TextView>(R.id.coins_text).text.toString())
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.ready_indicator).visibility)
        val other = row(host.binding.ticketsRecycler, players.indexOfFirst { !it.isMe })
        assertEquals("Guest-${guestUid.take(5)}", other.findViewById<TextView>(R.id.player_name).text.toString())
        assertEquals("20", other.findViewById<TextView>(R.id.coins_text).text.toString())

        // after buying, the claims still show: all six come ticked, their prizes shown (pool 3 tickets x 5 x 0.8 = 12, house 2 shares of 7)
        assertTrue(Screens.waitFor { row(host.binding.claimList, 5).findViewById<TextView>(R.id.claim_reward_count).text.toString() == "3" })
        // the host keeps top line and house; a guest holds tickets, so start asks nothing
        for (position in 1..4) row(host.binding.claimList, position).performClick()
        start(host)
        assertEquals(null, alert(host, "guestTickets"))
        Screens.run(2500)
        assertTrue(Screens.waitFor { host.isFinishing })
        assertEquals(GameStatus.STARTED.value.toLong(), value(code.d!!, code.id!!, "META", "st"))
        // prize pool 3 tickets x 5 x 0.8 = 12, split top line 1 : house 2
        assertEquals(4L, value(code.d!!, code.id!!, "META", "cl", "0", "amt"))
        assertEquals(8L, value(code.d!!, code.id!!, "META", "cl", "5", "amt"))
        val hostPlay = shadowOf(host).nextStartedActivity
        assertEquals(PlayZendenexActivity::class.java.name, hostPlay.component!!.className)
        assertEquals(true, hostPlay.getBooleanExtra("iamhost", false))
        Screens.open(hostPlay).finish()
        Screens.run(100)

        // the guest, on its own device (its own saved game prefs), sees STARTED and follows
        Screens.app.getSharedPreferences("zendenex_prefs", 0).edit().clear().commit()
        user("guest")
        Screens.run(100)
        assertEquals(View.VISIBLE, guest.binding.guestPanel.visibility)
        assertOnScreen(guest.binding.guestStartButton)
        guest.binding.guestStartButton.performClick()
        Screens.run(2500)
        assertTrue(Screens.waitFor { guest.isFinishing })
        val guestPlay = shadowOf(guest).nextStartedActivity
        assertEquals(PlayZendenexActivity::class.java.name, guestPlay.component!!.className)
        assertEquals(DoAction.NEW, guestPlay.getSerializableExtra("do_action"))
        Screens.open(guestPlay)
        Screens.run(500)
        // the guest's own (untouched) claim list does not overwrite the host's
        assertEquals(setOf("0", "5"), (value(code.d!!, code.id!!, "META", "cl") as Map<*, *>).keys)
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    fun hostAloneIsAskedBeforeStarting() {
        Tree.reset()
        val (_, select) = newPlayer("host", 10)
        val host = createRoom(select)
        buy(host, 1)
        // with none ticked, start shows alert 101
        for (position in 0..5) row(host.binding.claimList, position).performClick()
        start(host)
        assertEquals(101, alert(host, "noClaimsSelected")!!.tagCode)
        alert(host, "noClaimsSelected")!!.binding.positiveButton.performClick()
        Screens.run(100)
        // one ticked, but no guest holds tickets: alert 100 asks first
        row(host.binding.claimList, 0).performClick()
        start(host)
        alert(host, "guestTickets")!!.binding.positiveButton.performClick()
        Screens.run(2500)
        assertTrue(Screens.waitFor { host.isFinishing })
        assertEquals(PlayZendenexActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun leaveAndResumeSavedGame() {
        Tree.reset()
        val hostUid = user("host")
        val uid = user("player")
        val code = room(hostUid)
        meta(code).child("players").child(uid).child("t").setValue(1)
        meta(code).child("st").setValue(GameStatus.STARTED.value)
        // the saved game, as PlayViewModel.startGame and the play screen leave it
        PrefsHelper.preferences().edit().putString(Screens.app.getString(R.string.pref_game_code), Gson().toJson(code))
            .putInt(Screens.app.getString(R.string.prefs_index), 80).commit()

        // leaving takes the player's presence away and stops the updates
        val first = open(code, DoAction.JOIN)
        assertTrue(Tree.read(presence(code, uid)) != null)
        first.onBackPressedDispatcher.onBackPressed()
        Screens.run(100)
        assertTrue(first.isFinishing)
        assertEquals(null, Tree.read(presence(code, uid)))
        meta(code).child("st").setValue(GameStatus.ENDED.value)
        Screens.run(100)
        assertEquals(GameStatus.STARTED, first.gameRoomViewModel.gameMeta.value!!.gameStatus)
        meta(code).child("st").setValue(GameStatus.STARTED.value)

        // back in the room, start resumes the saved game
        val room = open(code, DoAction.JOIN)
        room.binding.guestStartButton.performClick()
        Screens.run(2500)
        assertTrue(Screens.waitFor { room.isFinishing })
        val play = shadowOf(room).nextStartedActivity
        assertEquals(PlayZendenexActivity::class.java.name, play.component!!.className)
        assertEquals(DoAction.RESUME, play.getSerializableExtra("do_action"))
    }

    private fun presence(code: GameCode, uid: String) =
        listOf("multiplay", "games", code.d!!, code.id!!, "META", "players", uid, "connections")
}
