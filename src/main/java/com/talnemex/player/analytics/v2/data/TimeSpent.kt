/*
 * Holds the milliseconds spent in each playback phase; Gson writes each field under its snake_case
 * name, and any omitted value defaults to zero.
 */
package com.talnemex.player.analytics.v2.data

import com.google.gson.annotations.SerializedName

data class TimeSpent(
    @SerializedName("initializing_player")
    val initPlayerTimeMs: Long = 0,

    @SerializedName("initializing_buffer")
    val initBufferTimeMs: Long = 0,

    @SerializedName("playing")
    val playingTimeMs: Long = 0,

    @SerializedName("paused")
    val pausedTimeMs: Long = 0,

    @SerializedName("buffering")
    val bufferingTimeMs: Long = 0
)
