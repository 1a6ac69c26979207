/*
 * Tests claims on a ticket row of the multiplayer play screen, both through the screen's claim
 * buttons and through PlayViewModel.claimTicket directly. Each test first builds the local state
 * with state(): one ticket in Room with some numbers struck, and a board of 1..90 with some drawn.
 * It then writes the game's META to the Firebase database, either through play(), which also opens
 * the screen, or through meta().child("cl"). Next it makes a claim, and checks the outcome with
 * read() against the database, with coins() against the Firestore wallet, and on the screen. The
 * fields uid, code and db are set again by setUp for every test.
 */
package com.pelrotro.zendenex

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.GameFinishedFragment
import app.game.ClaimResult
import app.game.GameMeta
import app.game.GameUser
import app.viewmodel.PlayViewModel
import app.zendenex.adapter.TicketRowHolder
import app.zendenex.ui.ClaimType
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameStatus
import app.zendenex.ui.GameType
import app.zendenex.ui.TicketType
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.core.Tree
import com.google.firebase.firestore.FirebaseFirestore
import com.pelrotro.zendenex.models.ClaimObject
import com.pelrotro.zendenex.models.FSUsers
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.models.TransactionItem
import com.pelrotro.zendenex.room.ZendenexDb
import com.pelrotro.zendenex.room.entity.PlayTamBoardNumbers
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import nl.dionsegijn.konfetti.KonfettiView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zendenex.PlayTamTicketSlots
import zendenex.TicketNumbers
import java.util.Date
import java.util.UUID

/** Claims on a ticket row of the multiplayer play screen, and the end of the game (issue 16). */
@RunWith(RobolectricTestRunner::class)
class ClaimsTest {
    /**
     * The game type used for the ticket cells, the slot, the intent and every PlayViewModel, so
     * they all refer to the same multiplayer game.
     */
    private val type = GameType.MULTI_PLAY
    // the fixed ticket: three rows of five numbers
    private val top = listOf(1, 23, 45, 67, 81)
    private val middle = listOf(12, 34, 56, 78, 89)
    private val bottom = listOf(5, 19, 38, 69, 90)
    /**
     * The fields below are set by setUp before every test, so no test sees another's account, game
     * or tables.
     */
    private lateinit var uid: String
    private lateinit var code: GameCode
    private lateinit var db: ZendenexDb

    @Before
    fun setUp() {
        Screens.reset()
        // A random email gives each test a new account, and so a new wallet.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("p${UUID.randomUUID()}@test.example", "pw")
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        // A new game id per test keeps each test's META path apart from the others in the shared
        // database.
        code = GameCode(d = "20261216", id = "g" + UUID.randomUUID(), c = "C1")
        db = ZendenexDb.getDatabase(Screens.app)
    }

    /** The ticket (number 0) with [struck] marked in that order, and the board with [drawn] drawn. */
    private fun state(struck: List<Int>, drawn: Collection<Int>) = runBlocking(Dispatchers.IO) {
        // The rule tests call state() several times within one test, so the tables are emptied
        // first, and no struck cell or drawn number carries over.
        db.clearAllTables()
        val rows = listOf(top, middle, bottom)
        val cells = ArrayList<TicketNumbers>()
        // Walks the 27 cells column by column; within each column the rows go top, middle, bottom.
        for (column in 0 until 9) for (row in 0 until 3) {
            // A row's number goes in column n / 10, except 90, which goes in the last column (8);
            // e.g. 45 is in column 4 and 81 in column 8. A row with no number in that column gets
            // null, which makes a BLANK cell.
            val n = rows[row].firstOrNull { (if (it == 90) 8 else it / 10) == column }
            // Gives the position of n in the strike order, or -1 when n is not struck
            // (indexOf(null) is also -1, because struck holds no nulls).
            val t = struck.indexOf(n)
            // The date 1000 + t gives struck cells rising timestamps in the order [struck] lists
            // them; e.g. a ticket with 5 as the third strike gets Date(1002).
            cells += TicketNumbers(n, if (n == null) TicketType.BLANK else if (t >= 0) TicketType.STRIKED else TicketType.NUMBER,
                column * 3 + row, type, 0, Date(1000L + t), row, column)
        }
        db.ticketNumberDao().insertNumbers(*cells.toTypedArray())
        // A single slot, number 0, tying this ticket to the game code's c.
        db.ticketNumberDao().insertSlot(PlayTamTicketSlots(0, 0, code.c, type))
        // Every board number from 1 to 90, each flagged drawn only if it is in [drawn].
        for (n in 1..90) db.numbersDao().insert(PlayTamBoardNumbers(n, n, n in drawn))
    }

