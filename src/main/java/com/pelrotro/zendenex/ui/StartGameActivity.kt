/*
 * Runs the app's start screen. onCreate inflates the layout, wires the buttons and back press to
 * small listener objects tagged with integer codes, checks for speech data and app updates, loads
 * a rewarded ad, stores a launch timestamp and schedules a rating check. Results from other
 * activities come back through four launchers, each forwarding to a StartGameListener with its own
 * code. The dialog callbacks this class implements end here: login starts FirebaseUI sign-in, and
 * earning shows the rewarded ad if one is held in rewardedAd. mainHandler carries the posted
 * runnables, and onDestroy clears them and shuts down speech.
 */
package com.pelrotro.zendenex.ui

import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.appupdate.AppUpdateManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.FirebaseApp
import feedback.RatingRequestListener
import app.zendenex.ui.TextSpeaker
import app.rating.RatingConfig
import app.rating.TextResource
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import rating.RatingDialog
import app.dialog.RewardSuccessListener
import app.dialog.ShareAppListener
import app.dialog.GenericAlertListener
import app.dialog.EarnDialogListener
import app.viewmodel.DialogViewModel
import app.viewmodel.RatingViewModel
import play.StartGameBinding
import app.gameroom.BaseFullscreenActivity
import app.gameroom.StartGameTask
import app.gameroom.StartGameListener
import app.gameroom.StartGameClickListener
import app.gameroom.AppUpdateInfoListener
import app.gameroom.showRatingIfDue
import app.gameroom.RewardedAdLoader
import app.gameroom.RewardedAdCallback
import app.zendenex.ui.ObserverDispatcher
import prefs.PrefsHelper
import app.gameroom.FullscreenTouchListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Declares these listener interfaces so the dialogs opened from this screen call back into it
 * directly.
 */
