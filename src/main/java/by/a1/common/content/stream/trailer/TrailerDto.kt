/*
 * Gson-mapped trailer record whose JSON keys come from the SerializedName annotations, with a
 * nullable video_file mapped to streamInfo; TrailerItem.fromDto turns it into a parcelable item.
 */
package by.a1.common.content.stream.trailer

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.stream.dtos.StreamInfoDto

import com.google.gson.annotations.SerializedName

class TrailerDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("images")
    val images: List<ImageResponse>,
    @SerializedName("type")
    val type: String,
    @SerializedName("video_file")
    val streamInfo: StreamInfoDto?,
)