    private fun meta() = FirebaseDatabase.getInstance().getReference("multiplay/games/${code.d}/${code.id}/META")
    /**
     * Walks the same path as meta() and then splits [path] on "/", so "cl/0/clmd" reads
     * META/cl/0/clmd.
     */
    private fun read(path: String) = Tree.read(listOf("multiplay", "games", code.d!!, code.id!!, "META") + path.split("/"))

    /** The play screen of this player, opened as the lobby opens it, with the game's META in the database. */
    private fun play(claims: Map<String, ClaimObject>, host: Boolean): PlayZendenexActivity {
        // Either this player or "other" is host. The status is STARTED and both players hold one
        // ticket, so the screen opens in a game that is already running.
        meta().setValue(mapOf("host" to if (host) uid else "other", "st" to GameStatus.STARTED.value, "cl" to claims,
            "players" to mapOf(uid to mapOf("t" to 1), "other" to mapOf("t" to 1))))
        val intent = Intent().putExtra("game_type", type).putExtra("game_code", code)
            .putExtra("do_action", if (host) DoAction.CREATE else DoAction.JOIN).putExtra("iamhost", host)
        return Screens.open(PlayZendenexActivity::class.java, intent)
    }

    private fun row(activity: PlayZendenexActivity): TicketRowHolder {
        val list = activity.binding.gameLayout.ticketList as RecyclerView
        // Pumps the main looper 20 ms at a time until row 0 is bound and its top line button is
        // visible, that is, until the ticket has loaded.
        Screens.waitFor { Screens.run(20); (list.findViewHolderForAdapterPosition(0) as TicketRowHolder?)?.topLineButton?.visibility == View.VISIBLE }
        return list.findViewHolderForAdapterPosition(0) as TicketRowHolder
    }

    private fun coins(): Number? {
        val task = FirebaseFirestore.getInstance().collection("users").document(uid).get()
        Screens.waitFor { task.isComplete }
        // Null while nothing has ever written this user's wallet document.
        return task.result!!.get("coins") as Number?
    }

    @Test
    fun validTopLineClaimIsRecordedPaidAndShownTaken() {
        // All five top row numbers are struck and drawn; 2 and 3 are drawn too but are not on the
        // ticket.
        state(struck = top, drawn = top + listOf(2, 3))
        // The ClaimObject arguments are read here as claim type, slot count, claims made and
        // prize: two top line slots with none taken, paying 40 (the wallet of 1 + 40 = 41 below
        // bears this out). The house slot is still open.
        val activity = play(mapOf("0" to ClaimObject(ClaimType.TOP_LINE, 2, 0, 40), "5" to ClaimObject(ClaimType.HOUSE, 1, 0, 80)), host = false)
        val row = row(activity)
        assertTrue(row.topLineButton.isEnabled)

        row.topLineButton.performClick()

        // The claim counter of slot 0 goes from 0 to 1 in the database.
        assertTrue(Screens.waitFor { (read("cl/0/clmd") as Number?)?.toInt() == 1 })
        // the win is pushed under ucl once the transaction has committed
        assertTrue(Screens.waitFor { read("players/$uid/ucl/0") != null })
        // ucl/0 holds one entry per pushed win, under a generated key; with one claim made there
        // is exactly one entry.
        val won = (read("players/$uid/ucl/0") as Map<*, *>).values.single() as Map<*, *>
        assertEquals("TOP_LINE", won["id"])
        // the new wallet's 1 coin and the prize
        assertEquals(41, coins()?.toInt())
        assertTrue(Screens.waitFor { (activity.binding.gameLayout.viewKonfetti as KonfettiView).isActive() })
        // The row's top line button turns off once the win is recorded. Full house stays open and
        // the status stays STARTED, because slot 5 is not yet claimed.
        assertTrue(Screens.waitFor { Screens.run(20); !row.topLineButton.isEnabled })
        assertTrue(row.fullHouseButton.isEnabled)
        assertEquals(GameStatus.STARTED.value.toLong(), read("st"))
    }

