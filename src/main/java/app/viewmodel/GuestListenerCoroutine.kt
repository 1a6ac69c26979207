/*
 * Processes a games snapshot in two steps. It first inserts the snapshot's numbers on the IO
 * dispatcher. Then, for guests only, it subscribes to the game's number list and stores the query
 * and listener in viewModel.guestListener.
 */
package app.viewmodel

import android.util.Log
import app.game.PresencePaths
import app.gamedata.ConfigHolder
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.models.GameCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GuestListenerCoroutine(
    private val snapshot: DataSnapshot,
    private val viewModel: PlayViewModel,
    private val isHost: Boolean,
    private val gameCode: GameCode
) {
    suspend fun run() {
        Log.i(TAG, "onDataChange: $snapshot")
        Log.i(TAG, "Num count ${snapshot.childrenCount}")
        // withContext suspends until the insert finishes, so the guest listener is attached only
        // afterwards.
        withContext(Dispatchers.IO) { InsertNumbersCoroutine(snapshot, viewModel).run() }

        if (!isHost) {
            Log.i(TAG, "-------------Starting Guest Listener-----------")
            // d and id are asserted non-null, so a missing value throws before any listener is
            // registered.
            val gameRef = FirebaseDatabase.getInstance().getReference("multiplay").child("games")
                    .child(gameCode.d!!).child(gameCode.id!!)
            val numbersRef = gameRef.child("DATA").child("n")
            viewModel.guestListener = PresencePaths()
            val numbersListener = ConfigHolder(viewModel, 5)
            // Only the last six children under DATA/n are watched, and the listener fires again on
            // every change until it is removed.
            numbersRef.limitToLast(6)
                    .addValueEventListener(numbersListener)
            viewModel.guestListener!!.connectionsRef = numbersRef
            viewModel.guestListener!!.listener = numbersListener
        }
    }

    companion object {
        private const val TAG = "PlayTamNumbers"
    }
}
