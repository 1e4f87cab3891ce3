/*
 * States of voice input, from start through completion, interruption or error.
 */
package by.a1.androidTv.screens.search.keyboard

enum class SpeechRecognizerState {
    STARTED, COMPLETED, INTERRUPTED, ERROR, IDLE
}
