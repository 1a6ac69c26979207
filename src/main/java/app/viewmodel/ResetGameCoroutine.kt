package app.viewmodel

import com.pelrotro.zendenex.R
import prefs.PrefsHelper

class ResetGameCoroutine(private val viewModel: PlayViewModel) {
    suspend fun run() {
        viewModel.numbersSource.resetBoardNumbers()
        // 89 is the value PlayZendenexLoader would save for drawIndex 90.
        PrefsHelper.saveInt(
            89,
            viewModel.application.getString(R.string.prefs_index)
        )
    }
}
