/*
 * Holds what PrepareSeriesDownload produced: series metadata and the episodes still to download.
 * It also keeps the scope captured at preparation and the capture function, so
 * requireCurrentAuthScope can recheck later.
 */
package by.a1.common.content.downloads

import by.a1.common.content.series.SeriesAuthScope
import by.a1.common.content.series.requireSeriesAuthScope
import by.a1.common.content.series.items.SeriesDetailsCacheItem
import by.a1.common.content.series.items.ShortEpisodeItem

class PreparedSeriesDownload(
    val metadata: SeriesDetailsCacheItem,
    val episodes: List<ShortEpisodeItem>,
    private val authScope: SeriesAuthScope,
    private val captureAuthScope: () -> SeriesAuthScope,
) {
    fun requireCurrentAuthScope() {
        authScope.requireSeriesAuthScope(captureAuthScope())
    }
}
