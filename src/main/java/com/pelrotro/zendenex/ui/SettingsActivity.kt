/*
 * Shows the settings screen full-screen and restores each radio group from stored preferences
 * before any change listener is attached. Language comes from the default shared preferences under
 * "language_key". Call interval, announce and numbers-only come from PrefsHelper. Each of the four
 * radio groups then gets its own SettingsRadioListener, and back presses go to a
 * BackPressCallback.
 */
package com.pelrotro.zendenex.ui

import android.os.Bundle
import android.preference.PreferenceManager
import bindings.SettingsBinding
import com.pelrotro.zendenex.R
import app.gameroom.BaseFullscreenActivity
import app.gameroom.SettingsRadioListener
import prefs.PrefsHelper

class SettingsActivity : BaseFullscreenActivity() {
    var languageChanged = false

    lateinit var binding: SettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        barsShown = false
        setParentLayout(binding.fullscreenContent)
        hideSystemUi()

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The !! relies on "en" being returned when the key is missing; any stored value other
        // than "en" checks rbHi.
        val language = sharedPreferences.getString("language_key", "en")!!
        if (language == "en") {
            binding.rbEn.isChecked = true
        } else {
            binding.rbHi.isChecked = true
        }

        // A missing value defaults to 7000 ms and checks rbRegular; a stored interval other than
        // 5000, 7000 or 10000 leaves no call-speed button checked.
        val interval = PrefsHelper.getLong(getString(R.string.recording_interval_key), 7000L)
        when (interval) {
            5000L -> {
                binding.rbFast.isChecked = true
            }

            7000L -> {
                binding.rbRegular.isChecked = true
            }

            10000L -> {
                binding.rbSlow.isChecked = true
            }
        }

        // Announcing defaults to on when never saved.
        val announceNumbers = PrefsHelper.getBoolean(getString(R.string.announce_numbers_key), true)
        if (announceNumbers == true) {
            binding.rbAnnounceOn.isChecked = true
        } else if (announceNumbers == false) {
            binding.rbAnnounceOff.isChecked = true
        } else {
            binding.rbAnnounceOn.isChecked = true
        }

        // Numbers-only defaults to off when never saved.
        val numbersOnly = PrefsHelper.getBoolean(
            getString(R.string.show_numbers_only_key), false
        )
        if (numbersOnly == true) {
            binding.rbNumbersOnlyOn.isChecked = true
        } else if (numbersOnly == false) {
            binding.rbNumbersOnlyOff.isChecked = true
        } else {
            binding.rbNumbersOnlyOff.isChecked = true
        }

        binding.tvVersionName.text = "Version : 1.5.2"

        // Listeners are attached only after every initial check is set, so restoring saved state
        // above does not fire them; each group passes a distinct index, 0 to 3, to the shared
        // listener class.
        binding.rgLanguage.setOnCheckedChangeListener(SettingsRadioListener(this, 0))
        binding.rgCallSpeed.setOnCheckedChangeListener(SettingsRadioListener(this, 1))
        binding.rgVoiceProvider.setOnCheckedChangeListener(SettingsRadioListener(this, 2))
        binding.rgVoicePriority.setOnCheckedChangeListener(SettingsRadioListener(this, 3))

        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 3))
    }
}
