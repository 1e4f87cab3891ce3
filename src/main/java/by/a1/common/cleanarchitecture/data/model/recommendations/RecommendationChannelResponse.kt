/*
 * Gson model of one recommendation channel, with its name, type and images, an optional item cap
 * and an optional linked collection id.
 */
package by.a1.common.cleanarchitecture.data.model.recommendations

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * itemsLimit and collectionId default to null rather than a string value.
 */
data class RecommendationChannelResponse(
    @SerializedName("id")
    val id: String? = String(),
    @SerializedName("name")
    val name: String? = String(),
    @SerializedName("type")
    val type: String? = String(),
    @SerializedName("images")
    val images: List<ImageResponse>? = emptyList(),
    @SerializedName("items_limit")
    val itemsLimit: Int? = null,
    @SerializedName("collection_id")
    val collectionId: String? = null,
)
