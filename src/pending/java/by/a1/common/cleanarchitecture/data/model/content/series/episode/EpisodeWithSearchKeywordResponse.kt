/*
 * Carries only the two search lists also found in EpisodeResponse; both are null when absent.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.episode

import unnamed.hn7

data class EpisodeWithSearchKeywordResponse(
    @hn7(value = "search_keywords")
    val searchKeywords: List<String>? = null,
    @hn7(value = "search_tags_names")
    val searchTagsNames: List<String>? = null
)
