/*
 * Shows the loading dialog for two seconds, then hides it and asks the view model to join by the
 * code in the launching intent's "join_code" extra.
 */
package app.gameroom

import com.pelrotro.zendenex.ui.GameSelectActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun delayedJoinCode(activity: GameSelectActivity) {
    activity.showGameLoadingDialog()
    withContext(Dispatchers.IO) { delay(2000L) }
    activity.dismissGameLoadingDialog()
    val code = activity.intent.getStringExtra("join_code")
    activity.gameSelectViewModel.joinByCode(code)
}
