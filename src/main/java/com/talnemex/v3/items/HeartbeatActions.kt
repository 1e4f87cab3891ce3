/*
 * Optional URLs to call on each playback event, from start to stop.
 */
package com.talnemex.v3.items

data class HeartbeatActions(
    val onStartUrl: String?,
    val onHeartbeatUrl: String?,
    val onPauseUrl: String?,
    val onResumeUrl: String?,
    val onRewindUrl: String?,
    val onStopUrl: String?
)
