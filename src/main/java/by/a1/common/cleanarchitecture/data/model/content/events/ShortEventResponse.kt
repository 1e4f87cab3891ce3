/*
 * Holds a short event record: nullable strings that default to empty text, plus a channel and an
 * image list that default to null.
 */
package by.a1.common.cleanarchitecture.data.model.content.events

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Start and end times stay as raw strings, unparsed here, so callers must handle empty or null
 * values.
 */
data class ShortEventResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("channel")
    val channel: ShortEventChannelResponse? = null,
    @SerializedName("images")
    val images: List<ImageResponse>? = null,
    @SerializedName("start_at")
    val startAt: String? = "",
    @SerializedName("end_at")
    val endAt: String? = ""
)
