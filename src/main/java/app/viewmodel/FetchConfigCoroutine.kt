/*
 * Reads config/android/gCodeVer once from the Realtime Database and passes the result to a
 * CallbackTarget holding the view model.
 */
package app.viewmodel

import com.google.firebase.database.FirebaseDatabase
import app.ui.CallbackTarget

class FetchConfigCoroutine(private val viewModel: RatingViewModel) {
    suspend fun run() {
        FirebaseDatabase.getInstance().getReference("config").child("android").child("gCodeVer")
                .addListenerForSingleValueEvent(CallbackTarget(viewModel))
    }
}
