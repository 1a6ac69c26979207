// Stand-in for the Play In-App Update API's AppUpdateInfo (com.google.android.play:app-update):
// status is the update availability (1 none, 2 available, 3 an update flow the app
// started is in progress); getExtra(key) gives the update-type entry that AppUpdateType names, when that
// update type is allowed.
package com.google.android.play.core.appupdate

class AppUpdateInfo internal constructor(
    val status: Int,
    val availableVersionCode: Int,
    private val extras: Map<String, Any>
) {
    fun getExtra(key: String): Any? = extras[key]

    companion object {
        const val UPDATE_NOT_AVAILABLE = 1
        const val UPDATE_AVAILABLE = 2
        const val DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3
    }
}
