/*
 * Gson fills this class from one story item's JSON object; button_text and deeplink may be absent,
 * and StoryItem.fromDto passes images to Image.background9By20.
 */
package by.a1.common.stories

import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

data class StoryItemDto(
    @SerializedName("header") val header: String,
    @SerializedName("description") val description: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("button_text") val button_text: String?,
    @SerializedName("deeplink") val deeplink: String?,
    @SerializedName("images") val images: List<ImageDto>,
)
