/*
 * Describes a heartbeat configuration read from JSON: a period and one optional URL for each
 * playback event, such as start, pause, rewind or stop.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class MultipleHeartbeatDto(
    val name: String?,
    @SerializedName("period")
    val intervalSec: Long,
    val actions: Actions
) {
    /**
     * Each URL is nullable, so an event whose key is missing from the JSON simply has no URL.
     */
    data class Actions(
        @SerializedName("on_start")
        val onStartUrl: String?,
        @SerializedName("on_heartbeat")
        val onHeartbeatUrl: String?,
        @SerializedName("on_pause")
        val onPauseUrl: String?,
        @SerializedName("on_resume")
        val onResumeUrl: String?,
        @SerializedName("on_rewind")
        val onRewindUrl: String?,
        @SerializedName("on_stop")
        val onStopUrl: String?
    )
}
