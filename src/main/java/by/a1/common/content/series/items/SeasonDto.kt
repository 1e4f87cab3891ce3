/*
 * Gson-mapped season with id, slug and number; its episode list is nullable, so callers must
 * handle a missing list.
 */
package by.a1.common.content.series.items

import by.a1.common.content.series.dtos.EpisodeDto
import com.google.gson.annotations.SerializedName

class SeasonDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("slug")
    val slug: String,
    @SerializedName("number")
    val number: Int,
    @SerializedName("episodes")
    val episodes: List<EpisodeDto>?
)
