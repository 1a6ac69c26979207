package gameroom

import android.util.Log
import androidx.lifecycle.Observer

/**
 * Keeps a board's numbers LiveData observed while its screen is shown, so Room keeps it current:
 * kind 0 the board-only game's tickets, 1 the multiplayer board.
 */
class BoardObserver(private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        Log.i(if (kind == 0) "BoardOnly" else "PlayTamNumbers", "board numbers: ${(value as List<*>?)?.size}")
    }
}
