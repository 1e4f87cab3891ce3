/*
 * Short channel record as Gson reads it; as a data class, two instances are equal only when every
 * property matches.
 */
package com.talnemex.v3.dto

import by.a1.common.content.events.dto.CatchupAvailabilityDto

import com.google.gson.annotations.SerializedName

/**
 * The JSON key position fills dvbPosition and live_preview fills preview, and both may be null.
 */
data class ShortChannelDto(
    val id: String,
    val name: String,
    val images: List<ImageDto>?,
    val markers: List<String>?,
    @SerializedName("live_preview")
    val preview: ImageDto?,
    @SerializedName("catchup_availability")
    val catchupAvailability: CatchupAvailabilityDto?,
    @SerializedName("position")
    val dvbPosition: Int?
)
