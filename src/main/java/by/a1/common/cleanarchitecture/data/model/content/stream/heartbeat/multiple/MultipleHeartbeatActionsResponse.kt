/*
 * Gson model that maps each playback event key, from on_start to on_stop, to its own nullable URL
 * string, which defaults to empty.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.heartbeat.multiple

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys, so the SerializedName annotations alone decide the
 * mapping.
 */
data class MultipleHeartbeatActionsResponse(
    @SerializedName("on_start")
    val onStartUrl: String? = "",
    @SerializedName("on_heartbeat")
    val onHeartbeatUrl: String? = "",
    @SerializedName("on_pause")
    val onPauseUrl: String? = "",
    @SerializedName("on_resume")
    val onResumeUrl: String? = "",
    @SerializedName("on_rewind")
    val onRewindUrl: String? = "",
    @SerializedName("on_stop")
    val onStopUrl: String? = "",
)
