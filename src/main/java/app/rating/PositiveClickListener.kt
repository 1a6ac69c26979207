/*
 * Reads the chosen star count from the RatingInput when the positive button is pressed, then picks
 * one of three outcomes on the host activity. With no star chosen, it shows the dialog again. High
 * ratings open the store listing, and low ratings just get a thank-you. Every path that finds a
 * host ends with one analytics event that carries the rating.
 */
package app.rating

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.StartGameActivity
import prefs.PrefsHelper
import rating.RatingDialog

class PositiveClickListener(
    private val dialog: RatingDialog,
    private val input: RatingInput
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val rateNumber = this.input.rateNumber.toInt()
        val comment = this.input.comment
        RatingDialog.hostOf(this.dialog)?.let { ratingHost ->
            val host = ratingHost as StartGameActivity
            when {
                // A zero rating shows the dialog again and sets no flag, but it still reaches the
                // analytics log below with the value "0".
                rateNumber == 0 -> {
                    host.showRatingDialog()
                    Toast.makeText(
                        host,
                        "Please select a star rating first",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Ratings of 4 and up open the store page, and 1 to 3 only get a thank-you. Both
                // branches set the rated flag.
                rateNumber > 3 -> {
                    // The market URI is tried first. If no activity can handle it, startActivity
                    // throws ActivityNotFoundException and the same listing is opened through a
                    // web URL instead.
                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.zendenex")
                        )
                        host.startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        val urlIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.zendenex")
                        )
                        host.startActivity(urlIntent)
                    }

                    Toast.makeText(
                        host,
                        "Please rate us on Google Play",
                        Toast.LENGTH_LONG
                    ).show()
                    // Saving this flag after launching the store means it is stored whichever of
                    // the two intents was used.
                    PrefsHelper.saveBoolean(host.getString(R.string.pref_rate_dialog), true)
                }
                else -> {
                    Toast.makeText(
                        host,
                        "Thank you !",
                        Toast.LENGTH_SHORT
                    ).show()
                    PrefsHelper.saveBoolean(host.getString(R.string.pref_rate_dialog), true)
                }
            }
            // This runs after every branch, so a 5-star tap logs "rate_positive" with "5", and a
            // 2-star tap logs it with "2".
            host.analytics?.logEvent("rate_dialog", "rate_positive", rateNumber.toString())
        }
    }
}
