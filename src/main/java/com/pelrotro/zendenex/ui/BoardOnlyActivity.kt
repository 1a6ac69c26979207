/*
 * Runs a full-screen number board. onCreate inflates the layout by hand, checks that each required
 * child view exists, wraps them in a BoardBinding, and wires the view model's live lists to a
 * 10-column board grid and a horizontal claims list. The start and stop buttons go through
 * BoardClickListener, with startNumberCalling and stopNumberCalling as the matching pair.
 * startNumberCalling runs a repeating timer task at the interval from preferences,
 * stopNumberCalling cancels it, and onPause always calls stopNumberCalling. applyGameSetting reads
 * a stored end-game value and either resets the game, posts a UI task, or launches a number swap
 * in the background.
 */
package com.pelrotro.zendenex.ui

import app.zendenex.adapter.BoardAdapter
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.ramijemli.percentagechartview.PercentageChartView
import com.pelrotro.zendenex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import databinding.BoardBinding
import app.viewmodel.GameViewModel
import app.viewmodel.SwapNumbersCoroutine
import app.gameroom.ActivityPollTask
import app.gameroom.BaseFullscreenActivity
import app.gameroom.BoardClickListener
import app.gameroom.BoardTaskRunnable
import app.gameroom.ProgressCountDownTimer
import gameroom.BoardObserver
import listeners.ToggleListener
import app.zendenex.ui.ObserverDispatcher
import prefs.PrefsHelper
import app.zendenex.ui.TextSpeaker
import app.zendenex.ui.UiObserver
import java.util.Timer

class BoardOnlyActivity : BaseFullscreenActivity() {

