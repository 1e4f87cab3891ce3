/*
 * Pure helpers that choose the season to open first and update a SeriesDetailsScreenState's status
 * for each season. The accumulator calls the three extensions to keep its state in step with its
 * own maps. Each returns a copy and replaces any earlier status for that season id.
 */
package by.a1.common.content.series

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonHeaderItem

/**
 * SERIES takes the first season, and EPISODES takes the episode's own season with the first as
 * fallback. Other types, or an empty list with no episode season, give null.
 */
internal fun initialSeasonId(
    contentIdentity: ContentIdentity,
    episodeSeasonId: String?,
    seasons: List<SeasonHeaderItem>,
): String? =
        when (contentIdentity.type) {
        ContentType.SERIES -> seasons.firstOrNull()?.id
        ContentType.EPISODES -> episodeSeasonId ?: seasons.firstOrNull()?.id
        else -> null
    }
    
    internal fun SeriesDetailsScreenState.markSeasonLoading(seasonId: String): SeriesDetailsScreenState =
    copy(
        seasonLoadStates = seasonLoadStates + (seasonId to SeasonLoadState.Loading),
    )

        /**
         * Only the season with a matching id gets the new episodes; if none matches, the seasons
         * stay unchanged but the status is still set to Loaded.
         */
        internal fun SeriesDetailsScreenState.mergeSeasonEpisodes(
    seasonId: String,
    episodes: List<EpisodeInSeriesItem>,
): SeriesDetailsScreenState =
    copy(
        item =
            item.copy(
                seasons = item.seasons.map { season ->
                    if (season.id == seasonId) {
                        season.copy(episodes = episodes)
                    } else {
                        season
                    }
                },
            ),
        seasonLoadStates = seasonLoadStates + (seasonId to SeasonLoadState.Loaded),
    )

        /**
         * Only the status changes, so any episodes already shown for that season stay in place.
         */
        internal fun SeriesDetailsScreenState.markSeasonError(
    seasonId: String,
    message: String,
): SeriesDetailsScreenState =
    copy(
        seasonLoadStates = seasonLoadStates + (seasonId to SeasonLoadState.Error(message)),
    )
