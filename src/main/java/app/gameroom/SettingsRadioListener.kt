/*
 * This radio-group handler's mode picks the group: mode 0 sets the app language, mode 1 the
 * recording interval, mode 2 whether numbers are announced, and any other mode whether only
 * numbers are shown. Each choice is saved, and an analytics event is logged with the stored value.
 * Language goes to default SharedPreferences with commit, and the others go through PrefsHelper
 * under keys read from string resources. An unknown checkedId in any group does nothing.
 */
package app.gameroom

import android.content.res.Configuration
import android.preference.PreferenceManager
import android.widget.RadioGroup
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.SettingsActivity
import prefs.PrefsHelper
import java.util.Locale

class SettingsRadioListener(
    val activity: SettingsActivity,
    val mode: Int
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (mode) {
            0 -> {
                // It is assigned only in the two language branches; since the when has no else, an
                // unrecognised id leaves it unassigned and unused.
                val myLocale: Locale
                when (checkedId) {
                    R.id.lang_option_1 -> {
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("language_key", "en").commit()
                        myLocale = Locale("en", "IN")
                        // This changes the default locale for the whole process, which affects
                        // later Locale-dependent formatting.
                        Locale.setDefault(myLocale)
                        val config = Configuration(activity.resources.configuration)
                        config.setLocale(myLocale)
                        // createConfigurationContext returns a separate Context and does not alter
                        // the activity's existing resources; the languageChanged flag set next
                        // records that a switch happened.
                        activity.createConfigurationContext(config)
                        activity.languageChanged = true
                        activity.analytics?.logEvent("settings_screen", "lang_changed", "en")
                    }
                    R.id.lang_option_2 -> {
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("language_key", "hi").commit()
                        myLocale = Locale("hi", "IN")
                        Locale.setDefault(myLocale)
                        val config = Configuration(activity.resources.configuration)
                        config.setLocale(myLocale)
                        activity.createConfigurationContext(config)
                        activity.languageChanged = true
                        activity.analytics?.logEvent("settings_screen", "lang_changed", "hi")
                    }
                }
            }
            1 -> when (checkedId) {
                R.id.rec_interval_option_1 -> {
                    val key = activity.getString(R.string.recording_interval_key)
                    // Option order does not follow interval size: option 1 stores 10000 ms, option
                    // 2 stores 5000 ms and option 3 stores 7000 ms.
                    PrefsHelper.saveLong(key, 10000L)
                    activity.analytics?.logEvent("settings_screen", "interval_changed", "10000")
                }
                R.id.rec_interval_option_2 -> {
                    val key = activity.getString(R.string.recording_interval_key)
                    PrefsHelper.saveLong(key, 5000L)
                    activity.analytics?.logEvent("settings_screen", "interval_changed", "5000")
                }
                R.id.rec_interval_option_3 -> {
                    val key = activity.getString(R.string.recording_interval_key)
                    PrefsHelper.saveLong(key, 7000L)
                    activity.analytics?.logEvent("settings_screen", "interval_changed", "7000")
                }
            }
            2 -> when (checkedId) {
                R.id.speakout_option_1 -> {
                    val key = activity.getString(R.string.announce_numbers_key)
                    // Option 1 means off and option 2 means on, and the same pattern holds for the
                    // show-numbers-only group below.
                    PrefsHelper.saveBoolean(key, false)
                    activity.analytics?.logEvent("settings_screen", "speakout_changed", "false")
                }
                R.id.speakout_option_2 -> {
                    val key = activity.getString(R.string.announce_numbers_key)
                    PrefsHelper.saveBoolean(key, true)
                    activity.analytics?.logEvent("settings_screen", "speakout_changed", "true")
                }
            }
            else -> when (checkedId) {
                R.id.show_num_only_option_1 -> {
                    val key = activity.getString(R.string.show_numbers_only_key)
                    PrefsHelper.saveBoolean(key, false)
                    activity.analytics?.logEvent("settings_screen", "num_only_changed", "false")
                }
                R.id.show_num_only_option_2 -> {
                    val key = activity.getString(R.string.show_numbers_only_key)
                    PrefsHelper.saveBoolean(key, true)
                    activity.analytics?.logEvent("settings_screen", "num_only_changed", "true")
                }
            }
        }
    }
}
