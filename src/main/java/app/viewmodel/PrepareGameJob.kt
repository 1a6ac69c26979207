package app.viewmodel

import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.room.ZendenexDb
import kotlinx.coroutines.CoroutineScope
import prefs.PrefsHelper

/**
 * Resuming a saved game: the draw index (set to -2 by the caller) is restored from the local
 * board, one below the count of numbers not yet drawn (draws fill the board from index 89 down).
 * A board that holds no numbers is reset as for a new game.
 */
class PrepareGameJob(private val viewModel: PlayViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val database = ZendenexDb.getDatabase(viewModel.app)
        val total = database.query("SELECT COUNT(*) FROM playTamBoardNumbers", null)
            .use { if (it.moveToFirst()) it.getInt(0) else 0 }
        if (total == 0) {
            ResetGameCoroutine(viewModel).run()
            return
        }
        val undrawn = database.query("SELECT COUNT(*) FROM playTamBoardNumbers WHERE drawn = 0", null)
            .use { if (it.moveToFirst()) it.getInt(0) else 0 }
        PrefsHelper.saveInt(undrawn - 1, viewModel.application.getString(R.string.prefs_index))
    }
}
