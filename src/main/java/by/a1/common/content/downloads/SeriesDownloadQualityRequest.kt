/*
 * Pairs a series details item with a quality token made of series id, generation and auth
 * checkpoint.
 */
package by.a1.common.content.downloads

import by.a1.common.content.series.items.SeriesDetailsItem

data class SeriesDownloadQualityRequest(
    val item: SeriesDetailsItem,
    val token: SeriesDownloadQualityToken,
)
