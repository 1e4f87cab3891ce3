/*
 * Builds a series' episode manifest by loading its metadata and then fetching season episode
 * pages, while checking that the auth scope stays the one captured at the start. The public load
 * captures that scope and hands it to the internal overload. The internal constructor takes plain
 * functions in place of repository calls, and paging and progress are left to
 * hydrateSeriesEpisodes.
 */
package by.a1.common.content.series

import by.a1.common.api.meta.Pagination
import by.a1.common.content.series.items.SeasonEpisodesPageItem
import by.a1.common.content.series.items.SeasonHeaderItem
import by.a1.common.content.series.items.SeriesDetailsCacheItem
import javax.inject.Inject

class SeriesEpisodesHydrator internal constructor(
    private val captureAuthScope: () -> SeriesAuthScope,
    private val loadMetadata: suspend (String) -> SeriesDetailsCacheItem,
    private val loadPage: suspend (
        item: SeriesDetailsCacheItem,
        season: SeasonHeaderItem,
        pagination: Pagination,
    ) -> SeasonEpisodesPageItem,
) {
    /**
     * Binds the three functions to the repository's strict metadata and page loaders.
     */
    @Inject
    constructor(repository: SeriesRepository) : this(
        captureAuthScope = repository::captureSeriesAuthScope,
        loadMetadata = repository::getSeriesMetadataStrict,
        loadPage = repository::getSeasonEpisodesPageItemStrict,
    )

    /**
     * The scope is read once here, so every later check compares against the scope at call time.
     */
    suspend fun load(
        seriesId: String,
        onProgress: (SeriesHydrationProgress) -> Unit = {},
    ): SeriesEpisodesManifest =
        load(
            seriesId = seriesId,
            expectedAuthScope = captureAuthScope(),
            onProgress = onProgress,
        )

    // The auth scope is re-checked around every load so that a scope change mid-way aborts hydration.
    internal suspend fun load(
        seriesId: String,
        expectedAuthScope: SeriesAuthScope,
        onProgress: (SeriesHydrationProgress) -> Unit = {},
    ): SeriesEpisodesManifest {
        // Checks the passed scope before any loading, since a caller may supply one that is
        // already stale.
        requireSeriesAuthScope(expectedAuthScope, captureAuthScope())
        val item = loadMetadata(seriesId)
        // Checks again after the fetch, so metadata loaded under another scope never reaches
        // hydration.
        requireSeriesAuthScope(expectedAuthScope, captureAuthScope())

        // The result is checked once more, so no manifest is returned if the scope changed during
        // the last page.
        return hydrateSeriesEpisodes(
            item = item,
            episodesPageSize = 50,
            fetchPage = { season, pageNumber, totalPages ->
                requireSeriesAuthScope(expectedAuthScope, captureAuthScope())
                loadPage(
                    item,
                    season,
                    Pagination(totalPages, pageNumber),
                ).also { requireSeriesAuthScope(expectedAuthScope, captureAuthScope()) }
            },
            onProgress = onProgress,
        ).also { requireSeriesAuthScope(expectedAuthScope, captureAuthScope()) }
    }
}
