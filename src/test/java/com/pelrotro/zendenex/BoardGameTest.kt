package com.pelrotro.zendenex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ResumeGameDialogFragment
import app.zendenex.adapter.BoardAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.pelrotro.zendenex.ui.BoardOnlyActivity
import com.pelrotro.zendenex.ui.GameSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prefs.PrefsHelper
import zendenex.BoardNumbers
import java.util.UUID
import kotlin.concurrent.timerTask

/** Issue 11: the single-player board game, from the game-select screen's board button. */
@RunWith(RobolectricTestRunner::class)
class BoardGameTest {
    @Before
    fun clearState() = Screens.reset()

    private val boards = mutableListOf<BoardOnlyActivity>()

    /** No timer of a failed test may draw on in the next one (the database is shared). */
    @After
    fun stopCalling() = boards.forEach { it.stopNumberCalling() }

    private fun board(intent: android.content.Intent) = (Screens.open(intent) as BoardOnlyActivity).also { boards += it }

    private fun newBoard() = board(android.content.Intent(Screens.app, BoardOnlyActivity::class.java).putExtra("do_action", "start"))

    /** A new signed-in account, whose wallet (Firestore users/<uid>) the app starts with 1 coin; returns its uid. */
    private fun wallet(): String {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("board-${UUID.randomUUID()}@test.example", "pw")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        Screens.run(0)
        return uid
    }

    private fun coins(uid: String): Int? {
        val task = FirebaseFirestore.getInstance().collection("users").document(uid).get()
        Screens.waitFor { task.isComplete }
        return (task.result.get("coins") as Number?)?.toInt()
    }

    private fun grid(board: BoardOnlyActivity) =
        board.findViewById<RecyclerView>(R.id.rvVerticalList).adapter as BoardAdapter

    /** The numbers the board grid shows highlighted (drawn). */
    private fun drawn(board: BoardOnlyActivity): Set<Int> {
        val grid = grid(board)
        return (0 until grid.itemCount).filter { grid.getItemViewType(it) == 1 }
            .map { (grid.items[it] as BoardNumbers).number }.toSet()
    }

    /** Waits until the board shows [count] drawn numbers and the draw reads the same state. */
    private fun waitDrawn(board: BoardOnlyActivity, count: Int) {
        val shown = Screens.waitFor(30) {
            drawn(board).size == count && grid(board).itemCount == 90 &&
                board.boardViewModel.boardNumbers.value?.count { it.drawn } == count
        }
        if (!shown) fail("board shows ${drawn(board)}, not $count drawn (draw state ${endGameState()})")
    }

    /** Waits until a new board (1..90, nothing drawn) is in place. */
    private fun waitNewBoard(board: BoardOnlyActivity) {
        if (!Screens.waitFor(30) { endGameState() == 89 }) fail("draw state ${endGameState()}")
        waitDrawn(board, 0)
    }

    private fun gameSelect(): GameSelectActivity {
        val select = Screens.open(GameSelectActivity::class.java)
        Screens.waitFor { select.gameSelectViewModel.coins.value?.fsUsers?.id != null }
        return select
    }

    private fun boardPlay(select: GameSelectActivity) {
        select.binding.boardButton.performClick()
        select.binding.playSinglePlayerButton.performClick()
        Screens.run(0)
    }

    private fun startedBoard(): BoardOnlyActivity = board(Screens.awaitNext())

    /** The speech engine reports ready, as the device's engine does once bound. */
    private fun ttsReady(board: BoardOnlyActivity) =
        shadowOf(board.textSpeaker!!.tts).onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS)

    private fun endGameState() = PrefsHelper.preferences().getInt(Screens.app.getString(R.string.end_game), -3)

    @Test
    fun newGameSpendsACoinAndTheTimerDrawsNumbers() {
        val uid = wallet()
        PrefsHelper.saveLong(Screens.app.getString(R.string.recording_interval_key), 60000L)
        val select = gameSelect()
        boardPlay(select)
        val board = startedBoard()
        ttsReady(board)
        assertEquals("start", board.intent.getStringExtra("do_action"))
        assertEquals(0, coins(uid))
        waitNewBoard(board)

        // The timer draws at once, then every interval (java.util.Timer runs on real time, so
        // each draw is one switch-on, the next draw being a minute away).
        for (n in 1..5) {
            board.binding.toggleButton.performClick()
            assertEquals(View.VISIBLE, board.binding.percentageChart.visibility)
            assertEquals(60000L, board.countDownTimer!!.durationMillis)
            waitDrawn(board, n)
            board.binding.toggleButton.performClick()
        }
        // switched off, the timer and its thread are ended
        assertThrows(IllegalStateException::class.java) { board.timer!!.schedule(timerTask {}, 0) }

        val drawn = drawn(board)
        assertEquals(5, drawn.size)
        assertEquals((1..90).toList(), grid(board).items.map { (it as BoardNumbers).number })
        assertEquals(84, endGameState())
        // the latest number on top, the four before it in the recent calls, spoken
        val latest = board.binding.numberText.text.toString().toInt()
        assertTrue(latest in drawn)
        assertEquals(4, board.binding.claimsList.adapter!!.itemCount)
        val spoken = shadowOf(board.textSpeaker!!.tts).lastSpokenText
        assertTrue(spoken, spoken!!.endsWith("Number $latest"))

        // with the wallet empty, New in the resume dialog starts nothing and offers the earn dialog
        val again = gameSelect()
        boardPlay(again)
        val dialog = again.supportFragmentManager.findFragmentByTag("resumeGameDialog") as ResumeGameDialogFragment
        dialog.requireView().findViewById<View>(2131361919).performClick()
        assertTrue(Screens.waitFor { again.supportFragmentManager.findFragmentByTag("earnDialog") != null })
        assertEquals(null, Screens.next())
        assertEquals(0, coins(uid))
    }

    @Test
    fun resumeKeepsTheDrawnNumbers() {
        val uid = wallet()
        // a game with five numbers drawn, then left
        val first = newBoard()
        waitNewBoard(first)
        for (n in 1..5) {
            first.binding.startButton.performClick()
            waitDrawn(first, n)
        }
        val kept = drawn(first)
        first.finish()

        val select = gameSelect()
        assertEquals(View.VISIBLE, select.binding.resumeGameCard.visibility)
        boardPlay(select)
        val dialog = select.supportFragmentManager.findFragmentByTag("resumeGameDialog") as ResumeGameDialogFragment
        dialog.requireView().findViewById<View>(2131361923).performClick()
        val board = startedBoard()
        assertEquals("resume", board.intent.getStringExtra("do_action"))
        waitDrawn(board, 5)
        assertEquals(kept, drawn(board))

        board.binding.toggleButton.performClick()
        waitDrawn(board, 6)
        board.binding.toggleButton.performClick()
        assertTrue(drawn(board).containsAll(kept))
        // resuming spends nothing: the new wallet is never written
        assertEquals(null, coins(uid))
    }

    @Test
    fun allNinetyAreDrawnOnceThenTheGameIsFinished() {
        val board = newBoard()
        ttsReady(board)
        waitNewBoard(board)
        for (n in 1..90) {
            board.binding.startButton.performClick()
            waitDrawn(board, n)
        }
        assertEquals((1..90).toSet(), drawn(board))
        assertEquals(-1, endGameState())

        board.binding.startButton.performClick()
        Screens.run(0)
        assertEquals("Game Finished", ShadowToast.getTextOfLatestToast())
        assertTrue(board.gameEnded)
        assertEquals(board.getString(2131886288), shadowOf(board.textSpeaker!!.tts).lastSpokenText)
    }
}
