package com.talnemex.androidtv.speech

import android.app.Application
import android.os.Bundle
import android.speech.SpeechRecognizer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The older TV search's voice input: a recognizer's partial result may come with no candidate yet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpeechRecognitionListenerImplTest {

    @Test
    fun anEmptyPartialResultIsSkippedAndTheNextOneShown() {
        val shown = mutableListOf<String>()
        val listener = SpeechRecognitionListenerImpl({}, {}, {}, {}, { shown += it })
        fun results(vararg texts: String) = Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*texts))
        }
        listener.onPartialResults(results())
        listener.onPartialResults(results("news"))
        assertEquals(listOf("news"), shown)
    }
}
