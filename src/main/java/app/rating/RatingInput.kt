/*
 * Builds the rating dialog's view in code from a RatingConfig: a vertical LinearLayout holding the
 * title, description, stars, note and comment field, in that order. The stars move in whole steps
 * and start at config.defaultRating. Each change of rating refreshes the note through showNote.
 * rateNumber and comment read the widgets' live state, so they give whatever the user has set at
 * the moment they are read.
 */
package app.rating

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The rating dialog's content: title, description, the stars, the note of the chosen star count
 * and an optional comment. rateNumber and comment are what the positive button reads.
 */
class RatingInput(context: Context, private val config: RatingConfig) {

    val titleText = TextView(context)
    val descriptionText = TextView(context)
    val ratingBar = RatingBar(context)
    val noteText = TextView(context)
    val commentInput = EditText(context)
    val view: View

    val rateNumber: Float
        get() = ratingBar.rating

    val comment: String
        get() = commentInput.text.toString()

    init {
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)

        ratingBar.numStars = config.numberOfStars
        // Whole steps keep the rating integral, so rating.toInt() in the change listener loses
        // nothing.
        ratingBar.stepSize = 1f
        ratingBar.rating = config.defaultRating.toFloat()
        ratingBar.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The default rating was set before this listener is attached, so the first note is shown
        // by the explicit showNote call at the end of init.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ -> showNote(rating.toInt()) }
        commentInput.visibility = if (config.commentInputEnabled) View.VISIBLE else View.GONE

        // A resource id of 0 means unset and leaves the widget's default colour. The same holds
        // for each colour below.
        if (config.starColorResId != 0) {
            ratingBar.progressTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, config.starColorResId))
        }
        if (config.titleTextColorResId != 0) {
            titleText.setTextColor(ContextCompat.getColor(context, config.titleTextColorResId))
        }
        if (config.descriptionTextColorResId != 0) {
            descriptionText.setTextColor(ContextCompat.getColor(context, config.descriptionTextColorResId))
        }
        if (config.noteDescriptionTextColor != 0) {
            noteText.setTextColor(ContextCompat.getColor(context, config.noteDescriptionTextColor))
        }
        if (config.hintTextColorResId != 0) {
            commentInput.setHintTextColor(ContextCompat.getColor(context, config.hintTextColorResId))
        }
        if (config.commentTextColorResId != 0) {
            commentInput.setTextColor(ContextCompat.getColor(context, config.commentTextColorResId))
        }
        if (config.commentBackgroundColorResId != 0) {
            commentInput.setBackgroundColor(ContextCompat.getColor(context, config.commentBackgroundColorResId))
        }
        titleText.textSize = 20f
        layout.addView(titleText)
        layout.addView(descriptionText)
        layout.addView(ratingBar)
        layout.addView(noteText)
        layout.addView(commentInput)
        view = layout
        showNote(config.defaultRating)
    }

    /** Shows the note of the chosen star count (1-based), or nothing for 0 stars. */
    fun showNote(stars: Int) {
        val notes = config.noteDescriptions
        // Star counts map to notes from one; with five notes, 3 stars shows notes[2]. Zero stars,
        // a count beyond the list, or no notes at all show empty text.
        noteText.text = if (notes != null && stars in 1..notes.size) {
            notes[stars - 1].resolve(noteText.resources)
        } else {
            ""
        }
    }
}
