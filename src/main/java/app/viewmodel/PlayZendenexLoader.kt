package app.viewmodel

import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.GameCode
import prefs.PrefsHelper

class PlayZendenexLoader(private val viewModel: PlayViewModel, private val messageIndex: Int, private val gameCode: GameCode) {
    suspend fun run() {
        viewModel.numbersSource.swapAndPublishNumber(messageIndex, gameCode)
        // Saved only after the number is published. The stored value is one less, e.g.
        // messageIndex 10 saves 9.
        PrefsHelper.saveInt(
            messageIndex - 1,
            viewModel.application.getString(R.string.prefs_index)
        )
    }
}
