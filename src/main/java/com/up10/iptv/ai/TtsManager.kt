/*
 * Speaks the assistant's answers with Android's TextToSpeech: one engine for the app, started on
 * first need; TtsInitListener records whether it started and knows Brazilian Portuguese, and
 * TtsProgressListener reports the end of each answer. While an answer is spoken the app holds a
 * short audio focus, so a playing channel ducks under the voice.
 */
package com.up10.iptv.ai

import android.content.Context
import android.media.AudioManager
import android.speech.tts.TextToSpeech
import androidx.compose.runtime.mutableStateOf
import com.up10.iptv.IptvApp
import java.util.Locale

object TtsManager {
    @JvmField var tts: TextToSpeech? = null
    @JvmField var initialized = false
    @JvmField var languageReady = false

    /** True while an answer is being spoken. */
    @JvmField val speaking = mutableStateOf(false)

    @JvmStatic fun locale(): Locale = Locale("pt", "BR")

    /** Whether an answer is spoken, by the aiSpeak setting: "on" always, "voice" for spoken questions, "off" never. */
    @JvmStatic fun wanted(byVoice: Boolean): Boolean = when (IptvApp.settings.aiSpeak) {
        "on" -> true
        "voice" -> byVoice
        else -> false
    }

    /** Starts the engine (its start is asynchronous, so this runs ahead of the first answer). */
    @JvmStatic fun start(context: Context) {
        if (tts != null) return
        val app = context.applicationContext
        tts = TextToSpeech(app, TtsInitListener(this)).apply { setOnUtteranceProgressListener(TtsProgressListener(app)) }
    }

    @Suppress("DEPRECATION")
    @JvmStatic fun speak(context: Context, text: String) {
        start(context)
        val engine = tts
        if (engine == null || !initialized || text.isBlank()) return
        audio(context).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        speaking.value = true
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ai")
    }

    @Suppress("DEPRECATION")
    @JvmStatic fun onSpeechFinished(context: Context) {
        speaking.value = false
        audio(context).abandonAudioFocus(null)
    }

    private fun audio(context: Context) = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
