/*
 * Gson model of the compact channel nested in a short event, carrying its catch-up availability
 * and images, either of which may be null.
 */
package by.a1.common.content.events.dto

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

class ShortEventChannelDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("catchup_availability")
    val catchupAvailability: CatchupAvailabilityDto?,
    @SerializedName("images")
    val images: List<ImageResponse>?,
)
