/*
 * Bundles one season-episodes page fetch: its cache key, the season id and number, the sort, an
 * optional offset and limit, and the owning series details.
 */
package by.a1.common.content.series

import by.a1.common.content.series.items.SeriesDetailsItem

internal data class SeasonEpisodesPageRequest(
    val cacheId: String,
    val seasonId: String,
    val sort: String,
    val offset: Int?,
    val limit: Int?,
    val seasonNumber: Int,
    val series: SeriesDetailsItem,
)
