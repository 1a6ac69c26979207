/*
 * Runs the game selection screen. onCreate builds the view binding, view models and animations. It
 * then wires each button and LiveData to a GameSelectClickListener or GameSelectObserver, each
 * carrying its own integer code, and starts loading a rewarded ad. For a JOIN intent it forwards
 * straight to GameRoomActivity. A Realtime Database listener on the server clock offset, built
 * around the GameSelectViewModel, stays attached until onDestroy removes it. onResume reloads the
 * user and sets which cards and buttons show from stored preferences. Earning coins alternates
 * between a rewarded ad and an earn dialog, and sign-in goes through FirebaseUI.
 */
package com.pelrotro.zendenex.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ZendenexApplication
import com.pelrotro.zendenex.models.GameCode
import app.zendenex.ui.DoAction
import app.zendenex.ui.GameType
import app.gameroom.BaseFullscreenActivity
import app.gameroom.GameSelectClickListener
import app.gameroom.GameSelectLoginListener
import app.gameroom.GameSelectObserver
import app.gameroom.RewardedAdCallback
import app.gameroom.RewardedAdLoader
import app.gamedata.ConfigHolder
import app.ui.CallbackTarget
import app.dialog.EarnDialogListener
import app.dialog.GameLoadingDialog
import app.dialog.GenericAlertListener
import app.dialog.JoinGameListener
import app.dialog.ResumeGameListener
import app.dialog.RewardSuccessListener
import app.viewmodel.DialogViewModel
import app.viewmodel.GameSelectViewModel
import databinding.GameSelectBinding
import kotlinx.coroutines.launch
import prefs.get
import prefs.writeBoolean

/**
 * The activity is itself the callback target for the earn, reward, resume, join and generic alert
 * dialogs, so those dialogs report back here rather than through separate objects.
 */
