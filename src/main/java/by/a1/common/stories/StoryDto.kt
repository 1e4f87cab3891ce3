/*
 * Gson maps a story's JSON object, holding its header, event type, slug and item list, into this
 * class.
 */
package by.a1.common.stories

import com.google.gson.annotations.SerializedName

data class StoryDto(
    @SerializedName("header") val header: String,
    @SerializedName("event_type") val event_type: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("story_items") val story_items: List<StoryItemDto>,
)
