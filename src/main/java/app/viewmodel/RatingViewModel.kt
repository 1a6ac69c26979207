/*
 * Decides when to prompt for a rating by combining two stored preference flags with a counter and
 * a config fetch, both run by coroutine classes that read back through app.
 */
package app.viewmodel

import android.app.Application
import prefs.PrefsHelper
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.TransactionItem

class RatingViewModel(val app: Application) : WalletViewModel(app) {

    init {
        transactions.value = TransactionItem()
    }

    /**
     * True if either flag is set. A missing flag counts as false.
     */
    fun hasRatedOrDismissed(): Boolean {
        val hasRated = PrefsHelper.getBoolean(app.getString(R.string.pref_rate_dialog), false)
        val hasDismissed = PrefsHelper.getBoolean(app.getString(R.string.pref_rating_dismissed), false)
        return hasRated || hasDismissed
    }

    suspend fun fetchConfig() = FetchConfigCoroutine(this).run()

    /**
     * Each call can change the stored counter, so it is not a read-only check.
     */
    suspend fun shouldShowRateDialog(): Boolean = RateDialogCoroutine(this).run()
}
