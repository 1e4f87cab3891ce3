/*
 * Describes one recommendation channel from the config JSON, with id and type required and the
 * rest optional. It is Parcelable and Serializable so it can sit inside AndroidConfigItem.
 */
package by.a1.common.configs.android

import android.os.Parcelable
import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecommendationChannelDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("type")
    val type: String,
    @SerializedName("images")
    val images: List<ImageDto>?,
    @SerializedName("items_limit")
    val itemsLimit: Int?,
    @SerializedName("collection_id")
    val collectionId: String?,
) : Serializable, Parcelable {
}
