/*
 * Gives fullscreen screens a locale from the "language_key" preference and an immersive loop for
 * the system bars. hideSystemUi hides the bars and posts hideSystemUiTask, which hides them again
 * and arms autoHideTask for 3000 ms, which calls hideSystemUi again, so hiding repeats until the
 * screen finishes. Hiding needs parentLayout, so setParentLayout must run first; it also installs
 * the touch listener that toggles the bars and barsShown.
 */
package app.gameroom

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.firebase.analytics.FirebaseAnalytics
import analytics.AnalyticsLogger
import app.ui.CallbackTarget
import java.util.Locale
import kotlin.jvm.internal.Ref

abstract class BaseFullscreenActivity : AppCompatActivity() {

    @JvmField
    var `parentLayout`: View? = null
    @JvmField
    var `analytics`: AnalyticsLogger? = null

    @JvmField
    val `handler` = Handler(if (Looper.myLooper() != null) Looper.myLooper()!! else mainLooper)

    @JvmField
    val `hideSystemUiTask` = FullscreenTask(this, 0)

    @JvmField
    var `barsShown` = false

    @JvmField
    val `autoHideTask` = FullscreenTask(this, 1)

    final override fun attachBaseContext(newBase: Context?) {
        var context = newBase
        if (context != null) {
            // With no stored value the language is "en", giving locale en_IN, which also becomes
            // the JVM default.
            val language = PreferenceManager.getDefaultSharedPreferences(context).getString("language_key", "en");
            val locale = Locale(language!!, "IN");

            Locale.setDefault(locale)
            // Copies the configuration so the incoming context's own one is not changed; the new
            // context carries the locale into resources.
            val config: Configuration = Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            context = context.createConfigurationContext(config);

        }
        super.attachBaseContext(context);

    }

    /**Hides the system bars and schedules the next hide pass*/
    fun hideSystemUi() {

        WindowCompat.setDecorFitsSystemWindows(`window`, false)
        // Without parentLayout only the insets fitting changes and the bars stay as they are.
        `parentLayout`?.let {
            WindowInsetsControllerCompat(`window`, it).apply {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }

        `barsShown` = false
        `handler`.postDelayed(`hideSystemUiTask`, 300)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger().also {
            it.callbackTarget = CallbackTarget(this)
            it.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            this.`analytics` = it

        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent returning the newest intent.
        setIntent(intent)
    }

    fun setParentLayout(layout: View) {
        `parentLayout` = layout
        // Starts at -1, which is no MotionEvent action, so the first event is not treated as
        // following a move.
        val lastAction = Ref.IntRef().apply { element = -1 }
        layout.setOnTouchListener(FullscreenTouchListener(lastAction, this))
    }


}
