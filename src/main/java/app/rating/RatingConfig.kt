/*
 * Holds every setting of the rating dialog in one Serializable value, which lets it be stored in a
 * Bundle. Texts are TextResource values that ResourceTextProvider resolves against the dialog's
 * resources when they are needed. Colour, animation and resource ids default to 0, and the list
 * and cancel flags default to null. The var properties can be changed after construction, while
 * the star count and the texts are fixed. @JvmOverloads gives Java callers constructors that can
 * leave out trailing arguments.
 */
package app.rating

import java.io.Serializable

data class RatingConfig @JvmOverloads constructor(
    val numberOfStars: Int = 6,
    var defaultRating: Int = 4,
    val positiveButtonText: TextResource = TextResource(),
    val negativeButtonText: TextResource = TextResource(),
    val neutralButtonText: TextResource = TextResource(),
    val title: TextResource = TextResource(),
    val description: TextResource = TextResource(),
    val defaultComment: TextResource = TextResource(),
    val hint: TextResource = TextResource(),
    var commentInputEnabled: Boolean = true,
    var starColorResId: Int = 0,
    var noteDescriptionTextColor: Int = 0,
    var titleTextColorResId: Int = 0,
    var descriptionTextColorResId: Int = 0,
    var hintTextColorResId: Int = 0,
    var commentTextColorResId: Int = 0,
    var commentBackgroundColorResId: Int = 0,
    var windowAnimationResId: Int = 0,
    var noteDescriptions: ArrayList<TextResource>? = null,
    var cancelable: Boolean? = null,
    var canceledOnTouchOutside: Boolean? = null
) : Serializable {

    /**
     * Lists every constructor property in declaration order, but under the label "Data" rather
     * than the class name.
     */
    override fun toString(): String =
        "Data(numberOfStars=$numberOfStars, defaultRating=$defaultRating, positiveButtonText=$positiveButtonText, " +
            "negativeButtonText=$negativeButtonText, neutralButtonText=$neutralButtonText, title=$title, " +
            "description=$description, defaultComment=$defaultComment, hint=$hint, " +
            "commentInputEnabled=$commentInputEnabled, starColorResId=$starColorResId, " +
            "noteDescriptionTextColor=$noteDescriptionTextColor, titleTextColorResId=$titleTextColorResId, " +
            "descriptionTextColorResId=$descriptionTextColorResId, hintTextColorResId=$hintTextColorResId, " +
            "commentTextColorResId=$commentTextColorResId, commentBackgroundColorResId=$commentBackgroundColorResId, " +
            "windowAnimationResId=$windowAnimationResId, noteDescriptions=$noteDescriptions, cancelable=$cancelable, " +
            "canceledOnTouchOutside=$canceledOnTouchOutside)"
}
