/*
 * Gson-mapped watch-progress record for one resource, holding the percentage watched, the started
 * and completed flags, and the update time as a raw string.
 */
package by.a1.common.content.watchprogress

import by.a1.common.content.base.dtos.TypedItemDto
import com.google.gson.annotations.SerializedName

data class WatchProgressDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("percents_watched")
    val percents: Int,
    @SerializedName("resource")
    val resource: TypedItemDto,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("started")
    val started: Boolean,
    @SerializedName("completed")
    val completed: Boolean
)
