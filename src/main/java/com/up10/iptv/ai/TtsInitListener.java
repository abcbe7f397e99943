/*
 * A text-to-speech init callback. It records in TtsManager's shared flags whether the engine
 * started and whether the manager's locale is supported. When the locale is supported, it switches
 * the engine to it.
 */
package com.up10.iptv.ai;

import android.speech.tts.TextToSpeech;

import kotlin.Result.Failure;
import kotlin.ResultKt;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TtsManager speaker;

    public TtsInitListener(TtsManager ttsManager) {
        this.speaker = ttsManager;
    }

    @Override
    public final void onInit(int status) {
        boolean languageReady = false;
        // Status 0 is TextToSpeech.SUCCESS; any other status leaves languageReady false.
        TtsManager.initialized = status == 0;
        if (TtsManager.initialized) {
            Object outcome;
            try {
                TextToSpeech tts = TtsManager.tts;
                int languageAvailable;
                if (tts != null) {
                    languageAvailable = tts.isLanguageAvailable(TtsManager.locale());
                } else {
                    // With no engine, -2, the value for an unsupported language, is used so that
                    // the check fails.
                    languageAvailable = -2;
                }
                // A non-negative result means the language is available, possibly down to its
                // country or variant.
                outcome = languageAvailable >= 0;
            } catch (Throwable e) {
                outcome = ResultKt.createFailure(e);
            }
            // A failed check counts as "language not available".
            if ((Boolean) (outcome instanceof Failure ? Boolean.FALSE : outcome)) {
                languageReady = true;
            }
        }
        TtsManager.languageReady = languageReady;
        if (TtsManager.languageReady) {
            try {
                TextToSpeech tts = TtsManager.tts;
                if (tts != null) {
                    tts.setLanguage(TtsManager.locale());
                }
            } catch (Throwable e) {
                // Errors from setLanguage are caught and dropped, and languageReady stays true.
                ResultKt.createFailure(e);
            }
        }
    }
}
