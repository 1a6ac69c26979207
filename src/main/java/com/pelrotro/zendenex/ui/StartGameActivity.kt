package com.pelrotro.zendenex.ui

import C5.n_2
import P4.m_2
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Q_2
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.work.A_2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.FirebaseApp
import feedback.RatingRequestListener
import app.zendenex.ui.TextSpeaker
import app.rating.RatingConfig
import rating.RatingDialog
import dialog.RewardSuccessListener
import dialog.ShareAppListener
import app.dialog.GenericAlertListener
import dialog.EarnDialogListener
import app.game2.DialogViewModel
import app.game2.RatingViewModel
import play.StartGameBinding
import app.gameroom.BaseFullscreenActivity
import app.gameroom.StartGameTask
import gameroom.StartGameCallback
import app.gameroom.StartGameClickListener
import app.gameroom.StartGameResultLambda
import app.gameroom.StartGameCoroutine
import app.gameroom.RewardedAdLoader
import app.gameroom.RewardedAdCallback
import helper.StartHelper
import f2.ObserverDispatcher
import prefs.PrefsHelper
import touch.HideOnTouchListener
import kotlinx.coroutines.launch

class StartGameActivity :
    BaseFullscreenActivity(),
    RewardSuccessListener,
    RatingRequestListener,
    ShareAppListener,
    GenericAlertListener,
    EarnDialogListener {

    lateinit var binding: StartGameBinding
    var executor: TextSpeaker? = null

    var contentReady = false

    val handler2 = Handler(Looper.getMainLooper())

    val onStartRunnable = StartGameTask(this, 1)
    val startHelper = StartHelper(12)
    lateinit var startGameViewModel: RatingViewModel
    lateinit var dialogViewModel: DialogViewModel

    val hideRunnable = StartGameTask(this, 0)

    var rewardedAd: RewardedAd? = null

    /**
     * Result launchers are registered as field initializers because AndroidX only allows
     * registration before the activity reaches STARTED, so registering later would throw.
     */
    val ttsCheckLauncher = registerForActivityResult(J1.o_2(4), StartGameCallback(this, 0))
    val launcherTwo = registerForActivityResult(J1.o_2(4), StartGameCallback(this, 1))
    val launcherThree = registerForActivityResult(J1.o_2(4), StartGameCallback(this, 2))
    val signInLauncher = registerForActivityResult(J1.o_2(1), StartGameCallback(this, 3))

    override fun onEarnRewardRequested() {
        startLogin()
    }

    override fun showRewardedAd() {
        // The callback is attached before show() so full-screen events reach it. With no ad loaded
        // nothing is shown, but earn_clicked is still logged.
        rewardedAd?.fullScreenContentCallback = RewardedAdCallback(this, 1)
        if (rewardedAd != null) {
            rewardedAd?.show(this, StartGameCallback(this, 4))
        } else {
            Log.d("GameSelectActivity", "The rewarded ad wasn't ready yet.")
        }
        analytics?.logEvent("start_game_screen", "earn_clicked")
    }

    /**
     * Coin updates are ignored on this screen.
     */
    override fun onCoinsUpdated(coins: Int?) {
    }

    fun startLogin() {
        val passwordBundle = Bundle()
        // If neither provider set contains this id, sign-in is aborted with an exception before
        // any intent is built or launched.
        if (!Y1.d_2.c.contains("password") && !Y1.d_2.d.contains("password")) {
            throw IllegalArgumentException("Unknown provider: " + "password")
        }
        val passwordConfig = Y1.c_2("password", passwordBundle)
        val builderConfig = Y1.b_2().p()
        val facebookBundle = Bundle()
        if (!Y1.d_2.c.contains("facebook.com") && !Y1.d_2.d.contains("facebook.com")) {
            throw IllegalArgumentException("Unknown provider: facebook.com")
        }
        // The Facebook provider needs the login dependency and a configured application id
        if (!h2.d_2.b) {
            throw RuntimeException("Facebook provider cannot be configured without dependency. Did you forget to add 'com.facebook.android:facebook-login:VERSION' dependency?")
        }
        D5.b_2.e(
            Y1.d_2.g,
            "Facebook provider unconfigured. Make sure to add a `facebook_application_id` string. See the docs for more info: https://github.com/firebase/FirebaseUI-Android/blob/master/auth/README.md#facebook",
            2131886184
        )
        // A placeholder application id only logs a warning, and sign-in still proceeds.
        if (Y1.d_2.g.getString(2131886186) == "fbYOUR_APP_ID") {
            Log.w("FacebookBuilder", "Facebook provider unconfigured for Chrome Custom Tabs.")
        }
        val providers = m_2.x(
            passwordConfig,
            builderConfig,
            Y1.c_2("facebook.com", facebookBundle)
        )

        val signInBuilder = n_2(Y1.d_2.a(FirebaseApp.getInstance()))
        signInBuilder.c = true
        signInBuilder.d = true
        signInBuilder.d(providers)
        signInBuilder.e()
        signInBuilder.a = 2131231006
        val signInIntent = signInBuilder.a()

        // The result comes back through StartGameCallback(this, 3), registered on signInLauncher.
        signInLauncher.launch(signInIntent)
        analytics?.logEvent("start_game_screen", "login_clicked")
    }

    fun showRatingDialog() {
        // When K() is true this returns early, so no dialog is shown and rate_open is not logged.
        if (supportFragmentManager.K()) {
            return
        }
        val ratingConfig = RatingConfig().apply {
            A_2.d(!TextUtils.isEmpty("Submit"), "text cannot be empty")
            positiveButtonText.setText("Submit")
            A_2.d(!TextUtils.isEmpty("Later"), "text cannot be empty")
            negativeButtonText.setText("Later")
            A_2.d(!TextUtils.isEmpty("Cancel"), "text cannot be empty")
            neutralButtonText.setText("Cancel")
            val notes = m_2.z("Very Bad", "Not Good", "Quite Ok", "Very Good", "Excellent !!!")
            A_2.d(!notes.isEmpty(), "list cannot be empty")
            // Five notes are supplied, which is within the limit of six.
            A_2.d(notes.size <= 6, "size of the list can be maximally 6")
            noteDescriptions = ArrayList(notes)
            A_2.d(numberOfStars >= 0, "default rating value should be between 0 and $numberOfStars")
            defaultRating = 0
            A_2.d(!TextUtils.isEmpty("Rate this application"), "title cannot be empty")
            title.setText("Rate this application")
            A_2.d(!TextUtils.isEmpty("Please rate us with stars"), "description cannot be empty")
            description.setText("Please rate us with stars")
            commentInputEnabled = false
            starColorResId = 2131100473
            noteDescriptionTextColor = 2131100449
            titleTextColorResId = 2131100482
            descriptionTextColorResId = 2131099675
            hintTextColorResId = 2131099794
            commentTextColorResId = 2131099721
            commentBackgroundColorResId = 2131100465
            windowAnimationResId = 2131951986
            // The dialog cannot be dismissed by back or an outside tap, so the user must press one
            // of its buttons.
            cancelable = false
            canceledOnTouchOutside = false
        }
        RatingDialog.newInstance(ratingConfig).show(supportFragmentManager, "")
        analytics?.logEvent("rate_dialog", "rate_open")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StartGameBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)
        // contentReady is set only after setContentView, so anything reading it sees a bound
        // layout.
        contentReady = true

        binding.rootLayout.setOnTouchListener(HideOnTouchListener(this, 1))

        binding.button4.setOnClickListener(StartGameClickListener(this, 0))
        binding.button2.setOnClickListener(StartGameClickListener(this, 1))

        startGameViewModel =
            ViewModelProvider(this).get(RatingViewModel::class.java)
        dialogViewModel =
            ViewModelProvider(this).get(DialogViewModel::class.java)

        val checkIntent = Intent()
        checkIntent.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
        // An intent with no handler would throw ActivityNotFoundException, so the TTS data check
        // is launched only when some activity resolves it.
        if (packageManager.resolveActivity(checkIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            ttsCheckLauncher.launch(checkIntent)
        }

        val appUpdateManager = v1.n_2.b(this)
        appUpdateManager.a().addOnSuccessListener(StartGameResultLambda(appUpdateManager, this, 1))
        startGameViewModel.loadCurrentUser()
        startGameViewModel.transactions.observe(this, ObserverDispatcher(this, 5))
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            this,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            RewardedAdLoader(this, 1)
        )
        binding.button.setOnClickListener(StartGameClickListener(this, 2))
        binding.button1.setOnClickListener(StartGameClickListener(this, 3))
        binding.button3.setOnClickListener(StartGameClickListener(this, 4))
        // The user id is set only when analytics exists and a stored name is non-null.
        analytics?.let {
            PrefsHelper.getString(getString(2131886177), null)?.let { name ->
                it.setUserId(name)
            }
        }
        analytics?.trackScreen(this)
        val pref = startGameViewModel.application.getString(2131886429)
        // The current time in epoch milliseconds is overwritten every time the activity is
        // created, including after a configuration change.
        PrefsHelper.putLong(pref, System.currentTimeMillis())
        lifecycleScope.launch(block = StartGameCoroutine(this, null))
        dialogViewModel.registerFacebookCallback(this) { action, isSuccessful ->
            onAction(action, isSuccessful)
        }
        // Because the callback is tied to this activity's lifecycle, it is removed automatically
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, Q_2(this, 4))
    }

    override fun onDestroy() {
        super.onDestroy()
        // executor stays null if TTS was never set up. The safe calls then skip the shutdown.
        executor?.tts?.shutdown()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Removing the runnable before posting leaves at most one pending hideRunnable. With a
        // zero delay it runs on the next looper turn, after onPostCreate returns.
        handler2.removeCallbacks(hideRunnable)
        handler2.postDelayed(hideRunnable, 0)
    }

    override fun onResume() {
        super.onResume()
        val appUpdateManager = v1.n_2.b(this)
        // The update query repeats on every resume with variant 0, while onCreate uses variant 1.
        appUpdateManager.a().addOnSuccessListener(StartGameResultLambda(appUpdateManager, this, 0))
    }

    companion object {
        const val SPLASH_DELAY_MILLIS = 0
    }
}
