package com.talnemex.androidtv.speech

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The search screen's voice input: the button starts and stops listening (asking for the microphone
 * first), partial results go to [onTemporaryResult], the final one to [onComplete]. The button is
 * shown only where the device has a recognizer.
 */
class SpeechRecognitionHelper(
    private val activity: Activity,
    private val button: View,
    private val onTemporaryResult: (String) -> Unit,
    private val onComplete: (String) -> Unit,
    private val onStartListening: () -> Unit,
    private val onStopListening: () -> Unit,
    @DrawableRes private val listeningBackgroundRes: Int,
    @DrawableRes private val idleBackgroundRes: Int
) {
    private var recognizer: SpeechRecognizer? = null

    init {
        button.visibility = if (SpeechRecognizer.isRecognitionAvailable(activity)) View.VISIBLE else View.GONE
        button.setBackgroundResource(idleBackgroundRes)
        button.setOnClickListener {
            if (recognizer != null) stopListening() else startRecognitionOrAskPermission()
        }
    }

    fun onResume() = Unit

    fun onPause() = stopListening()

    fun startRecognitionOrAskPermission() {
        if (button.visibility != View.VISIBLE) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startListening()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
        }
    }

    fun onRequestPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startListening()
        }
    }

    /** True when back only stopped listening. */
    fun handleBackPressed(): Boolean {
        if (recognizer == null) return false
        stopListening()
        return true
    }

    private fun startListening() {
        stopListening()
        val speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
        recognizer = speechRecognizer
        speechRecognizer.setRecognitionListener(SpeechRecognitionListenerImpl(
            onSoundLevelChanged = {},
            onReadyForSpeech = {},
            onError = { stopListening() },
            onComplete = { result ->
                stopListening()
                onComplete(result)
            },
            onTemporaryResult = onTemporaryResult
        ))
        button.setBackgroundResource(listeningBackgroundRes)
        onStartListening()
        speechRecognizer.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        )
    }

    private fun stopListening() {
        val speechRecognizer = recognizer ?: return
        recognizer = null
        speechRecognizer.cancel()
        speechRecognizer.destroy()
        button.setBackgroundResource(idleBackgroundRes)
        onStopListening()
    }

    companion object {
        private const val REQUEST_RECORD_AUDIO = 4201
    }
}