class StartGameActivity :
    BaseFullscreenActivity(),
    RewardSuccessListener,
    RatingRequestListener,
    ShareAppListener,
    GenericAlertListener,
    EarnDialogListener {

    /**
     * Assigned in onCreate before any view is touched. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: StartGameBinding
    var textSpeaker: TextSpeaker? = null

    /**
     * Becomes true right after setContentView in onCreate and is never set back to false here.
     */
    var contentReady = false

    /**
     * Bound to the main looper, so everything posted on it runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    val hideSystemUiRunnable = StartGameTask(this, 1)
    lateinit var startGameViewModel: RatingViewModel
    lateinit var dialogViewModel: DialogViewModel

    /**
     * Posted from onPostCreate. Like every other callback on mainHandler, it is removed in
     * onDestroy.
     */
    val autoHideRunnable = StartGameTask(this, 0)

    /**
     * Null until an ad is held. onEarnByDialogClicked checks it before showing.
     */
    var rewardedAd: RewardedAd? = null

    /**
     * These are field initializers, so they register during construction, as AndroidX requires
     * before the activity reaches STARTED. Codes 0 to 3 tell the shared StartGameListener which
     * launcher answered.
     */
    val ttsCheckLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { StartGameListener(this, 0).onActivityResult(it) }
    val ttsInstallLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { StartGameListener(this, 1).onActivityResult(it) }
    val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { StartGameListener(this, 2).onActivityResult(it) }
    val signInLauncher = registerForActivityResult(FirebaseAuthUIActivityResultContract()) { StartGameListener(this, 3).onActivityResult(it) }

    override fun onLoginClicked() {
        startLogin()
    }

    override fun onEarnByDialogClicked() {
        // The safe call sets the full-screen callback only when an ad exists. The show call then
        // passes StartGameListener code 4 to receive the reward.
        rewardedAd?.fullScreenContentCallback = RewardedAdCallback(this, 1)
        if (rewardedAd != null) {
            rewardedAd?.show(this, StartGameListener(this, 4))
        } else {
            Log.d("StartGameActivity", "The rewarded ad wasn't ready yet.")
        }
        // Logged whether or not an ad was shown.
        analytics?.logEvent("start_game_screen", "earn_clicked")
    }

    /**
     * The alert's positive answer needs no handling on this screen.
     */
    override fun onAlertPositive(tagCode: Int?) {
    }

    fun startLogin() {
        val providers = listOf(
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.GoogleBuilder().build(),
            AuthUI.IdpConfig.FacebookBuilder().build()
        )

        // FirebaseUI offers the three providers listed above and has Smart Lock credentials and
        // hints both enabled.
        val signInIntent = AuthUI.getInstance(FirebaseApp.getInstance())
            .createSignInIntentBuilder()
            .setIsSmartLockEnabled(true, true)
            .setAvailableProviders(providers)
            .setLogo(2131231006)
            .build()

        // The result comes back through StartGameListener(this, 3), registered on signInLauncher.
        signInLauncher.launch(signInIntent)
        // Logged as soon as the sign-in screen launches, whatever its outcome.
        analytics?.logEvent("start_game_screen", "login_clicked")
    }

    fun showRatingDialog() {
        // When the fragment state is already saved this returns early, so no dialog is shown and
        // rate_open is not logged.
        if (supportFragmentManager.isStateSaved) {
            return
        }
        // Each require fails with IllegalArgumentException when its check is false. The literal
        // strings are non-empty and the five notes fit the limit of 6, so those checks pass.
        val ratingConfig = RatingConfig().apply {
            require(!TextUtils.isEmpty("Submit")) { "text cannot be empty" }
            positiveButtonText.setText("Submit")
            require(!TextUtils.isEmpty("Later")) { "text cannot be empty" }
            negativeButtonText.setText("Later")
            require(!TextUtils.isEmpty("Cancel")) { "text cannot be empty" }
            neutralButtonText.setText("Cancel")
            val notes = listOf("Very Bad", "Not Good", "Quite Ok", "Very Good", "Excellent !!!")
            require(!notes.isEmpty()) { "list cannot be empty" }
            require(notes.size <= 6) { "size of the list can be maximally 6" }
            noteDescriptions = ArrayList(notes.map { TextResource().apply { setText(it) } })
            // Passes whenever numberOfStars is at least 0. For example, 5 stars gives the range
            // 0..5, which contains 0.
            require(0 in 0..numberOfStars) { "default rating value should be between 0 and $numberOfStars" }
            defaultRating = 0
            require(!TextUtils.isEmpty("Rate this application")) { "title cannot be empty" }
            title.setText("Rate this application")
            require(!TextUtils.isEmpty("Please rate us with stars")) { "description cannot be empty" }
            description.setText("Please rate us with stars")
            // With no comment box and no cancel by back press or outside touch, the user must
            // close the dialog with one of its three buttons.
            commentInputEnabled = false
            starColorResId = 2131100473
            noteDescriptionTextColor = 2131100449
            titleTextColorResId = 2131100482
            descriptionTextColorResId = 2131099675
            hintTextColorResId = 2131099794
            commentTextColorResId = 2131099721
            commentBackgroundColorResId = 2131100465
            windowAnimationResId = 2131951986
            cancelable = false
            canceledOnTouchOutside = false
        }
        RatingDialog.newInstance(ratingConfig).show(supportFragmentManager, "")
        analytics?.logEvent("rate_dialog", "rate_open")
    }

    /**
     * The binding is inflated and set before any listener is attached, so the views exist when the
     * listeners are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StartGameBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)
        contentReady = true

        // The Ref.IntRef starts at 0 and gives the touch listener a mutable int of its own.
        binding.rootLayout.setOnTouchListener(FullscreenTouchListener(Ref.IntRef(), this))

        binding.playButton.setOnClickListener(StartGameClickListener(this, 0))
        binding.button2.setOnClickListener(StartGameClickListener(this, 1))

        // ViewModelProvider(this) scopes both models to this activity, so the same instances
        // survive configuration changes.
        startGameViewModel =
            ViewModelProvider(this).get(RatingViewModel::class.java)
        dialogViewModel =
            ViewModelProvider(this).get(DialogViewModel::class.java)

        val checkIntent = Intent()
        checkIntent.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
        // The check is launched only if some activity resolves the intent. Launching an unresolved
        // intent would throw ActivityNotFoundException.
        if (packageManager.resolveActivity(checkIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            ttsCheckLauncher.launch(checkIntent)
        }

        val appUpdateManager = AppUpdateManager.create(this)
        // Code 1 marks the check made at creation. onResume runs another one with code 0, so a
        // fresh start checks twice.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(AppUpdateInfoListener(appUpdateManager, this, 1))
        startGameViewModel.loadCurrentUser()
        // LiveData hands the observer the latest value once the activity is started, so loading
        // before observing loses nothing.
        startGameViewModel.transactions.observe(this, ObserverDispatcher(this, 5))
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        // The outcome of the load goes to RewardedAdLoader code 1, not to this method.
        RewardedAd.load(
            this,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            RewardedAdLoader(this, 1)
        )
        binding.rewardButton.setOnClickListener(StartGameClickListener(this, 2))
        binding.button1.setOnClickListener(StartGameClickListener(this, 3))
        binding.button3.setOnClickListener(StartGameClickListener(this, 4))
        // The user id is set only when analytics exists and a non-null name is stored under that
        // preference key.
        analytics?.let {
            PrefsHelper.getString(getString(2131886177), null)?.let { name ->
                it.setUserId(name)
            }
        }
        analytics?.trackScreen(this)
        val pref = startGameViewModel.application.getString(2131886429)
        // Overwritten on every onCreate, including recreation after rotation, so it holds the most
        // recent creation time in milliseconds.
        PrefsHelper.saveLong(pref, System.currentTimeMillis())
        // Runs in lifecycleScope, so the check is cancelled if the activity is destroyed first.
        lifecycleScope.launch { showRatingIfDue(this@StartGameActivity) }
        // A successful share logs true. Cancel and error both log false.
        dialogViewModel.registerFacebookCallback(this, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) = logShareResult("share_fb_success", true)
            override fun onCancel() = logShareResult("share_fb_cancel", false)
            override fun onError(error: FacebookException) = logShareResult("share_fb_error", false)
        })
        // Tied to this activity's lifecycle, so the callback is active only while the activity is
        // at least started.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 4))
    }

    /**
     * The Facebook share result: logged under the home screen's analytics events.
     */
    fun logShareResult(action: String, isSuccessful: Boolean) {
        // The flag is passed as the text "true" or "false".
        analytics?.logEvent("start_game_screen", action, isSuccessful.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the immersive-mode re-post loop with the screen.
        mainHandler.removeCallbacksAndMessages(null)
        // textSpeaker stays null if TTS was never set up. The safe calls then skip the shutdown.
        textSpeaker?.tts?.shutdown()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Removing the runnable before posting leaves at most one pending autoHideRunnable. With a
        // zero delay it runs on the next looper turn, after onPostCreate returns.
        mainHandler.removeCallbacks(autoHideRunnable)
        mainHandler.postDelayed(autoHideRunnable, 0)
    }

    override fun onResume() {
        super.onResume()
        // Each resume builds a new manager. Only a successful update-info lookup reaches the
        // listener, and failures are not handled here.
        val appUpdateManager = AppUpdateManager.create(this)
        appUpdateManager.appUpdateInfo.addOnSuccessListener(AppUpdateInfoListener(appUpdateManager, this, 0))
    }

    companion object {
        const val SPLASH_DELAY_MILLIS = 0
    }
}
