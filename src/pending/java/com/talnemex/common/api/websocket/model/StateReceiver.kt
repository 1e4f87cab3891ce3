/*
 * Carries a playback state and an error message, which default to NOTHING and an empty string when
 * not supplied.
 */
package com.talnemex.common.api.websocket.model

import com.google.gson.annotations.SerializedName

data class StateReceiver(

    @SerializedName("statePlaying")
    val statePlaying: StatePlaying = StatePlaying.NOTHING,

    @SerializedName("messageError")
    val messageError: String = ""
) {

    enum class StatePlaying {
        PENDING,
        PLAYING,
        PAUSED,
        STOPPED,
        ERROR,
        ABORT,
        NOTHING,
        BUSY
    }
}
