/*
 * Fetches config, then shows the rating dialog when the view model reports it due.
 */
package app.gameroom

import com.pelrotro.zendenex.ui.StartGameActivity

suspend fun showRatingIfDue(activity: StartGameActivity) {
    activity.`startGameViewModel`.fetchConfig()
    if (activity.`startGameViewModel`.shouldShowRateDialog()) {
        activity.showRatingDialog()
    }
}
