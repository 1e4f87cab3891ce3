/*
 * Maps a channel's details from JSON; Gson fills renamed fields from the keys in their
 * annotations, so description becomes descriptionHtml and position becomes dvbPosition.
 */
package com.talnemex.v3.dto

import by.a1.common.content.events.dto.CatchupAvailabilityDto

import com.google.gson.annotations.SerializedName

/**
 * Only id, name and slug are non-null; every other field may be absent.
 */
class ChannelDetailsDto(
    val id: String,
    val name: String,
    val slug: String,
    @SerializedName("description") val descriptionHtml: String?,
    val images: List<ImageDto>?,
    val markers: List<String>?,
    @SerializedName("live_preview") val preview: ImageDto?,
    @SerializedName("catchup_availability") val catchupAvailability: CatchupAvailabilityDto?,
    val distribution: String?,
    @SerializedName("live_stream") val streamInfo: StreamInfoDto?,
    @SerializedName("position") val dvbPosition: Int?
)
