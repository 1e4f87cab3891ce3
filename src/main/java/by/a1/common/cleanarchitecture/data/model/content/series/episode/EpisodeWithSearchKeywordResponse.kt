/*
 * Carries only the two search lists also found in EpisodeResponse; both are null when absent.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.episode

import com.google.gson.annotations.SerializedName

data class EpisodeWithSearchKeywordResponse(
    @SerializedName(value = "search_keywords")
    val searchKeywords: List<String>? = null,
    @SerializedName(value = "search_tags_names")
    val searchTagsNames: List<String>? = null
)
