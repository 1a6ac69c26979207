/*
 * Hosts a multiplayer game room screen. It restores the room's action, code and type from saved
 * state or the launching intent, fills a two-column claim grid and a ticket list, and wires the
 * invite, share, start, buy and back controls. Room data flows from GameDatabase.listenToMeta into
 * the gameMeta LiveData, which a UiObserver renders through the board adapter. The connection and
 * meta listeners are kept on the view model so they can be detached before new ones are attached
 * or a game begins. Starting runs through startGame, which marks the room started, launches a
 * claim-list sync and hands off to joinOrCreateGame, which either resumes the game saved in
 * preferences or starts a new one.
 */
package com.pelrotro.zendenex.ui

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.GameLoadingDialog
import app.dialog.GenericAlertListener
import app.dialog.RewardSuccessListener
import app.game.ClaimRewardItem
import app.game.GameUser
import app.viewmodel.DialogViewModel
import app.viewmodel.GameRoomViewModel
import app.viewmodel.PlayViewModel
import app.viewmodel.PlayViewModelFactory
import app.viewmodel.PrepareGameJob
import app.gameroom.BaseFullscreenActivity
import app.gameroom.ClaimListSyncJob
import app.gameroom.ClaimUpdateJob
import app.gameroom.GameRoomClickListener
import app.gameroom.ResumeGameJob
import app.gameroom.StartGameJob
import app.gamedata.ConfigHolder
import app.gamedata.GameDatabase
import app.zendenex.adapter.BoardAdapter
import app.zendenex.adapter.ClaimAdapter
import app.zendenex.ui.ClaimType
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameStatus
import app.zendenex.ui.GameType
import app.zendenex.ui.UiObserver
import com.pelrotro.zendenex.models.ClaimObject
import com.pelrotro.zendenex.models.GameCode
import databinding.GameRoomBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.zendenex.ui.ObserverDispatcher
import org.json.JSONObject
import prefs.PrefsHelper
import routing.DeepLinkRouter
import ui.clicks.ActionClickListener
import app.user.UserIdProvider
import com.pelrotro.zendenex.R

class GameRoomActivity : BaseFullscreenActivity(), RewardSuccessListener, GenericAlertListener {
    companion object { const val DEFAULT_STATE = 0 }

    /**
     * These are all assigned in onCreate, so reading any of them before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: GameRoomBinding
    lateinit var gameRoomViewModel: GameRoomViewModel
    lateinit var dialogViewModel: DialogViewModel
    lateinit var bounceAnimation: Animation

    /**
     * Only tag code 100 starts the game. Null and every other value are ignored.
     */
    override fun onAlertPositive(tagCode: Int?) {
        if (tagCode == 100) startGame()
    }

