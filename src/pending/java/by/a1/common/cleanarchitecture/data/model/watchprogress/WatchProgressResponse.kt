/*
 * Holds one watch-progress record as read from JSON, with every field nullable so absent keys keep
 * the defaults; only the id defaults to an empty string rather than null.
 */
package by.a1.common.cleanarchitecture.data.model.watchprogress

import by.a1.common.cleanarchitecture.data.model.content.base.ContentTypedItemResponse
import unnamed.JsonName

data class WatchProgressResponse(
    @field:JsonName("id")
    val id: String? = "",
    @field:JsonName("percents_watched")
    val percents: Int? = null,
    @field:JsonName("resource")
    val resource: ContentTypedItemResponse? = null,
    @field:JsonName("updated_at")
    val updatedAt: String? = null,
    @field:JsonName("started")
    val started: Boolean? = null,
    @field:JsonName("completed")
    val completed: Boolean? = null
)
