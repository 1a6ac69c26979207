/*
 * A timer task whose mode picks one of three jobs on each run. For the board-only screen it posts
 * a countdown restart to the UI thread and then applies the game setting. For the play screen it
 * reads a stored integer and, from it, posts a status runnable, starts a game or draws a number
 * and logs it. For the indexer it captures the held activity's view tree and a screenshot taken on
 * the UI thread, packs them into JSON and passes them to an executor, with CrashShieldHandler
 * checks before each indexer member is read.
 */
package app.gameroom

import android.app.Activity
import android.os.Handler
import android.util.Log
import androidx.core.os.bundleOf
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.BoardOnlyActivity
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import core.AppContext
import errors.CrashShieldHandler
import hierarchy.ViewHierarchyBuilder
import prefs.PrefsHelper
import indexing.ViewHierarchyCapture
import indexing.ViewTreeIndexer
import indexing.ViewTreeSendTask
import screenshot.ScreenshotCallable
import views.RootViewFinder
import java.lang.ref.Reference
import java.util.TimerTask
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The mode picks the job. 0 expects a BoardOnlyActivity, 1 a PlayZendenexActivity, and anything
 * else a ViewTreeIndexer. A target of the wrong type makes the cast throw.
 */
class ActivityPollTask(@JvmField val target: Any, @JvmField val mode: Int) : TimerTask() {
    override fun run() {
        when (mode) {
            0 -> {
                val activity = target as BoardOnlyActivity
                // BoardTaskRunnable in mode 2 cancels and restarts the activity's countDownTimer
                // on the UI thread; applyGameSetting runs right after on this task's own thread
                // without waiting for that restart.
                activity.runOnUiThread(BoardTaskRunnable(activity, 2))
                activity.applyGameSetting()
            }
            1 -> {
                val activity = target as PlayZendenexActivity
                activity.runOnUiThread(BoardUpdateRunnable(activity, 2))
                // The stored value is read fresh on every run, so a change to the preference takes
                // effect on the next tick.
                val key = activity.getString(R.string.prefs_index)
                // -3 is what comes back when nothing is stored under the key. In that case a
                // game with one ticket starts, but only if a game type is set.
                val setting = PrefsHelper.preferences().getInt(key, -3)
                // Stays null for any setting other than the eight multiples handled below, so no
                // analytics event is sent for those.
                var countAction: String? = null
                when (setting) {
                    -2 -> activity.runOnUiThread(BoardUpdateRunnable(activity, 0))
                    -1 -> activity.runOnUiThread(BoardUpdateRunnable(activity, 1))
                    -3 -> {
                        if (activity.gameType == null) {
                            // With no game type the run ends here, and no game starts until a
                            // later run finds one set.
                            return
                        }
                        // gameCode is asserted non-null, so a null code throws here out of run().
                        activity.playZendenexViewModel.startGame(1, activity.gameCode!!)
                    }
                    else -> {
                        // Any other stored value is used directly as the draw index. Only
                        // multiples of ten from 10 to 80 are logged, each as its complement from
                        // 90; for example, 30 is logged as number_60.
                        activity.playZendenexViewModel.drawNextNumber(setting, activity.gameCode!!)
                        if (setting == 10) {
                            countAction = "number_80"
                        }
                        if (setting == 20) {
                            countAction = "number_70"
                        }
                        if (setting == 30) {
                            countAction = "number_60"
                        }
                        if (setting == 40) {
                            countAction = "number_50"
                        }
                        if (setting == 50) {
                            countAction = "number_40"
                        }
                        if (setting == 60) {
                            countAction = "number_30"
                        }
                        if (setting == 70) {
                            countAction = "number_20"
                        }
                        if (setting == 80) {
                            countAction = "number_10"
                        }
                        if (countAction != null) {
                            val bundle = bundleOf("action" to countAction)
                            activity.analytics?.logEvent(bundle, "game_num_count_multi")
                        }
                    }
                }
            }
            else -> {
                // Captures the current screen's view tree and screenshot and hands them to the indexer.
                val crashing = try {
                    // If the crash check itself throws, the failure is logged and this run is
                    // skipped entirely.
                    CrashShieldHandler.isObjectCrashing(ViewTreeIndexer::class.java)
                } catch (e: Exception) {
                    Log.e(ViewTreeIndexer.tag(), "UI Component tree indexing failure!", e)
                    return
                }
                val indexer = target as ViewTreeIndexer
                var reference: Reference<*>? = null
                // When the indexer class is flagged as crashing, reference stays null and the
                // assertion below throws; the outer catch logs that and the run ends.
                if (!crashing) {
                    try {
                        reference = indexer.activityReference
                    } catch (t: Throwable) {
                        try {
                            CrashShieldHandler.handleThrowable(ViewTreeIndexer::class.java, t)
                        } catch (e: Exception) {
                            Log.e(ViewTreeIndexer.tag(), "UI Component tree indexing failure!", e)
                            return
                        }
                    }
                }

                try {
                    // The reference may have been cleared once the activity was collected, giving
                    // null and an early return.
                    val activity = reference!!.get() as Activity?
                    val rootView = RootViewFinder.findRootView(activity)
                    if (activity == null || rootView == null) {
                        return
                    }

                    val screenName = activity.javaClass.simpleName
                    var enabled = false
                    // enabled stays false when ViewHierarchyCapture is flagged or reading its flag
                    // throws, so nothing is captured in that case.
                    if (!CrashShieldHandler.isObjectCrashing(ViewHierarchyCapture::class.java)) {
                        try {
                            enabled = ViewHierarchyCapture.enabledFlag.get()
                        } catch (t: Throwable) {
                            CrashShieldHandler.handleThrowable(ViewHierarchyCapture::class.java, t)
                        }
                    }

                    if (!enabled) {
                        return
                    }

                    var screenshot: String? = ""
                    if (null == true) {
                        Log.d("CaptureViewHierarchy", "")
                        return
                    }

                    // The screenshot is taken by posting this task to the indexer's UI-thread
                    // handler, while this thread blocks on the result.
                    val task = FutureTask(ScreenshotCallable(rootView))
                    var handler: Handler? = null
                    if (!CrashShieldHandler.isObjectCrashing(ViewTreeIndexer::class.java)) {
                        try {
                            handler = indexer.uiThreadHandler
                        } catch (t: Throwable) {
                            CrashShieldHandler.handleThrowable(ViewTreeIndexer::class.java, t)
                        }
                    }

                    // handler stays null if the indexer is flagged or reading it throws; the
                    // resulting NullPointerException is caught and logged by the outer catch.
                    handler!!.post(task)

                    try {
                        // Waits at most one second; on timeout or failure the error is logged and
                        // screenshot keeps its initial value, so the JSON is still built.
                        screenshot = task.get(1L, TimeUnit.SECONDS)
                    } catch (e: Exception) {
                        Log.e(ViewTreeIndexer.tag(), "Failed to take screenshot.", e)
                    }

                    // Holds screenname, screenshot and a one-element "view" array with the root's
                    // tree; a JSONException is logged and whatever was already put is sent.
                    val json = JSONObject()
                    try {
                        json.put("screenname", screenName)
                        json.put("screenshot", screenshot)
                        val array = JSONArray()
                        array.put(ViewHierarchyBuilder.buildTree(rootView))
                        json.put("view", array)
                    } catch (e: JSONException) {
                        Log.e(ViewTreeIndexer.tag(), "Failed to create JSONObject")
                    }

                    val content = json.toString()

                    // Crash flags are checked again, first for the class and then for this indexer
                    // instance, because time has passed during the capture.
                    if (CrashShieldHandler.isObjectCrashing(ViewTreeIndexer::class.java)) {
                        return
                    }

                    try {
                        if (CrashShieldHandler.isObjectCrashing(indexer)) {
                            return
                        }
                    } catch (t: Throwable) {
                        try {
                            CrashShieldHandler.handleThrowable(ViewTreeIndexer::class.java, t)
                        } catch (e: Exception) {
                            Log.e(ViewTreeIndexer.tag(), "UI Component tree indexing failure!", e)
                        }
                        return
                    }

                    try {
                        // The send runs on the shared executor, so this thread does not wait for
                        // the upload.
                        AppContext.executor().execute(ViewTreeSendTask(2, content, indexer))
                    } catch (t: Throwable) {
                        try {
                            // A failure is reported against the indexer instance first, then
                            // against its class if that also throws, and is finally only logged.
                            CrashShieldHandler.handleThrowable(indexer, t)
                        } catch (t2: Throwable) {
                            try {
                                CrashShieldHandler.handleThrowable(ViewTreeIndexer::class.java, t2)
                            } catch (e: Exception) {
                                Log.e(ViewTreeIndexer.tag(), "UI Component tree indexing failure!", e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e(ViewTreeIndexer.tag(), "UI Component tree indexing failure!", e)
                    return
                }
            }
        }
    }
}
