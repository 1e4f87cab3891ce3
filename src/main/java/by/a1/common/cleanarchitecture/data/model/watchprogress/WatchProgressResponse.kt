/*
 * Holds one watch-progress record as read from JSON, with every field nullable so absent keys keep
 * the defaults; only the id defaults to an empty string rather than null.
 */
package by.a1.common.cleanarchitecture.data.model.watchprogress

import by.a1.common.cleanarchitecture.data.model.content.base.ContentTypedItemResponse
import com.google.gson.annotations.SerializedName

data class WatchProgressResponse(
    @field:SerializedName("id")
    val id: String? = "",
    @field:SerializedName("percents_watched")
    val percents: Int? = null,
    @field:SerializedName("resource")
    val resource: ContentTypedItemResponse? = null,
    @field:SerializedName("updated_at")
    val updatedAt: String? = null,
    @field:SerializedName("started")
    val started: Boolean? = null,
    @field:SerializedName("completed")
    val completed: Boolean? = null
)