    lateinit var binding: BoardBinding
    /**
     * The timer, its task and the countdown are all null until startNumberCalling first runs.
     * stopNumberCalling uses safe calls, so it also works when calling was never started.
     */
    var timer: Timer? = null
    var numberTask: ActivityPollTask? = null
    var countDownTimer: ProgressCountDownTimer? = null
    /**
     * Both flags are overwritten in onPostCreate from preferences. The values here apply only
     * until then.
     */
    var announceNumbers = true
    var numbersOnly = false
    var textSpeaker: TextSpeaker? = null
    var gameEnded = false
    lateinit var boardViewModel: GameViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent and not attached. Its root becomes the content
        // view only at setContentView below.
        val view = layoutInflater.inflate(2131558428, null, false)
        // Fails the same way generated view bindings do when a required child view is absent
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // A missing child throws at once and names the view's resource. Lookups whose result is
        // not kept are presence checks only.
        val toggleButton = ViewBindings.findChildViewById<ToggleButton>(view, 2131361925) ?: missingView(2131361925)
        val startButton = ViewBindings.findChildViewById<Button>(view, 2131361938) ?: missingView(2131361938)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131361954) ?: missingView(2131361954)
        val numberText = ViewBindings.findChildViewById<TextView>(view, 2131362034) ?: missingView(2131362034)
        ViewBindings.findChildViewById<Guideline>(view, 2131362148) ?: missingView(2131362148)
        ViewBindings.findChildViewById<Guideline>(view, 2131362149) ?: missingView(2131362149)
        ViewBindings.findChildViewById<Guideline>(view, 2131362151) ?: missingView(2131362151)
        ViewBindings.findChildViewById<Guideline>(view, 2131362152) ?: missingView(2131362152)
        ViewBindings.findChildViewById<Guideline>(view, 2131362153) ?: missingView(2131362153)
        val numberLayout = ViewBindings.findChildViewById<RelativeLayout>(view, 2131362212) ?: missingView(2131362212)
        // The root view must be a ConstraintLayout, or this cast throws ClassCastException.
        val rootLayout = view as ConstraintLayout
        val stopButton = ViewBindings.findChildViewById<Button>(view, 2131362347) ?: missingView(2131362347)
        val chartView = ViewBindings.findChildViewById<PercentageChartView>(view, 2131362351) ?: missingView(2131362351)
        val statusImage = ViewBindings.findChildViewById<ImageView>(view, 2131362356) ?: missingView(2131362356)
        ViewBindings.findChildViewById<RecyclerView>(view, 2131362372) ?: missingView(2131362372)
        ViewBindings.findChildViewById<RelativeLayout>(view, 2131362384) ?: missingView(2131362384)
        val claimsList = ViewBindings.findChildViewById<RecyclerView>(view, 2131362405) ?: missingView(2131362405)
        binding = BoardBinding(
            rootLayout, toggleButton, startButton, numberText, numberLayout,
            rootLayout, stopButton, chartView, statusImage, claimsList
        )
        setContentView(rootLayout)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        textSpeaker = TextSpeaker(this)
        // This lookup searches the activity's content view, so it has to come after
        // setContentView. The result is typed non-null, so a null here would throw.
        val boardList = findViewById<RecyclerView>(R.id.rvVerticalList)
        val boardAdapter = BoardAdapter(this, 0)
        boardList.adapter = (boardAdapter)
        // The board shows 10 numbers per row.
        boardList.layoutManager = (GridLayoutManager(this, 10))
        val claimsAdapter = BoardAdapter(this, 5)
        binding.claimsList.adapter = claimsAdapter
        binding.claimsList.layoutManager = (LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))

        // The view model is scoped to this activity and survives configuration changes. The reset
        // below runs only on a fresh create with the "start" action, so a rotation keeps the
        // current board.
        boardViewModel = ViewModelProvider(this).get(GameViewModel::class.java)
        // "start" begins a new board; "resume" goes on from the saved draw state.
        if (savedInstanceState == null && intent.getStringExtra("do_action") == "start") {
            boardViewModel.resetGame()
        }
        boardViewModel.boardNumbers.observe(this, BoardObserver(0))
        boardViewModel.sortedNumbers.observe(this, ObserverDispatcher(boardAdapter, 2))
        boardViewModel.drawnNumbers.observe(this, UiObserver(1, this, claimsAdapter))

        binding.toggleButton.setOnCheckedChangeListener(ToggleListener(this, 1))
        binding.startButton.setOnClickListener(BoardClickListener(this, 0))
        binding.stopButton.setOnClickListener(BoardClickListener(this, 1))

        barsShown = false
        setParentLayout(binding.parentLayout)
        hideSystemUi()
        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Sets the music stream to its maximum volume. Flag 0 means no volume UI or sound is
        // shown.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the speech engine. The textSpeaker is null if onCreate did not get far enough to
        // create it.
        textSpeaker?.let { it.tts.shutdown() }
    }

    fun startNumberCalling() {
        // The interval defaults to 7000 ms when unset. It is used both as the timer period and as
        // the countdown length, so the progress chart spans one call.
        val interval = PrefsHelper.getLong(getString(R.string.recording_interval_key), 7000L)
        // A cancelled java.util.Timer cannot schedule again, so each start builds a new Timer and
        // task.
        timer = Timer()
        numberTask = ActivityPollTask(this, 0)
        // An initial delay of 0 makes the first task run immediately. Later runs follow every
        // interval ms on the Timer's own background thread, not the UI thread.
        timer!!.scheduleAtFixedRate(numberTask!!, 0, interval)
        binding.startButton.isEnabled = false
        binding.percentageChart.visibility = View.VISIBLE
        binding.statusImage.visibility = View.INVISIBLE
        countDownTimer = ProgressCountDownTimer(interval, this, 0)
        binding.percentageChart.setTextFormatter(ChartTextFormatter(9))
    }

    fun stopNumberCalling() {
        // The task is cancelled first, then the timer thread is ended. Calling this twice in a row
        // does no harm, since both cancel calls are no-ops the second time.
        numberTask?.cancel()
        timer?.cancel()
        binding.startButton.isEnabled = true
        // Setting isChecked to false fires the toggle's ToggleListener, but only when the toggle
        // was checked.
        binding.toggleButton.isChecked = false
        countDownTimer?.cancel()
        binding.percentageChart.visibility = View.INVISIBLE
        binding.statusImage.visibility = View.VISIBLE
    }

    fun applyGameSetting() {
        // The value defaults to -3 when unset, which resets the game. -2 and -1 post different
        // BoardTaskRunnable variants to the UI thread. Any other value is passed to the swap.
        val gameSetting = PrefsHelper.preferences().getInt(getString(R.string.end_game), -3)
        when (gameSetting) {
            -3 -> boardViewModel.resetGame()
            -2 -> {
                runOnUiThread(BoardTaskRunnable(this, 0))
            }
            -1 -> {
                runOnUiThread(BoardTaskRunnable(this, 1))
            }
            else -> {
                // The swap runs on the IO dispatcher inside viewModelScope, so it is cancelled
                // when the view model is cleared. This does not depend on the activity's lifetime.
                boardViewModel.viewModelScope.launch(Dispatchers.IO) { SwapNumbersCoroutine(boardViewModel, gameSetting).swap() }
                // The logged label is 90 minus the setting. For example, 30 logs "number_60". Only
                // the multiples of 10 from 10 to 80 log anything.
                when(gameSetting){
                    10->{
                        analytics?.logEvent(bundleOf("action" to "number_80"), "game_num_count")
                    }
                    20->{
                        analytics?.logEvent(bundleOf("action" to "number_70"), "game_num_count")
                    }
                    30->{
                        analytics?.logEvent(bundleOf("action" to "number_60"), "game_num_count")
                    }
                    40->{
                        analytics?.logEvent(bundleOf("action" to "number_50"), "game_num_count")
                    }
                    50->{
                        analytics?.logEvent(bundleOf("action" to "number_40"), "game_num_count")
                    }
                    60->{
                        analytics?.logEvent(bundleOf("action" to "number_30"), "game_num_count")
                    }
                    70->{
                        analytics?.logEvent(bundleOf("action" to "number_20"), "game_num_count")
                    }
                    80->{
                        analytics?.logEvent(bundleOf("action" to "number_10"), "game_num_count")
                    }

                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping on pause keeps the timer from calling numbers while the activity is not in the
        // foreground. The user has to press start again after resuming.
        stopNumberCalling()
    }
    companion object {
        /**
         * Nothing in this activity reads DEFAULT_STATE.
         */
        const val DEFAULT_STATE = 0
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Number announcements default to on and numbers-only to off. The toast only
        // appears when numbers are turned off.
        announceNumbers = PrefsHelper.getBoolean(getString(R.string.announce_numbers_key), true)
        // These values are read in onPostCreate, after onCreate's setup has finished. They are
        // read again each time the activity is created.
        numbersOnly = PrefsHelper.getBoolean(getString(R.string.show_numbers_only_key), false)
        if (!announceNumbers) {
            Toast.makeText(this, "To announce numbers aloud, please enable Announce Numbers from game settings", Toast.LENGTH_LONG).show()
        }
    }
}
