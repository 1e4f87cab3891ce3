/*
 * Adapts the platform RecognitionListener callbacks into five lambdas given at construction, so
 * callers receive only a sound level, a readiness signal, a bare error signal, and the first final
 * or partial transcript. Callbacks the caller has no lambda for are implemented as no-ops.
 */
package com.talnemex.androidtv.speech

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

class SpeechRecognitionListenerImpl(
        private val onSoundLevelChanged: (Int) -> Unit,
        private val onReadyForSpeech: () -> Unit,
        private val onError: () -> Unit,
        private val onComplete: (String) -> Unit,
        private val onTemporaryResult: (String) -> Unit
) : RecognitionListener {
    override fun onRmsChanged(rmsdB: Float) {
        // Negative readings clamp to 0; other readings are scaled by ten and truncated, so 3.76 dB
        // becomes 37.
        onSoundLevelChanged((if (rmsdB < 0) 0 else (10 * rmsdB).toInt()))
    }

    override fun onReadyForSpeech(params: Bundle?) {
        onReadyForSpeech.invoke()
    }

    /**
     * The error code is dropped, so the caller only learns that some error occurred.
     */
    override fun onError(error: Int) {
        onError.invoke()
    }

    override fun onResults(results: Bundle?) {
        // Only the first recognition candidate is forwarded. A null bundle or a missing or empty
        // list means onComplete is not called.
        results
                ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                ?.firstOrNull()
                ?.let { onComplete(it) }
    }

    override fun onPartialResults(partialResults: Bundle?) {
        partialResults
                ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                ?.firstOrNull()
                ?.let { onTemporaryResult(it) }
    }

    override fun onBeginningOfSpeech() = Unit

    override fun onBufferReceived(buffer: ByteArray?) = Unit

    override fun onEndOfSpeech() = Unit

    override fun onEvent(eventType: Int, params: Bundle?) = Unit
}