    @Test
    fun earlyFiveBeforeFiveNumbersIsBogey() {
        // Three numbers struck and drawn, but none of them completes five.
        state(struck = listOf(1, 12, 5), drawn = listOf(1, 12, 5))
        val activity = play(mapOf("3" to ClaimObject(ClaimType.EARLY_5, 1, 0, 30)), host = true)
        val row = row(activity)

        row.early5Button.performClick()

        assertTrue(Screens.waitFor { Screens.run(20); row.boogieImage.visibility == View.VISIBLE })
        // Reads the slot's boogie column straight from the database; 1 marks the ticket as bogey.
        runBlocking(Dispatchers.IO) { db.ticketNumberDao().database.query("SELECT boogie FROM playTamTicketSlots", null) }
            .use { assertTrue(it.moveToFirst() && it.getInt(0) == 1) }
        // A bogey claim leaves the slot's counter at 0.
        assertEquals(0L, read("cl/3/clmd"))
        // nothing paid: the new wallet is never written
        assertEquals(null, coins())
        // the host's only ticket is bogey: he is asked not to leave
        assertTrue(Screens.waitFor { activity.supportFragmentManager.findFragmentByTag("dontExitGameDialog") != null })
    }

    @Test
    fun lastClaimEndsTheGameWithResults() {
        state(struck = top, drawn = top)
        // House already shows 1 of 1 claimed, so a valid top line claim takes the last open slot
        // and ends the game.
        val activity = play(mapOf("0" to ClaimObject(ClaimType.TOP_LINE, 1, 0, 40), "5" to ClaimObject(ClaimType.HOUSE, 1, 1, 80)), host = false)

        row(activity).topLineButton.performClick()

        assertTrue(Screens.waitFor { activity.supportFragmentManager.findFragmentByTag("gameFinishedDialog") != null })
        assertEquals(GameStatus.ENDED.value.toLong(), read("st"))
        assertTrue(activity.gameEnded)
        val results = activity.supportFragmentManager.findFragmentByTag("gameFinishedDialog") as GameFinishedFragment
        // the players and the coins each won
        assertTrue(Screens.waitFor { results.adapter!!.items.map { (it as GameUser).totalCoins ?: 0 }.sorted() == listOf(0, 40) })
        // restart closes the play screen
        results.binding.restartButton.performClick()
        // Restart finishes the play screen.
        assertTrue(activity.isFinishing)
    }

    /** A player's play screen model, whose last META read showed [claims]; its wallet holds 0 coins. */
    private fun player(claims: Map<String, ClaimObject>) = PlayViewModel(type, Screens.app).apply {
        // The model acts as if its last META read had shown [claims], without waiting on a
        // database listener.
        statusData.value = GameMeta(claimsList = HashMap(claims))
        transactions.value = TransactionItem(FSUsers(coins = 0, type = "Regular"))
    }

    /** The claim as the claim buttons make it: on an IO thread, while the main looper runs. */
    private fun claimBy(model: PlayViewModel, claim: ClaimType): ClaimResult {
        // claimTicket runs on an IO thread, while waitFor on the test thread keeps the main looper
        // running. runBlocking only collects a result that has already finished.
        val result = CoroutineScope(Dispatchers.IO).async { model.claimTicket(type, claim, 0, code) }
        assertTrue(Screens.waitFor { result.isCompleted })
        return runBlocking { result.await() }
    }

