package app.game2

import android.util.Log
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.withContext
import app.coroutines.K_2

class SyncJob(private val snapshot: DataSnapshot, private val viewModel: GameViewModel2) {
    suspend fun run() {
        Log.i("PlayTamNumbers", "addGuestNumberListener: $snapshot")
        // The insert runs on K_2.b, and run suspends until it finishes.
        withContext(K_2.b) {
            InsertNumbersCoroutine(snapshot, viewModel).run()
        }
    }
}
