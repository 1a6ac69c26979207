/*
 * Decides whether to show the rate dialog: remote config must enable it, the user must not have
 * rated or dismissed it, and a stored counter must reach 3.
 */
package app.viewmodel

import prefs.PrefsHelper
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.pelrotro.zendenex.R

class RateDialogCoroutine(private val viewModel: RatingViewModel) {
    suspend fun run(): Boolean {
        if (!Firebase.remoteConfig.getBoolean("rate_dialog")) return false
        if (viewModel.hasRatedOrDismissed()) return false
        val app = viewModel.app
        val count = PrefsHelper.preferences().getInt(
                app.getString(R.string.pref_transaction_count), 0)
        // From a missing counter (0), calls one to three save 1, 2 and 3 and return false. The
        // fourth call removes the counter, so counting restarts, and returns true.
        return if (count < 3) {
            PrefsHelper.saveInt(count + 1, app.getString(R.string.pref_transaction_count))
            false
        } else {
            PrefsHelper.remove(app.getString(R.string.pref_transaction_count))
            true
        }
    }
}
