/*
 * Supplies one text of the rating dialog as a zero-argument function. Each invoke reads the
 * dialog's current config through configOf and resolves the TextResource picked by the selector
 * against the dialog's resources. The result therefore follows the config at the time of the call,
 * not at construction.
 */
package app.rating

import rating.RatingDialog

// Resolves one text of the dialog's config, chosen by selector.
class ResourceTextProvider(private val dialog: RatingDialog, private val selector: Int) :
    Function0<Any?> {

    override fun invoke(): Any? {
        return when (this.selector) {
            0 -> {
                RatingDialog.configOf(this.dialog).defaultComment.resolve(this.dialog.resources)
            }
            1 -> {
                RatingDialog.configOf(this.dialog).description.resolve(this.dialog.resources)
            }
            2 -> {
                RatingDialog.configOf(this.dialog).hint.resolve(this.dialog.resources)
            }
            3 -> {
                RatingDialog.configOf(this.dialog).negativeButtonText.resolve(this.dialog.resources)
            }
            4 -> {
                RatingDialog.configOf(this.dialog).neutralButtonText.resolve(this.dialog.resources)
            }
            5 -> {
                RatingDialog.configOf(this.dialog).positiveButtonText.resolve(this.dialog.resources)
            }
            else -> {
                RatingDialog.configOf(this.dialog).title.resolve(this.dialog.resources)
            }
        }
    }
}
