package com.pelrotro.zendenex

import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.View
import app.viewmodel.PlayViewModel
import app.viewmodel.PlayViewModelFactory
import androidx.recyclerview.widget.RecyclerView
import app.zendenex.adapter.BoardAdapter
import app.zendenex.adapter.TicketNumberAltHolder
import app.zendenex.adapter.TicketNumberHolder
import app.zendenex.adapter.MarkedNumberHolder
import app.zendenex.adapter.TicketRowHolder
import app.zendenex.ui.TicketType
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameType
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.room.ZendenexDb
import com.pelrotro.zendenex.room.entity.PlayTamBoardNumbers
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.android.controller.ActivityController
import prefs.PrefsHelper
import java.util.UUID

/** The multiplayer game (issue 15): a host and a guest over one database stand-in, each reading the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class MultiplayerGameTest {
    private val app get() = Screens.app
    private val auth get() = FirebaseAuth.getInstance()
    private val code = GameCode(d = "20261216", id = "g" + UUID.randomUUID().toString().take(8), c = "C" + UUID.randomUUID().toString().take(6))
    private val gamePath get() = "multiplay/games/${code.d}/${code.id}"
    private lateinit var hostId: String
    private lateinit var guestId: String
    private val screens = ArrayList<ActivityController<PlayZendenexActivity>>()

    /** Screens a test leaves open are closed, so their observers don't outlive it. */
    @After
    fun tearDown() {
        screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    @Before
    fun setUp() {
        Screens.reset()
        guestId = signIn("guest-${code.id}@example.com")
        hostId = signIn("host-${code.id}@example.com")
        // What the lobby left in META: the host, the started status and both players with a ticket each.
        FirebaseDatabase.getInstance().getReference("$gamePath/META").setValue(
            mapOf(
                "host" to hostId, "st" to 1,
                "players" to mapOf(
                    hostId to mapOf("d" to mapOf("id" to hostId, "name" to "Hana"), "t" to 1),
                    guestId to mapOf("d" to mapOf("id" to guestId, "name" to "Gopi"), "t" to 1)
                )
            )
        )
    }

    private fun signIn(email: String): String {
        auth.signInWithEmailAndPassword(email, "secret1")
        Screens.run(0)
        return auth.currentUser!!.uid
    }

    /** The lobby's start (GameRoomActivity.joinOrCreateGame): a fresh local board, draw index 89, [tickets] tickets. */
    private fun lobby(tickets: Int) {
        PlayViewModelFactory(GameType.MULTI_PLAY, app).create(PlayViewModel::class.java).startGame(tickets, code)
        val db = ZendenexDb.getDatabase(app)
        fun count(sql: String) = db.query(sql, null).use { it.moveToFirst(); it.getInt(0) }
        assertTrue(Screens.waitFor {
            PrefsHelper.preferences().getInt(app.getString(R.string.prefs_index), -3) == 89 &&
                count("SELECT COUNT(*) FROM playTamBoardNumbers WHERE drawn = 0") == 90 &&
                count("SELECT COUNT(*) FROM playTamTicketSlots") == tickets
        })
    }

    /** The play screen as the lobby opens it, for the signed-in user. */
    private fun play(host: Boolean, uid: String): ActivityController<PlayZendenexActivity> {
        assertEquals(uid, auth.currentUser!!.uid)
        val intent = Intent(app, PlayZendenexActivity::class.java).putExtra("game_type", GameType.MULTI_PLAY)
            .putExtra("do_action", DoAction.NEW).putExtra("game_code", code).putExtra("iamhost", host)
        return Robolectric.buildActivity(PlayZendenexActivity::class.java, intent).setup().also { screens += it }
    }

    private fun board(a: PlayZendenexActivity) = (a.binding.playLayout.boardList.adapter as BoardAdapter).items.map { it as PlayTamBoardNumbers }

    /** The numbers the board grid highlights (row type 1). */
    private fun highlighted(a: PlayZendenexActivity): Set<Int> {
        val adapter = a.binding.playLayout.boardList.adapter as BoardAdapter
        return (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 1 }.map { board(a)[it].number }.toSet()
    }

    /** The latest number and the drawn strip after it. */
    private fun strip(a: PlayZendenexActivity): List<Int> =
        listOfNotNull(a.binding.playLayout.numberText.text.toString().toIntOrNull()) +
            (a.binding.playLayout.drawnList.adapter as BoardAdapter).items.map { (it as PlayTamBoardNumbers).number }

    private fun read(path: String): DataSnapshot {
        val task = FirebaseDatabase.getInstance().getReference(path).get()
        Screens.run(0)
        return task.result
    }

    private fun published(): List<Int> = read("$gamePath/DATA/n").children.map { it.child("number").getValue(Int::class.java)!! }

    @Test
    fun hostDrawsAndGuestFollows() {
        lobby(1)
        val host = play(true, hostId)
        signIn("guest-${code.id}@example.com")
        val guest = play(false, guestId)
        val h = host.get()
        val g = guest.get()
        assertTrue(Screens.waitFor { board(h).size == 90 && h.binding.playLayout.hostView.visibility == View.VISIBLE })
        assertEquals(View.GONE, g.binding.playLayout.hostView.visibility)
        // The speech engine reports ready.
        Shadows.shadowOf(h.textSpeaker!!.tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(Screens.waitFor { g.binding.gameLayout.ticketList.adapter!!.itemCount == 1 })

        // The host's clock at the settings' quickest call speed: three draws, then the toggle pauses it.
        PrefsHelper.saveLong(app.getString(R.string.recording_interval_key), 5000L)
        h.binding.playLayout.timerToggle.performClick()
        assertTrue(Screens.waitFor(30) { highlighted(h).size == 3 })
        h.binding.playLayout.timerToggle.performClick()
        val drawn = highlighted(h)
        val hostBoard = board(h).map { Triple(it.index, it.number, it.drawn) }
        assertTrue(Screens.waitFor { strip(h).size == 3 })
        assertEquals(drawn, strip(h).toSet())
        // The latest number is spoken (announcing is on by default).
        val latest = strip(h).first()
        assertEquals((if (latest < 10) "Only Number " else "Number ") + latest, Shadows.shadowOf(h.textSpeaker!!.tts).lastSpokenText)
        assertEquals(86, PrefsHelper.preferences().getInt(app.getString(R.string.prefs_index), -3))
        // Each number stands once in DATA/n, in the order drawn (the strip shows the latest first).
        assertEquals(strip(h).reversed(), published())
        // One local db in this process: the guest's screen reads the same rows.
        assertTrue(Screens.waitFor { highlighted(g) == drawn })

        // The guest's own mirror: its device's board is fresh (its lobby start); on entry it reads DATA/n once
        // and marks the same numbers in the same places.
        host.pause().stop().destroy()
        guest.pause().stop().destroy()
        assertNull(read("$gamePath/META/players/$hostId").value)
        lobby(1)
        val again = play(false, guestId)
        assertTrue(Screens.waitFor { board(again.get()).map { Triple(it.index, it.number, it.drawn) } == hostBoard })
        assertEquals(drawn, strip(again.get()).toSet())

        // The guest's ticket lists its 15 numbers; tapping one strikes it, on screen and in Room.
        Screens.run(500)
        val row = again.get().binding.gameLayout.ticketList.findViewHolderForAdapterPosition(0) as TicketRowHolder
        val cells = row.itemView.findViewById<RecyclerView>(R.id.ticket_recycler_item)
        assertEquals(15, row.numberGrid.tickets.count { it.number != null })
        val cell = (0 until cells.childCount).map { cells.getChildViewHolder(cells.getChildAt(it)) }
            .first { it is TicketNumberAltHolder || it is TicketNumberHolder }
        val position = cell.bindingAdapterPosition
        val number = row.numberGrid.tickets[position].number
        cell.itemView.performClick()
        val tickets = again.get().playZendenexViewModel.numbersSource.dataSource
        assertTrue(Screens.waitFor {
            runBlocking { tickets.findAllByGameTypeAndTicketNum(GameType.MULTI_PLAY, 0) }.single { it.number == number }.type == TicketType.STRIKED
        })
        Screens.run(100)
        assertTrue(cells.findViewHolderForAdapterPosition(position) is MarkedNumberHolder)

        // Leaving removes the player's node.
        again.get().onBackPressedDispatcher.onBackPressed()
        again.pause().stop().destroy()
        assertNull(read("$gamePath/META/players/$guestId").value)
    }

    @Test
    fun drawsEveryNumberOnceAndGuestMirrorsThem() {
        lobby(0)
        val vm = PlayViewModelFactory(GameType.MULTI_PLAY, app).create(PlayViewModel::class.java)
        vm.boardNumbers.observeForever { }
        assertTrue(Screens.waitFor { vm.boardNumbers.value?.size == 90 })
        for (i in 89 downTo 0) {
            runBlocking { vm.numbersSource.swapAndPublishNumber(i, code) }
            assertTrue(Screens.waitFor { vm.boardNumbers.value!![i].drawn })
        }
        val hostBoard = vm.boardNumbers.value!!.map { Triple(it.index, it.number, it.drawn) }
        assertEquals((1..90).toSet(), hostBoard.map { it.second }.toSet())
        assertTrue(hostBoard.all { it.third })
        assertEquals((1..90).toList(), published().sorted())
        assertEquals("Game Completed Exception",
            runCatching { runBlocking { vm.numbersSource.swapAndPublishNumber(-1, code) } }.exceptionOrNull()?.message)

        // A guest with a fresh board replays DATA/n into the same board and ends at index -1 (game over).
        lobby(0)
        runBlocking { vm.onGameSnapshot(read("$gamePath/DATA/n"), false, code) }
        assertTrue(Screens.waitFor { vm.boardNumbers.value!!.map { Triple(it.index, it.number, it.drawn) } == hostBoard })
        assertEquals(-1, PrefsHelper.preferences().getInt(app.getString(R.string.prefs_index), -3))
    }
}
