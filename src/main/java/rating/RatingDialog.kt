/*
 * A DialogFragment rebuilt from a RatingConfig kept in its arguments: newInstance stores the
 * config, and onCreateDialog reads it, fills a RatingInput view with lazily resolved texts and
 * wraps that view in an AlertDialog. configOf and hostOf let the click listeners reach the config
 * and the host activity.
 */
package rating

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.rating.NeutralOrNegativeClickListener
import app.rating.PositiveClickListener
import app.rating.RatingConfig
import app.rating.RatingInput
import app.rating.ResourceTextProvider

/**
 * The rate-this-app dialog: stars with their notes, title, description, an optional comment and
 * the positive ("Submit"), negative ("Later") and neutral ("Cancel") buttons, all taken from a
 * RatingConfig. The buttons report to the host activity (StartGameActivity).
 */
class RatingDialog : DialogFragment() {

    /**
     * Set only in onCreateDialog; configOf before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: RatingConfig

    /**
     * Each text is resolved on its first read and then kept; the number selects which text the
     * provider returns.
     */
    private val titleText by lazy(ResourceTextProvider(this, 6))
    private val descriptionText by lazy(ResourceTextProvider(this, 1))
    private val hintText by lazy(ResourceTextProvider(this, 2))
    private val defaultCommentText by lazy(ResourceTextProvider(this, 0))
    private val negativeButtonText by lazy(ResourceTextProvider(this, 3))
    private val neutralButtonText by lazy(ResourceTextProvider(this, 4))
    private val positiveButtonText by lazy(ResourceTextProvider(this, 5))

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws IllegalStateException when the fragment was not made through
        // newInstance.
        config = requireArguments().getSerializable(ARG_CONFIG) as RatingConfig
        val input = RatingInput(requireActivity(), config)
        input.titleText.text = titleText as String?
        input.descriptionText.text = descriptionText as String?
        input.commentInput.hint = hintText as String?
        input.commentInput.setText(defaultCommentText as String?)

        val builder = AlertDialog.Builder(requireActivity()).setView(input.view)
        // A button is added only when its text is non-null and non-empty; the negative button's
        // listener gets 1 and the neutral one 0.
        if (!(positiveButtonText as String?).isNullOrEmpty()) {
            builder.setPositiveButton(positiveButtonText as String?, PositiveClickListener(this, input))
        }
        if (!(negativeButtonText as String?).isNullOrEmpty()) {
            builder.setNegativeButton(negativeButtonText as String?, NeutralOrNegativeClickListener(this, 1))
        }
        if (!(neutralButtonText as String?).isNullOrEmpty()) {
            builder.setNeutralButton(neutralButtonText as String?, NeutralOrNegativeClickListener(this, 0))
        }
        // A null cancelable leaves the fragment's default in place.
        config.cancelable?.let { isCancelable = it }
        val dialog = builder.create()
        // Applied after create because it needs the built dialog.
        config.canceledOnTouchOutside?.let { dialog.setCanceledOnTouchOutside(it) }
        // 0 means no animation resource, keeping the window's default animation.
        if (config.windowAnimationResId != 0) {
            dialog.window?.attributes?.windowAnimations = config.windowAnimationResId
        }
        return dialog
    }

    companion object {
        private const val ARG_CONFIG = "rating_config"

        fun newInstance(config: RatingConfig): RatingDialog {
            val dialog = RatingDialog()
            val bundle = Bundle()
            // Keeping the config in arguments lets it be restored when the fragment is recreated.
            bundle.putSerializable(ARG_CONFIG, config)
            dialog.arguments = bundle
            return dialog
        }

        /** The activity the dialog reports to, or null once detached. */
        fun hostOf(dialog: RatingDialog): Any? = dialog.activity

        fun configOf(dialog: RatingDialog): RatingConfig = dialog.config
    }
}
