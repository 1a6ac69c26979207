/*
 * Runs the screen for one multiplayer game of tickets and drawn numbers. onCreate looks up views
 * by id and restores the game type, game code, action and host flag from the saved state or the
 * launching intent. It then creates the view models and connects their LiveData to adapters and
 * observers. Two database references sit under multiplay/games/{d}/{id}/DATA: a one-shot read of n
 * passed to ClientListener, and a lasting listener on ch kept on the view model's chatListener.
 * While the draw runs, a java.util.Timer ticks at a stored interval; stopTimers cancels it, and
 * endGame marks the game ENDED, shows results and plays confetti.
 */
package com.pelrotro.zendenex.ui

import bindings.PlayZendenexBinding
import bindings.GameLayoutViews
import androidx.lifecycle.ViewModelProvider
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.database.FirebaseDatabase
import com.ramijemli.percentagechartview.PercentageChartView
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.GameCode
import app.game.GameUser
import app.zendenex.adapter.BoardAdapter
import app.zendenex.adapter.TicketListAdapter
import app.zendenex.ui.TextSpeaker
import app.zendenex.ui.ChatMessage
import app.zendenex.ui.GameType
import app.zendenex.ui.GameStatus
import app.zendenex.ui.DoAction
import app.zendenex.ui.UiObserver
import app.viewmodel.DialogViewModel
import app.viewmodel.PlayViewModel
import app.viewmodel.PlayViewModelFactory
import app.gamedata.GameDatabase
import app.gameroom.ActivityPollTask
import app.gameroom.BaseFullscreenActivity
import gameroom.BoardObserver
import app.gameroom.GameEventObserver
import app.gameroom.PlayClickListener
import app.gameroom.PlaySwitchListener
import app.gameroom.ProgressCountDownTimer
import gameroom.SheetStateCallback
import app.gameroom.PlayObserver
import app.dialog.GameFinishedFragment
import app.dialog.GameFinishedListener
import app.dialog.GenericAlertListener
import kotlinx.coroutines.Job
import app.game.PresencePaths
import app.dispatch.TypedHolder
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import app.zendenex.ui.ObserverDispatcher
import app.zendenex.ClientListener
import layouts.PlayTambolaBinding
import androidx.viewbinding.ViewBindings
import prefs.PrefsHelper
import app.user.UserIdProvider
import nl.dionsegijn.konfetti.KonfettiView
import java.util.ArrayList
import java.util.Timer

/**
 * Game screen for one multiplayer zendenex game. It binds the views, restores the game parameters,
 * wires the view model observers and the database listeners, and drives the draw timer, the
 * reactions and the end-of-game dialog.
 */
