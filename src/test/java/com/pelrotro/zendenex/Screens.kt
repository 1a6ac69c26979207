package com.pelrotro.zendenex

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.core.Tree
import com.google.firebase.firestore.FirebaseFirestore
import com.pelrotro.zendenex.room.ZendenexDb
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.google.android.play.core.appupdate.AppUpdateManager
import java.util.concurrent.TimeUnit

/** Android's part in the tests: starts screens as the system would, runs the main looper and clock, waits for background work. */
object Screens {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Clears what outlives a test in this JVM: the stand-ins' database, user, store and ad settings, and the cached Room instance. */
    fun reset() {
        Tree.reset()
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().online = true
        ZendenexDb::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.run { (get(null) as ZendenexDb?)?.close(); set(null, null) }
        AppUpdateManager.availableVersionCode = null
        RewardedAd.rewardAmount = 10
        RewardedAd.fill = true
    }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /** The next screen that the app asked to start, or null. */
    fun next(): Intent? = shadowOf(app).nextStartedActivity

    /** Waits, as [waitFor] does, for the next screen that the app asks to start. */
    fun awaitNext(): Intent {
        var intent: Intent? = null
        assertTrue(waitFor { intent = next(); intent != null })
        return intent!!
    }

    /** Runs the main looper for [ms] of device time. */
    fun run(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** Runs the main looper (and lets background threads work) until [done] holds, for at most [seconds] of real time. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Follows the screens the app starts, [steps] times [ms] apart; returns their class names. */
    fun follow(first: Intent?, steps: Int = 20, ms: Long = 500): List<Activity> {
        val seen = mutableListOf<Activity>()
        var intent = first
        repeat(steps) {
            intent?.let { seen += open(it) }
            run(ms)
            intent = next()
        }
        return seen
    }
}
