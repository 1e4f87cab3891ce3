/*
 * Holds a reduced channel entry that reuses a subset of the detailed channel's JSON keys and
 * property names, without description, stream, distribution, ratings or genres.
 */
package by.a1.common.cleanarchitecture.data.model.content.channels

import by.a1.common.cleanarchitecture.data.model.content.events.CatchupAvailabilityResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Missing keys keep the defaults, "" for text and null otherwise, but a JSON null still yields
 * null.
 */
data class ShortChannelResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("slug")
    val slug: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("images")
    val images: List<ImageResponse>? = null,
    @SerializedName("markers")
    val markers: List<String>? = null,
    @SerializedName("live_preview")
    val preview: ImageResponse? = null,
    @SerializedName("catchup_availability")
    val catchupAvailability: CatchupAvailabilityResponse? = null,
    @SerializedName("position")
    val dvbPosition: Int? = null,
)
