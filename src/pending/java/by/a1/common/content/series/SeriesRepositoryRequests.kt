/*
 * Runs the series metadata and season-episode page requests against SeriesApiInterface, leaving
 * result shapes to caller-supplied map lambdas. Metadata comes either with a next-episode lookup
 * whose failure is tolerated or, for hydration, as details only. Episode pages take two steps:
 * seasonEpisodesPageRequest fixes the cache id, sort and paging, then requestSeasonEpisodesPage
 * executes it.
 */
package by.a1.common.content.series

import by.a1.common.api.meta.Pagination
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.series.dtos.EpisodeDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonEpisodesPageItem
import by.a1.common.content.series.items.SeasonHeaderItem
import by.a1.common.content.series.items.SeriesDetailsCacheItem
import by.a1.common.content.series.items.SeriesDetailsItem
import java.util.concurrent.CancellationException

/**
 * Narrows the identity to a series id before calling loadMetadata; an EPISODES identity costs one
 * extra suspend call to resolveEpisodeSeriesId first.
 */
internal suspend fun <T> loadSeriesMetadataForContent(
    contentIdentity: ContentIdentity,
    resolveEpisodeSeriesId: suspend (String) -> String,
    loadMetadata: suspend (String) -> T,
): T {
    val seriesId = when (contentIdentity.type) {
        ContentType.SERIES -> contentIdentity.id
        ContentType.EPISODES -> resolveEpisodeSeriesId(contentIdentity.id)
        else -> {
            // Any other content type throws IllegalStateException before loadMetadata runs.
            error("invalid content type")
        }
    }

    return loadMetadata(seriesId)
}

/** Series details plus a second call resolving the next episode id; a failed next-episode lookup yields null. */
internal suspend fun <T> requestSeriesMetadata(
    seriesApi: SeriesApiInterface,
    seriesId: String,
    map: (SeriesDetailsDto, nextEpisodeId: String?) -> T,
): T {
    // A failure here propagates to the caller; only the next-episode call below is tolerated.
    val detailsDto = seriesApi.getSeriesDetailsWithoutEpisodes(seriesId).data
    val nextEpisodeId = try {
        seriesApi
            .getNextEpisode(seriesId)
            .data
            .firstOrNull()
            ?.id
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not swallowed into a null next episode by the
        // generic catch.
        throw e
    } catch (_: Exception) {
        null
    }
    return map(detailsDto, nextEpisodeId)
}

/**
 * Series details without calling [SeriesApiInterface.getNextEpisode].
 */
internal suspend fun <T> requestSeriesHydrationMetadata(
    seriesApi: SeriesApiInterface,
    seriesId: String,
    map: (SeriesDetailsDto) -> T,
): T = map(seriesApi.getSeriesDetailsWithoutEpisodes(seriesId).data)

/**
 * The sort depends only on isBelta, and a null pagination leaves offset and limit null while still
 * going into the cache id.
 */
internal fun seasonEpisodesPageRequest(
    series: SeriesDetailsCacheItem,
    season: SeasonHeaderItem,
    pagination: Pagination?,
    isBelta: Boolean,
    authScope: SeriesAuthScope = SeriesAuthScope.Anonymous,
): SeasonEpisodesPageRequest = SeasonEpisodesPageRequest(
    cacheId = seasonEpisodesCacheId(
        seasonId = season.id,
        pagination = pagination,
        authScope = authScope,
    ),
    seasonId = season.id,
    sort = if (isBelta) "release_date_desc" else "number",
    offset = pagination?.offset,
    limit = pagination?.limit,
    seasonNumber = season.number,
    series = series.toSeriesDetailsItem(),
)

/**
 * Every episode is mapped with the same season number and series item taken from the request.
 */
internal suspend fun requestSeasonEpisodesPage(
    seriesApi: SeriesApiInterface,
    request: SeasonEpisodesPageRequest,
    map: (
        episode: EpisodeDto,
        seasonNumber: Int,
        series: SeriesDetailsItem,
    ) -> EpisodeInSeriesItem,
): SeasonEpisodesPageItem {
    val episodesResponse = seriesApi.getSeriesEpisodesBySeason(
        seriesSeasonId = request.seasonId,
        sort = request.sort,
        offset = request.offset,
        limit = request.limit,
    )

    // Offset, limit, count and total come from the response meta rather than the request, so they
    // reflect what the server reported.
    return SeasonEpisodesPageItem(
        episodes = episodesResponse.data.map { episode ->
            map(
                episode,
                request.seasonNumber,
                request.series,
            )
        },
        offset = episodesResponse.meta.pagination.offset,
        limit = episodesResponse.meta.pagination.limit,
        count = episodesResponse.meta.pagination.count,
        total = episodesResponse.meta.pagination.total,
    )
}
