/*
 * Gson-mapped channel summary. Fields without @SerializedName bind to JSON keys equal to their
 * property names, while preview, catchupAvailability and dvbPosition read live_preview,
 * catchup_availability and position.
 */
package com.talnemex.common.content.channels.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.events.dto.CatchupAvailabilityDto
import com.talnemex.common.content.images.ImageDto

data class ShortChannelDto(
    val id: String,
    val slug: String,
    val name: String,
    val images: List<ImageDto>?,
    val markers: List<String>?,
    // Channel Live Preview image
    @SerializedName("live_preview")
    val preview: ImageDto?,
    // Catchup availability
    @SerializedName("catchup_availability")
    val catchupAvailability: CatchupAvailabilityDto?,
    @SerializedName("position")
    val dvbPosition: Int?,
)
