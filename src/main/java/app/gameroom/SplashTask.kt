/*
 * Drives the splash screen from one Runnable class shared by several handler posts. Action 1
 * queues hideSystemUiRunnable after 300 ms, and action 0 reapplies the legacy fullscreen flags and
 * re-arms autoHideRunnable after 3000 ms. Action 2 leaves the splash, either for the deep link
 * target built from deepLinkData's t_tag and t_data or for StartGameActivity. The remaining branch
 * reads the advertising id, which is a blocking call, and saves it to preferences.
 */
package app.gameroom

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import androidx.core.app.TaskStackBuilder
import androidx.core.content.edit
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.SplashActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import routing.DeepLinkRouter
import prefs.PrefsHelper
import java.io.IOException
import org.json.JSONObject

/**
 * One Runnable serves the splash screen, and action picks the branch. 0 hides the bars and
 * restarts the proceed timer, 1 posts hideSystemUiRunnable, 2 routes onward, and any other value stores
 * the advertising id.
 */
class SplashTask(val activity: SplashActivity, val action: Int) : Runnable {

    override fun run() {
        // Only actions 0 and 1 check for a finishing splash; routing and id storage run
        // regardless.
        when (action) {
            0 -> {
                // A finished splash stops the loop instead of re-arming it.
                if (activity.isFinishing || activity.isDestroyed) return
                // IMMERSIVE_STICKY lets a swipe show the bars briefly, and they then hide again on
                // their own.
                activity.`binding`.root.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                // Removing first keeps a single pending autoHideRunnable, so each call restarts the
                // 3000 ms wait instead of stacking runs.
                activity.`mainHandler`.removeCallbacks(activity.`autoHideRunnable`);
                activity.`mainHandler`.postDelayed(activity.`autoHideRunnable`, 3000);
            }
            1 -> {
                if (activity.isFinishing || activity.isDestroyed) return
                activity.`mainHandler`.removeCallbacks(activity.`hideSystemUiRunnable`);
                activity.`mainHandler`.postDelayed(activity.`hideSystemUiRunnable`, 300);
            }
            2 -> {
                if (activity.`deepLinkData` != null) {
                    Log.i("BRANCH", "Redirect now ${activity.`deepLinkData`}")
                    val config = activity.`deepLinkData`!!
                    val routedIntent = try {
                        // t_tag may be a String or an Int. A String such as "3" is parsed with
                        // toInt, and any other type falls back to the default intent. A
                        // non-numeric tag, a missing key or invalid t_data JSON throws, is
                        // recorded in Crashlytics and also falls back.
                        val tag = config.get("t_tag")
                        val data = JSONObject(config.getString("t_data"))
                        Log.i("Resolved Data", "$tag$data")
                        when (tag) {
                            is String -> DeepLinkRouter.intentFor(tag.toInt(), data, activity)
                            is Int -> DeepLinkRouter.intentFor(tag, data, activity)
                            else -> DeepLinkRouter.defaultIntent(activity)
                        }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        DeepLinkRouter.defaultIntent(activity)
                    }
                    /**build stack and start*/
                    TaskStackBuilder.create(activity).apply {
                        // The default intent sits under the routed one, so pressing back on the
                        // routed screen lands on the default screen.
                        addNextIntent(DeepLinkRouter.defaultIntent(activity))
                        addNextIntent(routedIntent)
                        // From Android 12 (S) a PendingIntent must state its mutability, so
                        // FLAG_IMMUTABLE is added there.
                        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_ONE_SHOT
                        }
                        // Sending the one-shot PendingIntent starts the whole stack.
                        getPendingIntent(0, flags)!!.send()
                    }
                    // Finishing keeps back navigation from returning to the splash.
                    activity.finish()
                } else {
                    activity.startActivity(Intent(activity, StartGameActivity::class.java));
                    activity.finish();
                }
            }
            else -> {
                // Any of the three caught failures leaves adInfo null, and nothing is stored.
                var adInfo: AdvertisingIdClient.Info? = null
                var id: String? = null
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.applicationContext)
                } catch (e: GooglePlayServicesNotAvailableException) {
                    e.printStackTrace()
                } catch (e: GooglePlayServicesRepairableException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if (adInfo != null) {
                    id = adInfo.id
                }
                // id can still be null, and then the stored preference is left untouched.
                if (id != null) {
                    val key = activity.getString(R.string.unique_id)
                    PrefsHelper.preferences().edit {
                        putString(key, id)
                    }
                }
            }
        }
    }
}
