/*
 * Gives a brief channel view with its id, name, images and a nested catch-up availability record.
 */
package by.a1.common.cleanarchitecture.data.model.content.events

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.hn7

/**
 * Strings default to empty, while images and catch-up data default to null.
 */
data class ShortEventChannelResponse(
    @hn7("id") val id: String? = "",
    @hn7("name") val name: String? = "",
    @hn7("catchup_availability") val catchupAvailability: CatchupAvailabilityResponse? = null,
    @hn7("images") val images: List<ImageResponse>? = null
)
