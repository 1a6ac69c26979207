/*
 * Runs the splash screen: onCreate starts a background HandlerThread, then onPostCreate schedules
 * autoHideRunnable, signs in to Firebase anonymously if no user is cached, posts
 * advertisingIdRunnable to the background thread and fetches Remote Config. For an already
 * signed-in user, routeRunnable is posted 3000 ms later; otherwise the sign-in result goes to
 * SignInListener. onStart opens a deep link session with the launching intent's data, and
 * onNewIntent re-initialises it, both reporting to branchInitListener. onDestroy drops every
 * pending main-handler task and stops the background thread.
 */
package com.pelrotro.zendenex.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.pelrotro.zendenex.R
import deeplink.BranchLogger
import deeplink.DeepLinkSession
import app.gamedata.ConfigHolder
import app.gameroom.BaseFullscreenActivity
import app.gameroom.RemoteConfigSettingsLambda
import app.gameroom.SplashTask
import org.json.JSONObject
import splash.SplashBinding

class SplashActivity : BaseFullscreenActivity() {

    lateinit var binding: SplashBinding

    /**
     * Created and started in onCreate; the !! on backgroundHandler in onPostCreate depends on that
     * order.
     */
    var backgroundThread: HandlerThread? = null
    var backgroundHandler: Handler? = null
    var deepLinkData: JSONObject? = null


    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so tasks posted here run on the UI thread.
     */
    val mainHandler = Handler()
    /**
     * The SplashTask instances share one class and differ only by index.
     */
    val hideSystemUiRunnable = SplashTask(this, 0)
    val autoHideRunnable = SplashTask(this, 1)
    val routeRunnable = SplashTask(this, 2)

    val advertisingIdRunnable = SplashTask(this, 3)

    /**
     * Set as the callback on the session builder in both onStart and onNewIntent.
     */
    val branchInitListener = ConfigHolder(this, 4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        backgroundThread = HandlerThread("BgSplashHandler")
        backgroundThread!!.start()
        // Because this handler uses the new thread's looper, advertisingIdRunnable runs off the UI
        // thread.
        backgroundHandler = Handler(backgroundThread!!.looper)

    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent, such as in onStart, see the new intent.
        setIntent(intent)
        // Re-initialise the deep link session for the new intent
        val builder = DeepLinkSession.sessionBuilder(this)
        BranchLogger.verbose("InitSessionBuilder setting BranchReferralInitListener withCallback with $branchInitListener")
        builder.callback = branchInitListener
        // Unlike onStart, this builder is marked as re-initialising and is given no data.
        builder.reInitializing = true
        builder.init()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Removing first keeps repeated onPostCreate calls from queuing autoHideRunnable twice; it
        // runs 100 ms later.
        mainHandler.removeCallbacks(autoHideRunnable)
        mainHandler.postDelayed(autoHideRunnable, 100)

        val auth = FirebaseAuth.getInstance()
        // Anonymous sign-in happens only when no user is cached; an existing user goes straight to
        // routeRunnable after 3000 ms.
        if (auth.currentUser == null) {
            // Binding the listener to the activity removes it when the activity stops.
            auth.signInAnonymously().addOnCompleteListener(this, SignInListener(22, auth, this))
        } else {
            val user: FirebaseUser = auth.currentUser!!
            Log.d("SplashActivity", "Already signed in UID: ${user.uid}")
            mainHandler.postDelayed(routeRunnable, 3000)
        }


        backgroundHandler!!.post(advertisingIdRunnable)

        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings(RemoteConfigSettingsLambda)


        // Settings and defaults are set before fetchAndActivate; the defaults apply until a fetch
        // is activated.
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Set default values
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        remoteConfig.fetchAndActivate().addOnCompleteListener(this, RemoteConfigFetchListener(11, this))

    }

    override fun onStart() {
        super.onStart()
        // Start the deep link session with the launching intent's data
        val builder = DeepLinkSession.sessionBuilder(this)
        BranchLogger.verbose("InitSessionBuilder setting BranchReferralInitListener withCallback with $branchInitListener")
        builder.callback = branchInitListener
        // data is null when there is no intent or when the intent carries no URI.
        val data: Uri? = if (intent != null) intent.data else null
        BranchLogger.verbose("InitSessionBuilder setting withData with $data")
        builder.data = data
        builder.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nothing is left to run on the splash handlers once the screen is gone.
        mainHandler.removeCallbacksAndMessages(null)
        // quitSafely lets messages that are already due finish before the looper stops.
        backgroundThread?.quitSafely()
    }


}
