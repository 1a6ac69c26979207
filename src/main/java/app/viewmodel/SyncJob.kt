package app.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class SyncJob(private val snapshot: DataSnapshot, private val viewModel: PlayViewModel) {
    suspend fun run() {
        Log.i("PlayTamNumbers", "addGuestNumberListener: $snapshot")
        // The insert runs on the IO dispatcher, and run suspends until it finishes.
        withContext(Dispatchers.IO) {
            InsertNumbersCoroutine(snapshot, viewModel).run()
        }
    }
}