    @Test
    fun claimSlotsRacedFromStaleScreensGoToTheFirstOnly() {
        state(top, top)
        // A lambda, so each caller gets its own map. The slot offers two top line claims, none
        // taken.
        val slots = { mapOf("0" to ClaimObject(ClaimType.TOP_LINE, 2, 0, 40)) }
        meta().child("cl").setValue(slots())
        // three players whose screens all still show both top line slots free
        val results = List(3) { player(slots()) }.map { claimBy(it, ClaimType.TOP_LINE) }
        // The first two claims fill both slots. The third finds none left even though its screen
        // showed them free, so it is neither a success nor marked failed.
        assertEquals(listOf(true, true, false), results.map { it.success })
        assertFalse(results[2].failed)
        assertEquals(2L, read("cl/0/clmd"))
        // All three models use the same signed-in uid, so both wins are pushed under this one
        // player's ucl/0.
        assertEquals(2, (read("players/$uid/ucl/0") as Map<*, *>).size)
    }

    // The rules, one claim type at a time, through the view model's claim (the claim buttons' path).
    private val vm by lazy {
        // Every claim type, keyed by its ordinal, with 100 slots, so no rule test runs out of
        // slots. Because the property is lazy, the cl write happens on the first claim() in each
        // test.
        val claims = ClaimType.entries.associate { "${it.ordinal}" to ClaimObject(it, 100, 0, 1) }
        meta().child("cl").setValue(claims)
        player(claims)
    }

    private fun claim(claim: ClaimType): Boolean {
        val result = claimBy(vm, claim)
        // Every claim here either succeeds or is marked failed, never both and never neither.
        assertTrue(result.success != result.failed)
        return result.success
    }

    @Test
    fun topLineRule() {
        state(top, top); assertTrue(claim(ClaimType.TOP_LINE))
        // Needs all five top row numbers both drawn and struck: 81 undrawn fails, 81 unstruck
        // fails, and a full middle row does not count.
        state(top, top - 81); assertFalse(claim(ClaimType.TOP_LINE))
        state(top - 81, top); assertFalse(claim(ClaimType.TOP_LINE))
        state(middle, middle); assertFalse(claim(ClaimType.TOP_LINE))
    }

    @Test
    fun middleLineRule() {
        state(middle, middle); assertTrue(claim(ClaimType.MIDDLE_LINE))
        state(middle, middle - 12); assertFalse(claim(ClaimType.MIDDLE_LINE))
        state(top, top); assertFalse(claim(ClaimType.MIDDLE_LINE))
    }

    @Test
    fun bottomLineRule() {
        state(bottom, bottom); assertTrue(claim(ClaimType.BOTTOM_LINE))
        state(bottom - 90, bottom); assertFalse(claim(ClaimType.BOTTOM_LINE))
        state(top, top); assertFalse(claim(ClaimType.BOTTOM_LINE))
    }

    @Test
    fun cornersRule() {
        // The corners are the first and last numbers of the top and bottom rows.
        val corners = listOf(1, 81, 5, 90)
        state(corners, corners); assertTrue(claim(ClaimType.CORNERS))
        state(corners, corners - 5); assertFalse(claim(ClaimType.CORNERS))
        // 19 and 69 are inner numbers of the bottom row, so four struck numbers that are not the
        // corners fail.
        state(listOf(1, 81, 19, 69), listOf(1, 81, 19, 69)); assertFalse(claim(ClaimType.CORNERS))
    }

    @Test
    fun earlyFiveRule() {
        // Any five struck and drawn numbers across the rows win. Four is too few, and five struck
        // with 90 undrawn fails.
        state(listOf(1, 34, 56, 19, 90), listOf(1, 34, 56, 19, 90)); assertTrue(claim(ClaimType.EARLY_5))
        state(listOf(1, 34, 56, 19), listOf(1, 34, 56, 19)); assertFalse(claim(ClaimType.EARLY_5))
        state(listOf(1, 34, 56, 19, 90), listOf(1, 34, 56, 19)); assertFalse(claim(ClaimType.EARLY_5))
    }

    @Test
    fun houseRule() {
        // All 15 numbers on the ticket; a single one undrawn or unstruck fails.
        val all = top + middle + bottom
        state(all, all); assertTrue(claim(ClaimType.HOUSE))
        state(all, all - 45); assertFalse(claim(ClaimType.HOUSE))
        state(all - 45, all); assertFalse(claim(ClaimType.HOUSE))
    }
}