class PlayZendenexActivity : BaseFullscreenActivity(), GameFinishedListener, GenericAlertListener,
    View.OnClickListener {

    /**
     * Run on each tick of timer; created in startTimers, cancelled in stopTimers, and null until
     * the first start.
     */
    var timerTask: ActivityPollTask? = null
    /**
     * Built in startTimers with the same interval as the timer ticks; stopTimers cancels it when
     * set.
     */
    var countDownTimer: ProgressCountDownTimer? = null
    /**
     * A new Timer is made on every startTimers call, because a java.util.Timer cannot schedule
     * anything once it has been cancelled.
     */
    var timer: Timer? = null
    /**
     * Starts true and is replaced by the stored preference in onPostCreate.
     */
    var announceNumbers: Boolean = true
    /**
     * The game parameters are read in onCreate, from the saved bundle or the intent, and written
     * back in onSaveInstanceState under the same keys.
     */
    var gameType: GameType? = null
    var gameCode: GameCode? = null
    var multiPlayAction: DoAction? = null
    /**
     * Nullable only until onCreate fills it; onCreate and onSaveInstanceState both unwrap it with
     * !!.
     */
    var isHost: Boolean? = null
    /**
     * Assigned in onCreate before anything reads it; an earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PlayZendenexBinding
    /**
     * Loaded once in onCreate; one bounceAnimation instance is shared by all four reaction
     * buttons.
     */
    lateinit var bounceAnimation: Animation
    lateinit var slideAnimation: Animation
    lateinit var fadeInAnimation: Animation
    lateinit var fadeOutAnimation: Animation
    /**
     * Both are scoped to this activity through ViewModelProvider, so the same instances are
     * returned after a configuration change.
     */
    lateinit var dialogViewModel: DialogViewModel
    lateinit var playZendenexViewModel: PlayViewModel

    var emojiHideJob: Job? = null
    /**
     * Released and set to null in onDestroy when present.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Ensures the end_multi_game event is logged at most once, even if endGame runs with finished
     * true several times.
     */
    var gameEnded = false
    /**
     * Created in onCreate; its tts engine is shut down in onDestroy.
     */
    var textSpeaker: TextSpeaker? = null
    /**
     * Read from preferences in onPostCreate, default false.
     */
    var numbersOnly: Boolean = false

    /**
     * The positive alert action does nothing on this screen, and tagCode is ignored.
     */
    override fun onAlertPositive(tagCode: Int?) {
    }

    /**
     * Order matters here. The binding must exist before setContentView and the bottom sheet
     * lookup. gameType and gameCode must be restored before the view model factory and the
     * database paths unwrap them with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bind the layout views by hand; a missing required view fails with its resource name
        val view = layoutInflater.inflate(2131558431, null, false)
        // playView is the parent searched by the lookups that follow. It is also, once cast, the
        // bottom sheet itself.
        val playView = ViewBindings.findChildViewById<View>(view, 2131362213)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362213))
        // Looked up only to check that it exists; the result is dropped, as with the other lookups
        // not kept in a val.
        ViewBindings.findChildViewById<RelativeLayout>(playView, 2131361895)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131361895))
        val boardList = ViewBindings.findChildViewById<RecyclerView>(playView, 2131361897)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131361897))
        // playView must be a LinearLayout, or this cast throws ClassCastException.
        val bottomSheet = playView as LinearLayout
        val timerToggle = ViewBindings.findChildViewById<ToggleButton>(playView, 2131361925)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131361925))
        val announceToggle = ViewBindings.findChildViewById<ToggleButton>(playView, 2131361943)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131361943))
        ViewBindings.findChildViewById<LinearLayout>(playView, 2131361954)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131361954))
        val numberText = ViewBindings.findChildViewById<TextView>(playView, 2131362034)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131362034))
        val timerLayout = ViewBindings.findChildViewById<LinearLayout>(playView, 2131362182)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131362182))
        val numberLayout = ViewBindings.findChildViewById<RelativeLayout>(playView, 2131362212)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131362212))
        val optionsButton = ViewBindings.findChildViewById<Button>(playView, 2131362347)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131362347))
        ViewBindings.findChildViewById<RelativeLayout>(playView, 2131362349)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131362349))
        val countdownChart = ViewBindings.findChildViewById<PercentageChartView>(playView, 2131362351)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131362351))
        val pausedImage = ViewBindings.findChildViewById<ImageView>(playView, 2131362356)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131362356))
        val drawnList = ViewBindings.findChildViewById<RecyclerView>(playView, 2131362405)
            ?: throw NullPointerException("Missing required view with ID: " + playView.resources.getResourceName(2131362405))
        // Arguments are positional and must follow PlayTambolaBinding's constructor order.
        val playLayout = PlayTambolaBinding(
            boardList, bottomSheet, timerToggle, announceToggle, numberText, timerLayout,
            numberLayout, optionsButton, countdownChart, pausedImage, drawnList
        )
        // The game section, searched the same way as the play section.
        val gameView = ViewBindings.findChildViewById<View>(view, 2131362214)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362214))
        val avatarImage = ViewBindings.findChildViewById<ImageView>(gameView, 2131362076)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362076))
        val nameText = ViewBindings.findChildViewById<TextView>(gameView, 2131362077)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362077))
        val emojiText = ViewBindings.findChildViewById<TextView>(gameView, 2131362078)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362078))
        val reactionBar = ViewBindings.findChildViewById<LinearLayout>(gameView, 2131362094)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362094))
        val femaleYawnButton = ViewBindings.findChildViewById<Button>(gameView, 2131362090)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362090))
        val hahaButton = ViewBindings.findChildViewById<Button>(gameView, 2131362091)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362091))
        val laughButton = ViewBindings.findChildViewById<Button>(gameView, 2131362092)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362092))
        val maleYawnButton = ViewBindings.findChildViewById<Button>(gameView, 2131362093)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362093))
        ViewBindings.findChildViewById<LinearLayout>(gameView, 2131362095)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362095))
        val ticketList = ViewBindings.findChildViewById<RecyclerView>(gameView, 2131362516)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362516))
        val viewKonfetti = ViewBindings.findChildViewById<KonfettiView>(gameView, 2131362554)
            ?: throw NullPointerException("Missing required view with ID: " + gameView.resources.getResourceName(2131362554))
        val gameRoot = gameView as ConstraintLayout
        // Filled field by field; the avatar ImageView goes into the emojiImage field.
        val gameLayout = GameLayoutViews()
        gameLayout.emojiImage = avatarImage
        gameLayout.nameText = nameText
        gameLayout.emojiText = emojiText
        gameLayout.emojiLayout = reactionBar
        gameLayout.femaleYawnButton = femaleYawnButton
        gameLayout.hahaButton = hahaButton
        gameLayout.laughButton = laughButton
        gameLayout.maleYawnButton = maleYawnButton
        gameLayout.ticketList = ticketList
        gameLayout.viewKonfetti = viewKonfetti
        // The inflated root must be a CoordinatorLayout; it becomes both the content view and the
        // layout given to setParentLayout.
        val rootLayout = view as CoordinatorLayout
        // rootLayout is passed in two positions of the binding.
        binding = PlayZendenexBinding(rootLayout, playLayout, gameLayout, rootLayout, 22)
        setContentView(rootLayout)
        // The flag stays on for as long as this window is shown; this class never clears it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // After a recreation, the values come from onSaveInstanceState, which uses the same keys
        // as the intent extras.
        if (savedInstanceState != null) {
            gameType = savedInstanceState.getSerializable("game_type") as GameType?
            gameCode = savedInstanceState.getParcelable("game_code")
            multiPlayAction = savedInstanceState.getSerializable("do_action") as DoAction?
            isHost = savedInstanceState.getBoolean("iamhost", false)
        } else {
            gameType = intent.getSerializableExtra("game_type") as GameType?
            gameCode = intent.getParcelableExtra("game_code")
            // The intent must carry do_action. The cast is to non-null DoAction and throws on
            // null, while the saved-state branch accepts null.
            multiPlayAction = intent.getSerializableExtra("do_action") as DoAction
            isHost = intent.getBooleanExtra("iamhost", false)
        }
        // barsShown and hideSystemUi come from BaseFullscreenActivity; the flag is set before the
        // UI is hidden.
        barsShown = false
        setParentLayout(binding.parentLayout)
        hideSystemUi()

        // BottomSheetBehavior.from throws IllegalArgumentException unless the sheet is a
        // CoordinatorLayout child with a BottomSheetBehavior attached.
        val behavior = BottomSheetBehavior.from(binding.playLayout.bottomSheet)
        behavior.addBottomSheetCallback(SheetStateCallback(this))
        // gameType!! throws if neither source supplied a game type. The factory is used only when
        // no PlayViewModel is stored for this activity yet.
        playZendenexViewModel = ViewModelProvider(
            this, PlayViewModelFactory(
                gameType!!, application
            )
        ).get(PlayViewModel::class.java)
        dialogViewModel = ViewModelProvider(this).get(DialogViewModel::class.java)

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_bounce)
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in)
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade)
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        textSpeaker = TextSpeaker(this)
        playZendenexViewModel.gameListener = GameDatabase.watchConnection(
            gameCode!!
        )
        // A 10-column grid, so for example 50 board numbers fill 5 rows.
        val boardAdapter = BoardAdapter(this, 2)
        binding.playLayout.boardList.adapter = boardAdapter
        binding.playLayout.boardList.layoutManager = GridLayoutManager(this, 10)
        // Drawn numbers scroll in a single horizontal row.
        val drawnAdapter = BoardAdapter(this, 3)
        binding.playLayout.drawnList.adapter = drawnAdapter
        binding.playLayout.drawnList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val ticketListAdapter = TicketListAdapter(this)
        binding.gameLayout.ticketList.adapter = ticketListAdapter
        // One column, so each ticket takes a full row.
        binding.gameLayout.ticketList.layoutManager = GridLayoutManager(this, 1)
        ticketListAdapter.claimListener = TypedHolder(this, 27)
        // Observers tied to this lifecycle get updates only while started and are removed when the
        // activity is destroyed.
        playZendenexViewModel.boardNumbers.observe(this, BoardObserver(1))
        playZendenexViewModel.sortedNumbers.observe(this, ObserverDispatcher(boardAdapter, 4))
        playZendenexViewModel.drawnNumbers.observe(this, UiObserver(3, this, drawnAdapter))
        playZendenexViewModel.ticketSlots.observe(this, PlayObserver(ticketListAdapter, this))
        binding.playLayout.timerToggle.setOnCheckedChangeListener(PlaySwitchListener(this, 0))
        binding.playLayout.announceToggle.setOnCheckedChangeListener(PlaySwitchListener(this, 1))
        binding.playLayout.announceToggle.setOnClickListener(PlayClickListener(this, 0))
        binding.playLayout.optionsButton.setOnClickListener(PlayClickListener(this, 1))
        val manager =
            getSystemService(AUDIO_SERVICE) as AudioManager
        // Raises the device-wide music stream to its maximum. Flags of 0 mean no volume UI or
        // sound is shown.
        manager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0
        )
        // A second PlayObserver, built with the arguments in the other order, handles status
        // updates.
        playZendenexViewModel.statusData.observe(
            this, PlayObserver(
                this, ticketListAdapter
            )
        )
        // Read the numbers drawn so far once
        val numbersCode = gameCode!!
        // Both unwraps rely on onCreate having restored the values. The code's d and id must also
        // be non-null, or building the path throws.
        val host = isHost!!
        // The path is multiplay/games/{d}/{id}/DATA/n. A single-value listener delivers the
        // current snapshot and then detaches itself.
        val numbersQuery = FirebaseDatabase.getInstance().getReference("multiplay").child("games")
            .child(numbersCode.d!!).child(numbersCode.id!!).child("DATA").child("n")
        numbersQuery.addListenerForSingleValueEvent(ClientListener(playZendenexViewModel, host, numbersCode))
        // Watches the game's user meta data and feeds it into statusData for the current user id.
        playZendenexViewModel.usersListener = GameDatabase.listenToMeta(
            gameCode!!, playZendenexViewModel.statusData, UserIdProvider.currentUserId()
        )
        // The game is loaded only after the observers and listeners above are attached.
        playZendenexViewModel.loadGame()
        playZendenexViewModel.transactions
            .observe(this, GameEventObserver(this, 0))
        // All four reaction buttons share this activity's onClick, which tells them apart by view
        // id.
        binding.gameLayout.hahaButton.setOnClickListener(this)
        binding.gameLayout.laughButton.setOnClickListener(this)
        binding.gameLayout.maleYawnButton.setOnClickListener(this)
        binding.gameLayout.femaleYawnButton.setOnClickListener(this)
        // Keep listening to the game's chat messages
        // Same path prefix as the drawn-numbers read, with DATA/ch instead of DATA/n. This
        // listener stays attached and fires on every change, not just once.
        val chatCode = gameCode!!
        val chatReference = FirebaseDatabase.getInstance().getReference("multiplay").child("games")
            .child(chatCode.d!!).child(chatCode.id!!).child("DATA").child("ch")
        // chatListener is non-null from here on, so the !! unwraps below cannot fail. It keeps
        // both the chat reference and the callback attached to it.
        playZendenexViewModel.chatListener = PresencePaths()
        val chatCallback = TypedHolder(playZendenexViewModel, 28)
        chatReference.addValueEventListener(chatCallback)
        playZendenexViewModel.chatListener!!.connectionsRef = chatReference
        playZendenexViewModel.chatListener!!.listener = chatCallback
        playZendenexViewModel.messageData
            .observe(this, GameEventObserver(this, 1))

        // Registered with this activity as the lifecycle owner, so the callback is active only
        // while started and is removed on destroy.
        onBackPressedDispatcher.addCallback(
            this, BackPressCallback(this, 2)
        )
    }

    /**
     * Shuts down the text-to-speech engine and frees the media player. The view model then releases
     * what it holds.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The safe calls skip shutdown if the speaker or its engine is null.
        textSpeaker?.tts?.shutdown()
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        // Called on every onDestroy, including those caused by a configuration change, after which
        // the same view model instance serves the new activity.
        playZendenexViewModel.release()
    }


    /**
     * Writes the four parameters under the keys onCreate reads back; isHost!! holds because
     * onCreate always sets it.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("game_type", gameType)
        outState.putParcelable("game_code", gameCode)
        outState.putSerializable("do_action", multiPlayAction)
        outState.putBoolean("iamhost", isHost!!)
        super.onSaveInstanceState(outState)
    }

    /**
     * finished stops the timers and logs the end event once. The status is set to ENDED whatever
     * finished is. With allowResults, players go into a results dialog. Example: calling
     * endGame(true, players, true) twice logs and shows the dialog on the first call, and on the
     * second only refreshes the open dialog's adapter.
     */
    fun endGame(finished: Boolean, players: List<GameUser>?, allowResults: Boolean) {
        if (finished) {
            stopTimers()
            if (!gameEnded) {
                gameEnded = true
                analytics?.logEvent(null, "end_multi_game")
            }
        }
        GameDatabase.setStatus(
            gameCode!!,
            GameStatus.ENDED
        )
        if (allowResults) {
            val fmanager = supportFragmentManager
            // players must be a non-null ArrayList here; any other value fails this cast.
            val userList = players as ArrayList<GameUser>
            val finishedFragment = GameFinishedFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("u_data", userList)
            finishedFragment.arguments = bundle
            // Looking up by tag keeps a single results dialog. An existing one receives the new
            // list, and otherwise the newly built fragment is shown.
            val previousDialog = fmanager.findFragmentByTag(
                "gameFinishedDialog"
            )
            if (previousDialog is GameFinishedFragment) {
                val adapter = previousDialog.adapter
                // If the open dialog has no adapter, the new list is not applied.
                if (adapter != null) {
                    adapter.items = userList
                    adapter.notifyDataSetChanged()
                }
            } else {
                finishedFragment.show(fmanager, "gameFinishedDialog")
            }
        }
        // Stores -1 under the key named by that string resource, then removes the saved game code
        // and game type preferences.
        PrefsHelper.saveInt(
            -1, getString(2131886423)
        )
        PrefsHelper.remove(getString(R.string.pref_game_code))
        PrefsHelper.remove(getString(R.string.pref_game_type))
        // The confetti stream plays whether or not results are shown.
        val konfettiView = binding.gameLayout.viewKonfetti
        showConfettiStream(konfettiView)
    }

    /**
     * Can run before startTimers; the ?. calls skip anything not yet created. Unchecking
     * timerToggle notifies its change listener when the state actually changes.
     */
    fun stopTimers() {
        timerTask?.cancel()
        timer?.cancel()
        binding.playLayout.timerToggle.isChecked = false
        countDownTimer?.cancel()
        binding.playLayout.percentageChart.visibility = View.INVISIBLE
        binding.playLayout.pausedImage.visibility = View.VISIBLE
    }

    /**
     * The interval comes from preferences and defaults to 7000 ms.
     */
    fun startTimers() {
        val interval = PrefsHelper.getLong(
            getString(R.string.recording_interval_key), 7000L
        )
        timer = Timer()
        timerTask = ActivityPollTask(this, 1)
        // A delay of 0 runs the first tick at once, then one tick every interval on the Timer's
        // own background thread. With the default, ticks fall at 0, 7 and 14 seconds.
        timer!!.scheduleAtFixedRate(timerTask!!, 0L, interval)
        binding.playLayout.percentageChart.visibility = View.VISIBLE
        binding.playLayout.pausedImage.visibility = View.INVISIBLE
        countDownTimer = ProgressCountDownTimer(interval, this, 1)
        binding.playLayout.percentageChart.setTextFormatter(ChartTextFormatter(10))
    }

    /**
     * The timers stop whenever the activity leaves the foreground; this class does not restart
     * them in a resume callback.
     */
    override fun onPause() {
        stopTimers()
        super.onPause()
    }

    /**
     * Loads the announce and numbers-only preferences after the views exist, since the announce switch
     * is set from the stored value.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Defaults to true when the key has never been stored.
        announceNumbers = PrefsHelper.getBoolean(
            getString(R.string.announce_numbers_key), true
        )
        // Together the two branches copy the stored value onto the switch, which may fire its
        // change listener.
        if (announceNumbers) {
            binding.playLayout.announceToggle.isChecked = true
        } else if (!announceNumbers) {
            binding.playLayout.announceToggle.isChecked = false
        }
        numbersOnly = PrefsHelper.getBoolean(
            getString(R.string.show_numbers_only_key), false
        )
        // The hint is shown on every creation while announcing is off.
        if (!announceNumbers) {
            Toast.makeText(
                this,
                "To announce numbers aloud, please enable Announce Numbers from game settings",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Dispatches by view id; a null view or any other id does nothing. Each branch sends its
     * ChatMessage for the current game, bounces that button and logs an event under
     * play_tam_screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_haha -> {
                playZendenexViewModel.sendReaction(gameCode!!, ChatMessage.HAHA)
                binding.gameLayout.hahaButton.startAnimation(bounceAnimation)
                analytics?.logEvent("play_tam_screen", "e_haha")
            }
            R.id.button_laugh -> {
                playZendenexViewModel.sendReaction(gameCode!!, ChatMessage.LAUGH)
                binding.gameLayout.laughButton.startAnimation(bounceAnimation)
                analytics?.logEvent("play_tam_screen", "e_laugh")
            }
            R.id.button_male_yawn -> {
                playZendenexViewModel.sendReaction(gameCode!!, ChatMessage.MALE_YAWN)
                binding.gameLayout.maleYawnButton.startAnimation(bounceAnimation)
                analytics?.logEvent("play_tam_screen", "e_yawn_m")
            }
            R.id.button_female_yawn -> {
                playZendenexViewModel.sendReaction(gameCode!!, ChatMessage.FEMALE_YAWN)
                binding.gameLayout.femaleYawnButton.startAnimation(bounceAnimation)
                analytics?.logEvent("play_tam_screen", "e_yawn_f")
            }
        }
    }

    /**
     * Bursts 100 particles at once from a point on the given view, using screen coordinates from
     * getLocationOnScreen.
     */
    fun showConfettiBurst(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x0 = location[0].toFloat()
        val y0 = location[1].toFloat()
        val konfettiView = binding.gameLayout.viewKonfetti
        val party = konfettiView.build()
        party.addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
        // 0 to 359 degrees spreads the particles in all directions.
        party.setDirection(0.0, 359.0)
        party.setSpeed(4.0f, 10.0f)
        party.setFadeOutEnabled(true)
        party.setTimeToLive(2000L)
        party.addShapes(Shape.Square, Shape.Circle)
        party.addSizes(Size(12))

        // Half the width across and a third of the height down, with integer division. Example: a
        // view at (200, 600) that is 400 wide and 300 tall emits at (400, 700).
        party.setPosition(x0 + view.width / 2, y0 + view.height / 3)

        party.burst(100)
    }

    /**
     * Streams slower particles (speed 1 to 5) from a line above the confetti view rather than from
     * a point.
     */
    fun showConfettiStream(view: View) {
        val konfettiView = binding.gameLayout.viewKonfetti
        val party = konfettiView.build()
        val colors = intArrayOf(Color.YELLOW, Color.GREEN, Color.MAGENTA)
        party.addColors(*colors)
        party.setDirection(0.0, 359.0)
        party.setSpeed(1.0f, 5.0f)
        party.setFadeOutEnabled(true)
        party.setTimeToLive(2000L)
        party.addShapes(Shape.Square, Shape.Circle)
        party.addSizes(Size(12))
        val startX = -50.0f
        val width = konfettiView.width
        val startY = -50.0f
        // The emitter line sits at y -50 and runs from x -50 to width + 50. With a width of 1080
        // that is -50 to 1130; before layout, width is 0 and the line is -50 to 50.
        party.setPosition(startX, width + 50.0f, startY, -50.0f)
        // 300 particles a second for 5000 ms, with no cap on the count.
        party.streamFor(300, 5000L)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
