package app.rating

import android.content.res.Resources
import java.io.Serializable

/** One text of the rating dialog's configuration, set by the builder and resolved when shown. */
class TextResource : Serializable {
    private var text: String? = null

    fun setText(text: String) {
        this.text = text
    }

    fun resolve(resources: Resources): String? = text

    override fun toString(): String = "TextResource(text=$text)"
}
