// Stand-in for the Play In-App Update API's AppUpdateManager (+ AppUpdateManagerFactory.create)
// (com.google.android.play:app-update; the real one needs the Play Store).
// The stand-in store reports no update unless its setting `availableVersionCode` names a version above the
// installed one; handle() then starts the (immediate) update flow: it is recorded (flowsStarted) and the
// update stays "in progress" (status 3) for the rest of the process, as an interrupted immediate update does.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class AppUpdateManager private constructor(private val context: Context) {

    val appUpdateInfo: Task<AppUpdateInfo>
        get() {
            val installed = installedVersionCode()
            val offered = availableVersionCode
            val result = when {
                offered == null || offered <= installed -> AppUpdateInfo(AppUpdateInfo.UPDATE_NOT_AVAILABLE, installed, emptyMap())
                inProgress -> AppUpdateInfo(AppUpdateInfo.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, offered, mapOf(AppUpdateType.IMMEDIATE to offered))
                else -> AppUpdateInfo(AppUpdateInfo.UPDATE_AVAILABLE, offered, mapOf(AppUpdateType.IMMEDIATE to offered))
            }
            val source = TaskCompletionSource<AppUpdateInfo>()
            Handler(Looper.getMainLooper()).post { source.setResult(result) }
            return source.task
        }

    /** startUpdateFlowForResult: only for an update that is available or already in progress. */
    fun handle(result: AppUpdateInfo, activity: Activity): Boolean {
        if (result.status != AppUpdateInfo.UPDATE_AVAILABLE && result.status != AppUpdateInfo.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            return false
        }
        inProgress = true
        synchronized(flowsStarted) { flowsStarted.add(result.availableVersionCode) }
        return true
    }

    private fun installedVersionCode(): Int = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    companion object {
        /** Stand-in setting: the version code the store offers; null means no newer version exists. A new offer has no flow in progress. */
        @JvmStatic
        @Volatile
        var availableVersionCode: Int? = null
            set(value) {
                field = value
                inProgress = false
            }

        /** The offered version codes of the update flows the app started. */
        @JvmStatic
        val flowsStarted = ArrayList<Int>()

        @Volatile
        private var inProgress = false

        @JvmStatic
        fun create(context: Context): AppUpdateManager = AppUpdateManager(context.applicationContext ?: context)
    }
}
