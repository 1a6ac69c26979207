/*
 * Wraps an Android TextToSpeech engine for speaking text aloud. The constructor starts the engine
 * and registers this object as its init listener. onInit then picks the voice and sets ready, and
 * speak does nothing until ready is true.
 */
package app.zendenex.ui

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.speech.tts.TextToSpeech
import java.util.Locale

class TextSpeaker(val context: Context) : TextToSpeech.OnInitListener {
    val tts: TextToSpeech = TextToSpeech(context, this, GOOGLE_TTS)
    var ready = false

    fun speak(queueMode: Int, text: String) {
        if (ready) {
            val bundle = Bundle()
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC)
            bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f)
            // Every utterance uses this speaker's hash code as its id, so all utterances share one
            // id.
            val id = hashCode().toString()
            tts.speak(text, queueMode, bundle, id)
        }
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            val language =
                PreferenceManager.getDefaultSharedPreferences(context).getString("language_key", "en")
            // Asks for the Indian regional variant of the stored language, and falls back to plain
            // English when the engine cannot speak it.
            val locale = Locale(language!!, "IN")
            @Suppress("DEPRECATION") if (tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
                tts.language = locale
            } else {
                tts.language = Locale.ENGLISH
            }
            tts.setPitch(1.1f) // set pitch level
            tts.setSpeechRate(0.65f) // set speech speed rate
            ready = true
        } else {
            ready = false
        }
    }

    companion object {
        private const val GOOGLE_TTS = "com.google.android.tts"
    }
}
