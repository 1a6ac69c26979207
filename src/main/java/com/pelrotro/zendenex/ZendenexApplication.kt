/*
 * Sets up the process-wide application: when the base context attaches, it wraps it in a locale
 * built from the saved language with region IN, attaches that, and on VMs before Lollipop installs
 * multidex. onCreate then opens the app's named preferences, attaches ProgressHost, starts
 * Firebase with Play Integrity App Check and disk persistence, and builds the shared Branch
 * instance under a class lock. The companion exposes the instance, set at construction, and the
 * preferences, set only in onCreate, so reading preferences earlier throws.
 */
package com.pelrotro.zendenex

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import branch.Branch
import branch.BranchUtil
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.database.FirebaseDatabase
import java.util.Locale
import androidx.multidex.MultiDex
import progress.ProgressHost

class ZendenexApplication : Application() {
  @JvmField
  val prefsName = "zendenex_prefs"

  init {
    // Runs at construction, before attachBaseContext, so instance and appContext work during every
    // later lifecycle callback.
    instance = this
  }

  override fun attachBaseContext(base: Context) {
    // Reads the default preferences, not prefsName; a stored "fr" gives fr_IN and a missing key
    // gives en_IN.
    val lang = PreferenceManager.getDefaultSharedPreferences(base).getString("language_key", "en")
    val locale = Locale(lang, "IN")
    Locale.setDefault(locale)

    val config = Configuration(base.resources.configuration)
    config.setLocale(locale)
    val newContext = base.createConfigurationContext(config)
    // This attaches the localized context as the base, so resources resolve in the saved language.
    installMultiDex(newContext)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    val lang = PreferenceManager.getDefaultSharedPreferences(this)
      .getString("language_key", "en")
    var locale = Locale(lang, "IN")
    Locale.setDefault(locale)

    val config = Configuration(resources.configuration)
    config.setLocale(locale)
    createConfigurationContext(config)
  }

  override fun onCreate() {
    super.onCreate()
    preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    ProgressHost.attach(this, null)

    FirebaseApp.initializeApp(this)
    FirebaseAppCheck.getInstance()
      .installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())

    val firebaseDatabase = FirebaseDatabase.getInstance()
    // Firebase requires this before any other use of the database instance, so it stays early in
    // onCreate.
    firebaseDatabase.setPersistenceEnabled(true)

    // Create the shared Branch instance once
    synchronized(Branch::class.java) {
      // The null check under the class lock leaves any existing Branch instance in place instead
      // of replacing it.
      if (Branch.instance == null) {
        if (BranchUtil.isLoggingConfigured(this)) {
          BranchUtil.logLevel = Log.INFO
          BranchUtil.loggingEnabled = true
          val message = Branch.startupMessage
          if (message.length > 0) {
            Log.i("BranchSDK", message)
          }
        }
        val deferInit = BranchUtil.isInitDeferred(this)
        BranchUtil.log("deferInitForPluginRuntime $deferInit")
        Branch.deferInitForPluginRuntime = deferInit
        if (deferInit) {
          Branch.delayedInit = deferInit
        }
        // Endpoints, integrations and test mode are set before create so the new instance is built
        // with them.
        BranchUtil.configureEndpoints(this)
        BranchUtil.configureIntegrations(this)
        BranchUtil.testMode = BranchUtil.checkTestMode(this)
        Branch.instance = Branch.create(this, BranchUtil.readKey(this))
        BranchUtil.onInstanceCreated(Branch.instance, this)
      }
    }
  }

  // Attaches the given context, then installs the secondary dex files unless the VM supports multidex
  fun installMultiDex(context: Context) {
    // Attaching first is required, because reading applicationInfo below needs a base context.
    super.attachBaseContext(context)
    Log.i("MultiDex", "Installing application")
    // ART (Android 5.0 and later) loads the secondary dex files itself.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
    } else {
      try {
        val applicationInfo: ApplicationInfo? = try {
          this.applicationInfo
        } catch (e: RuntimeException) {
          Log.w(
            "MultiDex",
            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
            e
          )
          null
        }
        if (applicationInfo == null) {
          Log.i(
            "MultiDex",
            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
          )
          return
        }
        MultiDex.install(this)
      } catch (e: Exception) {
        Log.e("MultiDex", "MultiDex installation failure", e)
        // Rethrown so startup stops instead of running without the secondary dex files.
        throw RuntimeException("MultiDex installation failed (" + e.message + ").")
      }
      Log.i("MultiDex", "install done")
    }
  }

  companion object {
    lateinit var preferences: SharedPreferences

    lateinit var instance: ZendenexApplication

    val appContext: Context?
      get() = instance
  }
}
