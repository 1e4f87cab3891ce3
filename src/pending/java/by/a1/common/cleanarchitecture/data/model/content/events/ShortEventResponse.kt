/*
 * Holds a short event record: nullable strings that default to empty text, plus a channel and an
 * image list that default to null.
 */
package by.a1.common.cleanarchitecture.data.model.content.events

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.hn7

/**
 * Start and end times stay as raw strings, unparsed here, so callers must handle empty or null
 * values.
 */
data class ShortEventResponse(
    @hn7("id")
    val id: String? = "",
    @hn7("name")
    val name: String? = "",
    @hn7("channel")
    val channel: ShortEventChannelResponse? = null,
    @hn7("images")
    val images: List<ImageResponse>? = null,
    @hn7("start_at")
    val startAt: String? = "",
    @hn7("end_at")
    val endAt: String? = ""
)