class GameSelectActivity :
    BaseFullscreenActivity(),
    EarnDialogListener,
    RewardSuccessListener,
    ResumeGameListener,
    JoinGameListener,
    GenericAlertListener {
    /**
     * Stays null until something assigns a loaded ad. showRewardedAd checks it before showing, so
     * a click before loading finishes only logs.
     */
    var rewardedAd: RewardedAd? = null
    /**
     * The lateinit fields are all set in onCreate. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: GameSelectBinding
    lateinit var gameSelectViewModel: GameSelectViewModel
    lateinit var dialogViewModel: DialogViewModel
    lateinit var bounceAnimation: Animation
    lateinit var shakeAnimation: Animation
    lateinit var pulseAnimation: Animation
    lateinit var zoomAnimation: Animation
    lateinit var fadeInAnimation: Animation
    lateinit var fadeOutAnimation: Animation
    lateinit var fadeLeftAnimation: Animation
    /**
     * Kept so onDestroy can detach the exact listener instance that was registered.
     */
    var timeOffsetListener: ValueEventListener? = null

    @Suppress("SwallowedException", "TooGenericExceptionCaught")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as content before setParentLayout and the listener
        // wiring below, since all of them read binding views.
        binding = GameSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        barsShown = false
        setParentLayout(binding.parentLayout)
        hideSystemUi()
        // ViewModelProvider(this) returns the same instances after a configuration change, so
        // coins, login state and screen state survive rotation.
        gameSelectViewModel = ViewModelProvider(this)[GameSelectViewModel::class.java]
        dialogViewModel = ViewModelProvider(this)[DialogViewModel::class.java]
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce)
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake)
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse)
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom)
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        fadeLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_left)
        // This Realtime Database location reports the estimated offset between the local clock and
        // the server clock, in milliseconds. The listener fires again whenever the offset changes,
        // until onDestroy removes it.
        val timeOffsetRef =
            FirebaseDatabase
                .getInstance()
                .getReference(".info/serverTimeOffset")
        // The view model has to exist before this point because the listener wraps it.
        // addValueEventListener returns the listener it was given, which is why the result can be
        // stored for removal.
        timeOffsetListener = timeOffsetRef.addValueEventListener(
            ConfigHolder(
                CallbackTarget(
                    gameSelectViewModel,
                ),
                0,
            ),
        )
        // Each click listener gets a distinct code: 0, 3, 4, 5, 6, 7 and 8 here, and 1 and 2 for
        // the gift and chat buttons in onResume.
        this.binding.playSinglePlayerButton.setOnClickListener(
            GameSelectClickListener(
                this,
                0,
            ),
        )
        this.binding.boardButton.setOnClickListener(
            GameSelectClickListener(
                this,
                3,
            ),
        )
        this.binding.multiplayerButton.setOnClickListener(
            GameSelectClickListener(
                this,
                4,
            ),
        )
        this.binding.createRoomButton.setOnClickListener(GameSelectClickListener(this, 5))
        this.binding.joinRoomButton.setOnClickListener(GameSelectClickListener(this, 6))
        // The observers likewise use distinct codes 0 to 3 across coins, screenState, loginText
        // and loginLogoutClick.
        this.gameSelectViewModel.coins.observe(this, GameSelectObserver(this, 2))

        gameSelectViewModel.screenState.observe(this, GameSelectObserver(this, 3))

        // The SDK is initialized before the rewarded ad request; the load result is delivered to
        // RewardedAdLoader.
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(
            this,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            RewardedAdLoader(this, 0),
        )
        this.binding.rewardButton.setOnClickListener(GameSelectClickListener(this, 7))
        this.binding.loginButton.setOnClickListener(GameSelectClickListener(this, 8))
        this.gameSelectViewModel.loginText.observe(this, GameSelectObserver(this, 0))
        this.gameSelectViewModel.loginLogoutClick.observe(this, GameSelectObserver(this, 1))

        // Only JOIN is acted on, and not again when the screen is recreated. A missing or different
        // action leaves the screen idle. The game code may be null and is passed on unchanged.
        when (intent.getSerializableExtra("do_action") as DoAction?) {
            DoAction.JOIN -> if (savedInstanceState == null) {
                lifecycleScope.launch {
                    startMultiPlayerGame(
                        intent.getParcelableExtra<GameCode>("game_code"),
                        DoAction.JOIN,
                    )
                }
            }

            else -> {
            }
        }
        // A true event shows the blocking loading dialog, and false dismisses it. These two
        // methods are the only path that opens and closes it.
        dialogViewModel.observeDialogEvents(lifecycleOwner = this) { showLoading: Boolean ->
            if (showLoading) {
                showGameLoadingDialog()
            } else {
                dismissGameLoadingDialog()
            }
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal matches on the listener instance, so a fresh reference to the same path is
        // enough to detach it.
        timeOffsetListener?.let { FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").removeEventListener(it) }
    }

    override fun onLoginClicked() {
        startLogin()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun startLogin() {
        launchLoginFlow()
        // The event is logged right after the sign-in screen is launched, before any result is
        // known.
        analytics?.logEvent("game_select_screen", "login_clicked")
    }

    override fun onEarnByDialogClicked() {
        showRewardedAd("earn_by_dialog")
    }

    /**
     * The alert's positive answer needs no handling on this screen.
     */
    override fun onAlertPositive(tagCode: Int?) = Unit

    @Suppress("SwallowedException", "TooGenericExceptionCaught")
    fun dismissGameLoadingDialog() {
        try {
            val prevDialog = supportFragmentManager.findFragmentByTag("gameLoadingDialog")
            if (prevDialog is GameLoadingDialog) {
                // Calling dismiss after the state has been saved throws IllegalStateException, so
                // that case falls back to dismissAllowingStateLoss.
                if (!prevDialog.isStateSaved) {
                    prevDialog.dismiss()
                } else {
                    prevDialog.dismissAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun startMultiPlayerGame(
        code: GameCode?,
        action: DoAction,
    ) {
        // Uses the same do_action and game_code extra keys that onCreate reads, plus the
        // multiplayer game type.
        val intent = Intent(this, GameRoomActivity::class.java)
        intent.putExtra("do_action", action)
        intent.putExtra("game_code", code)
        intent.putExtra("g_type", GameType.MULTI_PLAY)
        startActivity(intent)
    }

    @SuppressLint("ApplySharedPref", "UseRequireInsteadOfGet", "UseKtx")
    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so returning from the sign-in screen or another activity
        // refreshes the user state.
        this.gameSelectViewModel.loadCurrentUser()
        // A board game with a saved draw state (89 down to 0 under end_game) can be resumed.
        binding.resumeGameCard.visibility =
            if (ZendenexApplication.preferences[getString(R.string.end_game), -3] >= 0) View.VISIBLE else View.GONE
        // The second argument -3 is below zero, so if it comes back as the fallback for a missing
        // value, the button stays hidden.
        if (ZendenexApplication.preferences[getString(R.string.pref_show_gift_btn), -3] < 0) {
            binding.btnGift.visibility = View.GONE
        } else {
            this.binding.btnGift.visibility = View.VISIBLE
            // The listener is set only while the button is visible and is replaced on each resume.
            this.binding.btnGift.setOnClickListener(
                GameSelectClickListener(
                    this,
                    1,
                ),
            )
        }
        if (ZendenexApplication.preferences[getString(R.string.pref_show_chat_btn), -3] < 0) {
            binding.chatBtn.visibility = View.GONE
        } else {
            this.binding.chatBtn.visibility = View.VISIBLE
            this.binding.chatBtn.setOnClickListener(
                GameSelectClickListener(
                    this,
                    2,
                ),
            )
        }
    }

    fun showRewardDialog() {
        // The earn dialog offers only the options whose buttons are currently visible. With the
        // reward button gone, for example, enableAds is false.
        val enableAds =
            this.binding.rewardButton.visibility == View.VISIBLE
        val enableLogin =
            this.binding.loginButton.visibility == View.VISIBLE
        val message = getString(R.string.earn_dialog_message)
        dialogViewModel.showEarnDialog(
            enableAds,
            enableLogin,
            message,
            supportFragmentManager,
        )
    }

    fun showGameLoadingDialog() {
        // Removing any dialog with the same tag in the same transaction keeps at most one loading
        // dialog on screen. Because it is not cancelable, back or outside taps do not close it.
        val dialog = GameLoadingDialog()
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("gameLoadingDialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        dialog.isCancelable = false
        dialog.show(ft, "gameLoadingDialog")
    }

    @Suppress("MagicNumber")
    fun onEarnClicked() {
        // The stored flag makes clicks alternate. The flag defaults to false, so the first click
        // shows the dialog and stores true. The next click, if the reward button is visible, shows
        // the ad and stores false. While the reward button is hidden, every click shows the dialog
        // and the flag stays true.
        val showAdEarnDialog =
            ZendenexApplication.preferences
                .getBoolean(getString(R.string.pref_show_earn_dialog), false)
        if (showAdEarnDialog &&
            binding.rewardButton.visibility == View.VISIBLE
        ) {
            showRewardedAd("earn_by_play_btn")
            ZendenexApplication.preferences
                .writeBoolean(getString(R.string.pref_show_earn_dialog), false)
        } else {
            showRewardDialog()
            ZendenexApplication.preferences
                .writeBoolean(
                    getString(R.string.pref_show_earn_dialog),
                    true,
                )
        }
    }

    fun showRewardedAd(source: String?) {
        // The content callback is attached before show so that it sees the ad's full-screen
        // events. When rewardedAd is null, the safe call skips it.
        rewardedAd?.fullScreenContentCallback = RewardedAdCallback(this, 0)
        if (rewardedAd != null) {
            rewardedAd?.show(
                this,
                GameSelectLoginListener(this),
            )
        } else {
            Log.d("GameSelectActivity", "The rewarded ad wasn't ready yet.")
        }
        // The source is logged whether or not an ad was shown.
        analytics?.logEvent("game_select_screen", source)
    }

    /**
     * This is registered as a property initializer, so registration happens before the activity
     * starts, as registerForActivityResult requires. GameSelectLoginListener handles the result;
     * a successful sign-in is also logged.
     */
    val loginLauncher =
        registerForActivityResult(FirebaseAuthUIActivityResultContract()) { result ->
            GameSelectLoginListener(this).onActivityResult(result)
            if (result.resultCode == RESULT_OK) {
                this.analytics?.logEvent("login", "gp")
            }
        }

    fun launchLoginFlow() {
        // The sign-in screen offers three providers: email, Google and Facebook. The result
        // returns through loginLauncher.
        val providers =
            mutableListOf(
                AuthUI.IdpConfig
                    .EmailBuilder()
                    .build(),
                AuthUI.IdpConfig
                    .GoogleBuilder()
                    .build(),
                AuthUI.IdpConfig
                    .FacebookBuilder()
                    .build(),
            )
        loginLauncher.launch(
            AuthUI
                .getInstance(FirebaseApp.getInstance())
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setIsSmartLockEnabled(true, false)
                .setLogo(R.drawable.ic_add_dark)
                .build(),
        )
    }
}
