/*
 * Handles the neutral and negative buttons of the rating dialog. Both paths look up the dialog's
 * host and log an analytics event, and only the negative path also stores a preference flag
 * marking the rating prompt as dismissed. When hostOf yields null, the click does nothing.
 */
package app.rating

import android.content.DialogInterface
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.StartGameActivity
import prefs.PrefsHelper
import rating.RatingDialog

// buttonKind 0 is the neutral button, anything else the negative one.
class NeutralOrNegativeClickListener(
    private val dialog: RatingDialog,
    private val buttonKind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (this.buttonKind) {
            0 -> {
                // The host is cast to StartGameActivity, so a host of any other type throws
                // ClassCastException here.
                RatingDialog.hostOf(this.dialog)?.let { ratingHost ->
                    (ratingHost as StartGameActivity).analytics?.logEvent(
                        "rate_dialog",
                        "rate_neutral"
                    )
                }
            }
            else -> {
                RatingDialog.hostOf(this.dialog)?.let { ratingHost ->
                    val host = ratingHost as StartGameActivity
                    // The flag is saved before the event is logged, so it is stored even when
                    // analytics is null.
                    PrefsHelper.saveBoolean(host.getString(R.string.pref_rating_dismissed), true)
                    host.analytics?.logEvent("rate_dialog", "rate_negative")
                }
            }
        }
    }
}
