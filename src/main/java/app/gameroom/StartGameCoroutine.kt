package app.gameroom

import com.pelrotro.zendenex.ui.StartGameActivity

suspend fun startGameCoroutine(activity: StartGameActivity) {
    // The rating check runs only after fetchConfig returns.
    activity.`startGameViewModel`.fetchConfig()
    val result = activity.`startGameViewModel`.shouldShowRateDialog()
    if (result) {
        activity.showRatingDialog()
    }
}
