/*
 * Gson shape of a short channel record, with its images, markers, live preview and catch-up
 * availability.
 */
package by.a1.common.content.channels.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.events.dto.CatchupAvailabilityDto
import com.google.gson.annotations.SerializedName

/**
 * The JSON key position is read into dvbPosition. The nullable fields accept responses where those
 * keys are missing or null.
 */
data class ShortChannelDto (
    @SerializedName("id")
    val id: String,
    @SerializedName("slug")
    val slug: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("images")
    val images: List<ImageResponse>?,
    @SerializedName("markers")
    val markers: List<String>?,
    @SerializedName("live_preview")
    val preview: ImageResponse?,
    @SerializedName("catchup_availability")
    val catchupAvailability: CatchupAvailabilityDto?,
    @SerializedName("position")
    val dvbPosition: Int?,
)
