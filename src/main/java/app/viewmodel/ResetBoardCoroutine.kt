/*
 * Refills the single-device board with 1..90 undrawn, then stores 89 under end_game as the first
 * draw index.
 */
package app.viewmodel

import android.app.Application
import com.pelrotro.zendenex.R
import prefs.PrefsHelper

class ResetBoardCoroutine constructor(private val viewModel: GameViewModel) {
    suspend fun notify() {
        viewModel.repository.reset()
        PrefsHelper.saveInt(89, viewModel.getApplication<Application>().getString(R.string.end_game))
    }
}
