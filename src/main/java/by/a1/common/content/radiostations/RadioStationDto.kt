/*
 * Describes a radio station as JSON that Gson maps by its SerializedName keys. Only id and name
 * are non-null, and RadioStationDetailsItem.fromDto turns it into the parcelable form.
 */
package by.a1.common.content.radiostations

import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

data class RadioStationDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("number")
    val number: String?,
    @SerializedName("bitrate")
    val bitrate: Int?,
    @SerializedName("live_stream")
    val liveStream: LiveStreamDto?,
    @SerializedName("genres")
    val genres: List<ItemWithNameDto>?,
    @SerializedName("images")
    val images: List<ImageDto>?
)
