package app.viewmodel

import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.GameCode
import prefs.PrefsHelper

class PlayZendenexLoader(private val viewModel: PlayViewModel, private val drawIndex: Int, private val gameCode: GameCode) {
    suspend fun run() {
        viewModel.numbersSource.swapAndPublishNumber(drawIndex, gameCode)
        // Saved only after the number is published. The stored value is one less, e.g.
        // drawIndex 10 saves 9.
        PrefsHelper.saveInt(
            drawIndex - 1,
            viewModel.application.getString(R.string.prefs_index)
        )
    }
}
