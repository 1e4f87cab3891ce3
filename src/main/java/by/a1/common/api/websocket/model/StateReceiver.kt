/*
 * Gson-mapped playback state of a receiving device, paired with an error message that defaults to
 * empty.
 */
package by.a1.common.api.websocket.model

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
        /**
         * Kotlin callers that omit statePlaying get NOTHING.
         */
        NOTHING,
        BUSY
    }
}
