/*
 * An utterance listener that calls TtsManager.onSpeechFinished with its context when an utterance
 * finishes or fails. Start events are ignored.
 */
package com.up10.iptv.ai;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;

public final class TtsProgressListener extends UtteranceProgressListener {
    public final Context context;

    public TtsProgressListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onDone(String utteranceId) {
        TtsManager.onSpeechFinished(this.context);
    }

    @Override
    public final void onError(String utteranceId) {
        // Errors go down the same path as completion, so the finish handling still runs after a
        // failed utterance.
        TtsManager.onSpeechFinished(this.context);
    }

    @Override
    public final void onStart(String utteranceId) {
    }
}
