/*
 * Carries only an episode's search keywords and tag names, either of which may be null.
 */
package by.a1.common.content.series.dtos

import com.google.gson.annotations.SerializedName

data class EpisodeSearchKeywordDto(
    @SerializedName("search_keywords") val searchKeywords: List<String>?,
    @SerializedName("search_tags_names") val searchTagsNames: List<String>?,
)
