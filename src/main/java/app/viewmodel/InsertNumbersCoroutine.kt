/*
 * Walks the children of a Firebase snapshot and reads each one as a PlayTamBoardNumbers. Each is
 * marked as drawn at the board index saved in preferences. run returns the key of the last child
 * visited.
 */
package app.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.room.entity.PlayTamBoardNumbers
import prefs.PrefsHelper

class InsertNumbersCoroutine(
    private val rootSnapshot: DataSnapshot,
    private val viewModel: PlayViewModel
) {
    suspend fun run(): String? {
        Log.i("PlayTamNumbers", "-------------insertNumberLoop-----------")
        // key stays null when the snapshot has no children.
        var key: String? = null
        for (snapshot in rootSnapshot.children) {
            key = snapshot.key
            val playTamBoardNumbers = snapshot.getValue(PlayTamBoardNumbers::class.java)
            // The index is read again for each child. It falls back to -3 when unset, which counts
            // as invalid.
            val index = PrefsHelper.preferences()
                .getInt(viewModel.application.getString(R.string.prefs_index), -3)
            Log.i("PlayTamNumbers", "before Index: $index")
            // A null value or a negative index is logged and skipped, and the loop goes on to the
            // next child.
            if (playTamBoardNumbers == null || index <= -1) Log.e("PlayTamNumbers", "number is null or index is -1") else viewModel.numbersSource.markDrawnNumber(
                index,
                playTamBoardNumbers
            )
        }
        return key
    }
}
