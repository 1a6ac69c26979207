package app.gameroom

import com.google.android.gms.tasks.OnSuccessListener
import com.pelrotro.zendenex.ui.StartGameActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateType

/**
 * value must be an AppUpdateInfo. Action 0 handles only an update in progress. Other actions handle
 * only an available update that carries the default extra. Everything else is dropped.
 */
class AppUpdateInfoListener(val appUpdateManager: AppUpdateManager, val activity: StartGameActivity, val action: Int) : OnSuccessListener<Any> {

    override fun onSuccess(value: Any) {
        val updateInfo = value as AppUpdateInfo
        when (action) {
            0 -> {
                if (updateInfo.status == AppUpdateInfo.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.handle(updateInfo, activity)
                }
            }
            else -> {
                if (updateInfo.status == AppUpdateInfo.UPDATE_AVAILABLE && updateInfo.getExtra(AppUpdateType.defaultKey()) != null) {
                    appUpdateManager.handle(updateInfo, activity)
                }
            }
        }
    }


}
