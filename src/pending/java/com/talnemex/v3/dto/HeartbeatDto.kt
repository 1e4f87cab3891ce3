/*
 * Holds an optional heartbeat URL and its interval, read from the JSON key interval.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class HeartbeatDto(
        val url: String?,
        @SerializedName("interval")
        val intervalSec: Int
)
