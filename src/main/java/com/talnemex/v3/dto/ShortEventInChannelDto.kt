/*
 * Maps an event entry to its channel reference, with start_at and end_at kept as unparsed strings.
 */
package com.talnemex.v3.dto

import com.talnemex.common.content.base.ItemWithId
import com.google.gson.annotations.SerializedName

class ShortEventInChannelDto(
    val id: String,
    val name: String,
    val channel: ItemWithId,
    @SerializedName("start_at")
    val startAt: String,
    @SerializedName("end_at")
    val endAt: String
)
