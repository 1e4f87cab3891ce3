/*
 * Gives a brief channel view with its id, name, images and a nested catch-up availability record.
 */
package by.a1.common.cleanarchitecture.data.model.content.events

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Strings default to empty, while images and catch-up data default to null.
 */
data class ShortEventChannelResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("catchup_availability") val catchupAvailability: CatchupAvailabilityResponse? = null,
    @SerializedName("images") val images: List<ImageResponse>? = null
)
