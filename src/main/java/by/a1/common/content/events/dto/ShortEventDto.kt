/*
 * Gson model of a condensed event that embeds a whole channel object rather than a channel id,
 * unlike the program event model.
 */
package by.a1.common.content.events.dto

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * The start and end times stay raw strings.
 */
class ShortEventDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("channel")
    val channel: ShortEventChannelDto,
    @SerializedName("images")
    val images: List<ImageResponse>?,
    @SerializedName("start_at")
    val startAt: String,
    @SerializedName("end_at")
    val endAt: String,
)
