/*
 * Pairs a playback state with an error message that defaults to empty.
 */
package com.talnemex.api.websocket.model

data class StateReceiver(
    val statePlaying: StatePlaying,
    val messageError: String = ""
) {
    enum class StatePlaying {
        PENDING,
        PLAYING,
        PAUSED,
        STOPPED,
        ERROR,
        ABORT,
        BUSY
    }
}
