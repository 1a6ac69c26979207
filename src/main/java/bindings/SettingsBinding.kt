/*
 * Binds the settings screen. inflate builds the layout, and bind looks up each radio group, its
 * options and the version text by id, throwing if any is missing. Unlike the dialog bindings, it
 * does not implement ViewBinding and exposes root as a plain field.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.pelrotro.zendenex.R

/**
 * View binding of the settings screen, layout activity_settings.
 */
class SettingsBinding(
    val root: LinearLayout,
    val fullscreenContent: LinearLayout,
    val rgLanguage: RadioGroup,
    val rbEn: RadioButton,
    val rbHi: RadioButton,
    val rgCallSpeed: RadioGroup,
    val rbFast: RadioButton,
    val rbRegular: RadioButton,
    val rbSlow: RadioButton,
    val rgVoiceProvider: RadioGroup,
    val rbAnnounceOn: RadioButton,
    val rbAnnounceOff: RadioButton,
    val rgVoicePriority: RadioGroup,
    val rbNumbersOnlyOn: RadioButton,
    val rbNumbersOnlyOff: RadioButton,
    val tvVersionName: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SettingsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SettingsBinding {
            val view = inflater.inflate(R.layout.activity_settings, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): SettingsBinding {
            // Returns the view with the given id, typed as the caller expects, or throws an
            // exception naming the missing resource.
            fun <T : View> req(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val root = view as LinearLayout
            // root is passed twice, so fullscreenContent is the same LinearLayout as root. The
            // option fields do not follow id order: rbFast is rec_interval_option_2 and rbSlow is
            // option_1, rbAnnounceOn is speakout_option_2, and rbNumbersOnlyOn is
            // show_num_only_option_2.
            return SettingsBinding(
                root, root,
                req(R.id.rgLanguage), req(R.id.lang_option_1), req(R.id.lang_option_2),
                req(R.id.rgCallSpeed), req(R.id.rec_interval_option_2), req(R.id.rec_interval_option_3),
                req(R.id.rec_interval_option_1),
                req(R.id.rgVoiceProvider), req(R.id.speakout_option_2), req(R.id.speakout_option_1),
                req(R.id.rgVoicePriority), req(R.id.show_num_only_option_2), req(R.id.show_num_only_option_1),
                req(R.id.tvVersionName)
            )
        }
    }
}
