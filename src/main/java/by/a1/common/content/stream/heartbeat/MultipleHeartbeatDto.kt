/*
 * Gson-mapped config for one named heartbeat: a period in seconds plus optional URLs for start,
 * periodic beat, pause, resume, rewind and stop.
 */
package by.a1.common.content.stream.heartbeat

import com.google.gson.annotations.SerializedName

data class MultipleHeartbeatDto(
    @SerializedName("name") val name: String?,
    @SerializedName("period") val intervalSec: Long,
    val actions: Actions,
    ) {

    data class Actions(
        @SerializedName("on_start") val onStartUrl: String?,
        @SerializedName("on_heartbeat") val onHeartbeatUrl: String?,
        @SerializedName("on_pause") val onPauseUrl: String?,
        @SerializedName("on_resume") val onResumeUrl: String?,
        @SerializedName("on_rewind") val onRewindUrl: String?,
        @SerializedName("on_stop") val onStopUrl: String?,
    )
}