    /**
     * Throws NullPointerException when the meta, the user's data or its tickets are not loaded
     * yet, or when there is no game code. The status is written before the sync job is launched,
     * and that job is passed on so the start path can use it.
     */
    fun startGame() {
        gameRoomViewModel.gameCode?.let { GameDatabase.setStatus(it, GameStatus.STARTED) }
        val claimSyncJob = lifecycleScope.launch(block = ClaimListSyncJob(this))
        joinOrCreateGame(
            gameRoomViewModel.gameMeta.value?.myUserData?.tickets!!,
            gameRoomViewModel.gameCode!!,
            claimSyncJob
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GameRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        barsShown = false
        setParentLayout(binding.parentLayout)
        hideSystemUi()

        // Both view models are scoped to this activity, so after a rotation the same instances
        // come back with their fields still set.
        gameRoomViewModel = ViewModelProvider(this)[GameRoomViewModel::class.java]
        dialogViewModel = ViewModelProvider(this)[DialogViewModel::class.java]
        bounceAnimation = AnimationUtils.loadAnimation(this, 2130771980)

        // Saved state takes priority over the intent, so values restored after recreation win over
        // the original launch extras.
        if (savedInstanceState != null) {
            gameRoomViewModel.doAction = savedInstanceState.getSerializable("do_action") as DoAction?
            gameRoomViewModel.gameCode = savedInstanceState.getParcelable("game_code")
            gameRoomViewModel.gameType = savedInstanceState.getSerializable("g_type") as GameType?
        } else {
            gameRoomViewModel.doAction = intent.getSerializableExtra("do_action") as DoAction?
            gameRoomViewModel.gameCode = intent.getParcelableExtra("game_code")
            gameRoomViewModel.gameType = intent.getSerializableExtra("g_type") as GameType?
        }
        // A view model kept across a rotation still holds the last screen's listeners; they are
        // detached before new ones are stored.
        for (presence in listOfNotNull(gameRoomViewModel.connectionPresence, gameRoomViewModel.metaPresence)) {
            presence.listener?.let { presence.connectedRef?.removeEventListener(it) }
        }
        // Throws when neither the bundle nor the intent carried a game_code. The new presence is
        // stored so later teardown can find it.
        gameRoomViewModel.connectionPresence =
            GameDatabase.watchConnection(gameRoomViewModel.gameCode!!)

        // Claims Grid
        val claimAdapter = ClaimAdapter(this)
        binding.claimList.adapter = claimAdapter
        // The span count is 2, so the six claims below lay out as three rows of two, in the order
        // they are added.
        val layoutManager = GridLayoutManager(this, 2)
        binding.claimList.layoutManager = layoutManager
        val claimObjects = ArrayList<ClaimRewardItem>().apply {
            add(ClaimRewardItem(ClaimObject(ClaimType.TOP_LINE), "Top Line"))
            add(ClaimRewardItem(ClaimObject(ClaimType.MIDDLE_LINE), "Middle Line"))
            add(ClaimRewardItem(ClaimObject(ClaimType.BOTTOM_LINE), "Bottom Line"))
            add(ClaimRewardItem(ClaimObject(ClaimType.EARLY_5), "Early 5"))
            add(ClaimRewardItem(ClaimObject(ClaimType.CORNERS), "Corners"))
            add(ClaimRewardItem(ClaimObject(ClaimType.HOUSE), "House"))
        }
        claimAdapter.claims = claimObjects

        // Ticket Adapter
        val boardAdapter = BoardAdapter(this, 1)
        binding.ticketsRecycler.adapter = boardAdapter
        binding.ticketsRecycler.layoutManager = LinearLayoutManager(this)

        binding.gameCodeText.text = gameRoomViewModel.gameCode?.c ?: ""
        // The code is read back from the view, so the invite and share texts use exactly the
        // string shown on screen.
        val code = binding.gameCodeText.text.toString()
        val obj = JSONObject().apply {
            put("code", code)
            // The room's date and id let the link open this room directly.
            put("d", gameRoomViewModel.gameCode?.d)
            put("id", gameRoomViewModel.gameCode?.id)
        }
        // Uri.encode makes the JSON safe as a query value. For example, {"code":"AB12"} becomes
        // %7B%22code%22%3A%22AB12%22%7D. t_tag names the join route (DeepLinkRouter.TAG_JOIN).
        val link =
            "https://invite.example/JOIN_LINK_ID?t_tag=" + DeepLinkRouter.TAG_JOIN + "&t_data=" + Uri.encode(obj.toString())
        binding.inviteButton.setOnClickListener(
            ActionClickListener(this, code, 2)
        )
        // Both placeholders in the message are replaced before the listener is built. For example,
        // a code of AB12 turns '@@mycode@@' into 'AB12'.
        binding.shareButton.setOnClickListener(
            ActionClickListener(
                this,
                ("I have created a game room in Zendenex app. Please join my game and play multiplayer zendenex with me and others by joining the game in following ways:\n" + "\n" + "1. Click on this link to join the game directly: @@link@@\n" + "\n" + "2. Or open app -> click play button -> Select Zendenex Multiplayer -> Click Join Game -> Tap on the line and enter the following code '@@mycode@@' -> press done. Now you can select the tickets you want to play with and when host starts the game you can start your game as well.")
                    .replace("@@mycode@@", code)
                    .replace("@@link@@", link),
                3
            )
        )

        // The current user is loaded before the transaction and meta observers are attached.
        gameRoomViewModel.loadCurrentUser()
        gameRoomViewModel.transactions.observe(this, ObserverDispatcher(this, 3))
        binding.hostStartButton.setOnClickListener(GameRoomClickListener(this, 0))
        binding.guestStartButton.setOnClickListener(GameRoomClickListener(this, 1))
        gameRoomViewModel.gameMeta.observe(this, UiObserver(2, this, boardAdapter))
        // The returned presence is kept so that removeDatabaseListeners and the next onCreate can
        // detach its listener.
        gameRoomViewModel.metaPresence =
            GameDatabase.listenToMeta(
                gameRoomViewModel.gameCode!!,
                gameRoomViewModel.gameMeta,
                UserIdProvider.getUserId()
            )
        binding.backButton.setOnClickListener(GameRoomClickListener(this, 2))
        binding.ticketCounter.counterListener = ConfigHolder(this, 3)
        binding.buyButton.setOnClickListener(GameRoomClickListener(this, 3))
        // Registering with the activity as lifecycle owner ties the callback to this screen's
        // lifecycle.
        onBackPressedDispatcher.addCallback(
            this,
            BackPressCallback(this, 1)
        )
    }

    /**
     * These keys must match the ones onCreate reads back from savedInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("do_action", gameRoomViewModel.doAction)
        outState.putParcelable("game_code", gameRoomViewModel.gameCode)
        outState.putSerializable("g_type", gameRoomViewModel.gameType)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs only after startGame. Both branches show the blocking loading dialog and get the
     * PlayViewModel through the same factory, with MULTI_PLAY as the type.
     */
    fun joinOrCreateGame(counterValue: Int, gameCode: GameCode, claimSyncJob: Job?) {
        // The room's listeners are detached first, so presence and meta callbacks stop once the
        // game screen takes over.
        removeDatabaseListeners()
        // When nothing is saved, the default carries the placeholder c, and that placeholder is
        // what gets compared with the room code.
        val savedGameCode = PrefsHelper.getObject(
            getString(2131886421),
            GameCode(c = "@@NO-CODE@@")
        )!!
        // The comparison is case-sensitive because ignoreCase is false. For example, a room code
        // "AB12" against a saved "ab12" takes the new-game branch.
        if (gameCode.c.equals(savedGameCode.c, false)) {
            val gameType = GameType.MULTI_PLAY
            showLoadingDialog()
            PrefsHelper.remove(getString(2131886423))
            // ViewModelProvider hands back any PlayViewModel already held by this activity, so on
            // a repeat call the factory and its gameType are not used.
            val gameViewModel = ViewModelProvider(
                this,
                PlayViewModelFactory(gameType,application)
            )[PlayViewModel::class.java]
            // The key that was just removed is written again with -2 before preparation begins.
            PrefsHelper.saveInt(-2, gameViewModel.getApplication<Application>().getString(2131886423))
            // The job runs on the IO dispatcher in the view model's scope, so it is not cancelled
            // by a configuration change of this activity.
            gameViewModel.viewModelScope.launch(Dispatchers.IO, block = PrepareGameJob(gameViewModel))
            lifecycleScope.launch(block = ResumeGameJob(this, gameCode))
        } else {
            val gameType = GameType.MULTI_PLAY
            showLoadingDialog()
            PrefsHelper.remove(getString(2131886423))
            // All three stored keys are cleared, so a fresh game does not pick up a previous
            // game's saved state.
            PrefsHelper.remove(getString(2131886421))
            PrefsHelper.remove(getString(2131886422))
            val gameViewModel = ViewModelProvider(
                this,
                PlayViewModelFactory(gameType,application)
            )[PlayViewModel::class.java]
            // The ticket count from startGame is passed here together with the room code.
            gameViewModel.startGame(counterValue, gameCode)
            lifecycleScope.launch(block = StartGameJob(claimSyncJob, this, gameCode))
        }
    }

    /**
     * Recomputes the prize split of the ticked claims for the current players and shows it. Only the
     * host's ticks decide the claims: a guest's list is not written to META/cl.
     */
    suspend fun updateClaims(players: List<GameUser>) {
        // Also returns when gameMeta has no value yet, because null is not equal to true.
        if (gameRoomViewModel.gameMeta.value?.iAmHost != true) return
        // The job is invoked directly and suspends this caller, so the list is refreshed only
        // after the job finishes.
        ClaimUpdateJob(this, (binding.claimList.adapter as ClaimAdapter).claims)()
        binding.claimList.adapter?.notifyDataSetChanged()
    }

    /**
     * The connection presence is fully torn down: its entry is removed, its pending disconnect
     * writes are cancelled and its listener is detached. For the meta presence only the listener
     * is detached.
     */
    fun removeDatabaseListeners() {
        gameRoomViewModel.connectionPresence?.let {
            // The entry is removed while still connected. Cancelling the disconnect hooks stops
            // them from writing after this point.
            it.connectionsRef?.removeValue()
            it.connectionsRef?.onDisconnect()?.cancel()
            it.lastOnlineRef?.onDisconnect()?.cancel()
            it.listener?.let { listener ->
                it.connectedRef?.removeEventListener(listener)
            }
        }
        gameRoomViewModel.metaPresence?.let {
            it.listener?.let { listener ->
                it.connectedRef?.removeEventListener(listener)
            }
        }
    }

    /**
     * Exactly one of the two layouts is visible at a time. The user count is only formatted into
     * the waiting text when show is true.
     */
    fun showWaitingState(show: Boolean, userCount: Int?) {
        if (show) {
            binding.waitingLayout.visibility = View.VISIBLE
            binding.gameLayout.visibility = View.GONE
            binding.waitingText.text = getString(2131886448, userCount)
        } else {
            binding.gameLayout.visibility = View.VISIBLE
            binding.waitingLayout.visibility = View.GONE
        }
    }

    /**
     * Any dialog already under the same tag is removed in the same transaction that shows the new
     * one, so only one loading dialog stays attached. Because it cannot be cancelled, the user
     * cannot dismiss it with back or an outside tap.
     */
    fun showLoadingDialog() {
        val loadingDialog = GameLoadingDialog()
        val ft = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag("gameLoadingDialog")?.let {
            ft.remove(
                it
            )
        }
        // Adding the transaction to the back stack means popping the back stack removes the dialog
        // again.
        ft.addToBackStack(null)
        loadingDialog.isCancelable = false
        loadingDialog.show(ft, "gameLoadingDialog")
    }
}
