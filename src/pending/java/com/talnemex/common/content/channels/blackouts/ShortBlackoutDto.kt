/*
 * Gson-mapped payload describing a blackout window for a channel: raw start and end time strings,
 * whether live and catch-up viewing stay available, an optional message, and the affected channel.
 */
package com.talnemex.common.content.channels.blackouts

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.dtos.TypedItemDto

class ShortBlackoutDto(
    @SerializedName("start_at")
    val startAt: String,
    @SerializedName("end_at")
    val endAt: String,
    // Boolean
    @SerializedName("catchup_available")
    val catchupAvailable: Boolean,
    @SerializedName("message")
    val message: String?,
    // Boolean
    @SerializedName("live_available")
    val liveAvailable: Boolean,
    @SerializedName("channel")
    val channel: TypedItemDto
)
