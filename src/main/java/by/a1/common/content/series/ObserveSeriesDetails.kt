/*
 * Builds the series screen's data as coroutine flows from series details, season episode lists,
 * watch progress and extra VOD info. loadSeriesInfo fetches details (directly for a series, or
 * through an episode id for episodes) and fills in season episodes when they are missing. It then
 * combines extra info with live progress to choose the episode to play and decide whether the
 * series counts as watched before. loadEpisodesForSeason pages through one season and re-emits
 * whenever those episodes' progress changes. Each details emission also overwrites searchKeywords
 * on the shared recommendation repository.
 */
package by.a1.common.content.series

import by.a1.common.api.meta.Pagination
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.recommendations.SearchWordRecommendationContentRepository
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.vod.ObserveVodExtraInfo
import by.a1.common.content.watchprogress.WatchProgressRepository
import by.a1.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

/**
 * Toothpick creates instances and supplies the three repositories and the extra-info use case
 * through this constructor.
 */
@InjectConstructor
class ObserveSeriesDetails(
    private val searchWordRecommendationContentRepository: SearchWordRecommendationContentRepository,
    private val seriesRepository: SeriesRepository,
    private val observeVodExtraInfo: ObserveVodExtraInfo,
    private val watchProgressRepository: WatchProgressRepository,
) {
    // Loads the episodes of every season when the series details came without them
    private suspend fun enrichSeriesDetailsIfNeeded(
        identity: ContentIdentity,
        details: SeriesDetailsItem,
    ): SeriesDetailsItem {
        // Enrichment runs only for a series identity whose details have seasons but no flat
        // episode list; in every other case the input is returned untouched.
        if (identity.isEpisodes) return details
        if (details.episodes.isNotEmpty() || details.seasons.isEmpty()) return details

        // Seasons are fetched one after another, each bypassing the cache; an exception here ends
        // the loadSeriesInfo flow in its catch, which emits an empty SeriesInfo.
        val enrichedSeasons = details.seasons.map { season ->
            val episodes = seriesRepository
                .getEpisodesForSeasonWithoutCache(season.id, seasonNumber = season.number, seriesDetailsItem = details)
                .episodes
            season.copy(episodes = episodes)
        }

        // The first episode of the first non-empty season becomes the playback target; if every
        // season is empty, the existing playback identity is kept.
        val firstEpisode = enrichedSeasons.asSequence().flatMap { it.episodes.asSequence() }.firstOrNull()

        return details.copy(
            seasons = enrichedSeasons,
            watchAvailabilityParams = details.watchAvailabilityParams.copy(
                playbackIdentity = firstEpisode?.identity ?: details.watchAvailabilityParams.playbackIdentity,
            ),
        )
    }

    suspend fun getSeasonIdByEpisodeId(seriesId: String, episodeId: String): String? {
        return seriesRepository.getSeasonIdByEpisodeId(seriesId, episodeId)
    }

    suspend fun loadEpisodesForSeason(
        currentSeriesDetailsItem: SeriesDetailsItem?,
        currentEpisodes: List<EpisodeInSeriesItem>,
        seasonId: String,
        pagination: Pagination? = null,
    ): Flow<LoadedEpisodesResult> {
        // The season number is looked up among the current details' seasons and falls back to 0
        // when the details are null or the season is not listed.
        return seriesRepository.getEpisodesForSeason(
            seasonId,
            pagination,
            currentSeriesDetailsItem?.seasons?.find { it.id == seasonId }?.number ?: 0,
            currentSeriesDetailsItem,
        )
            .map { seasonEpisodes ->
                val total = seasonEpisodes.pagination?.total ?: 0
                val episodesFromNewResult = seasonEpisodes.episodes

                // A positive offset means a further page, which is appended to the episodes already loaded
                val newEpisodes =
                    if ((pagination?.offset ?: 0) > 0) {
                        // Example: with 20 episodes loaded, a request at offset 20 that returns 20
                        // more yields 40; an offset of 0 or a null pagination replaces the list
                        // instead.
                        currentEpisodes.plus(episodesFromNewResult)
                    } else {
                        episodesFromNewResult
                    }

                // Only the requested season's episodes are swapped; with null details the seasons
                // list is empty, and the total is 0 when the response carries no pagination.
                LoadedEpisodesResult(
                    seasons = currentSeriesDetailsItem?.seasons?.map {
                        if (it.id == seasonId) it.copy(episodes = newEpisodes) else it
                    } ?: emptyList(),
                    episodes = newEpisodes,
                    totalEpisodesInSeason = total,
                )
            }
            .flatMapLatest { result ->
                watchProgressRepository.observeProgresses(result.episodes.map { it.id })
                    .map { progresses ->
                        result.copy(
                            seasons = result.seasons.map { season ->
                                if (season.id == seasonId) {
                                    // Progress is written into both the season copy and the flat
                                    // episodes list so they agree, with 0 for episodes that have
                                    // no entry; through flatMapLatest, a newer page cancels the
                                    // previous page's progress observation.
                                    season.copy(episodes = season.episodes.map { episode ->
                                        episode.copy(
                                            watchedPercents = progresses[episode.id] ?: 0,
                                        )
                                    })
                                } else {
                                    season
                                }
                            },
                            episodes = result.episodes.map { episode ->
                                episode.copy(
                                    watchedPercents = progresses[episode.id] ?: 0,
                                )
                            },
                        )
                    }
            }
    }

    /**
     * Emits one item and completes; the flow is cold, so each collection fetches again.
     */
    fun loadSeriesDetailsItem(contentIdentity: ContentIdentity): Flow<SeriesDetailsItem> = flow {
        emit(seriesRepository.getSeriesDetailsWithoutEpisodes(contentIdentity))
    }

    fun loadSeriesInfo(
        contentIdentity: ContentIdentity,
        promoCodeItem: PromoCodeItem?,
    ): Flow<SeriesInfo> {

        // Other content types are rejected as soon as the method is called, before any flow
        // exists, so the catch at the end does not turn this into an empty result.
        if (contentIdentity.type !in listOf(ContentType.SERIES, ContentType.EPISODES)) {
            throw IllegalArgumentException("Only series and episodes supported by ObserveSeriesDetails loadContentWithEpisodes method")
        }

        val detailsFlow: Flow<SeriesDetailsItem> =
            if (contentIdentity.isEpisodes) {
                flow { emit(seriesRepository.getSeriesDetailsByEpisode(contentIdentity.id)) }
            } else {
                loadSeriesDetailsItem(contentIdentity)
            }

        return detailsFlow
            .flatMapLatest { initialDetails -> flow { emit(enrichSeriesDetailsIfNeeded(contentIdentity, initialDetails)) } }
            .flatMapLatest { details ->
                searchWordRecommendationContentRepository.searchKeyWords = details.info.searchKeywords
                // Through flatMapLatest, a new details emission cancels the previous extra-info
                // and progress observation.
                val vodExtraInfoFlow =
                    observeVodExtraInfo.invoke(
                        ContentIdentity.series(details.id),
                        details.info,
                        promoCodeItem,
                    )
                // Without a flat episode list, only the next episode's progress is observed, so
                // the progress map then has at most one entry.
                val episodesIdsForProgress =
                    if (details.episodes.isNotEmpty()) {
                        details.episodes.map { it.id }
                    } else {
                        listOfNotNull(details.nextEpisodeId)
                    }
                val episodesFlow = watchProgressRepository.observeProgresses(episodesIdsForProgress)

                // This is null when nextEpisodeId is null or not among the loaded episodes.
                val apiNextEpisode = details.episodes.find { it.id == details.nextEpisodeId }
                val isFirstEpisode: Boolean =
                    if (apiNextEpisode != null) {
                        // Compares the next episode with the first item of the list; when the next
                        // episode is not in the list it is treated as the first.
                        details.episodes.firstOrNull()?.episode?.id == apiNextEpisode.id
                    } else {
                        true
                    }

                combine(vodExtraInfoFlow, episodesFlow) { vodExtraInfo, progresses ->
                    val updatedEpisodes = details.episodes.map { episode ->
                        episode.copy(
                            watchedPercents = progresses[episode.id] ?: 0,
                        )
                    }

                    val areAnyEpisodesViewed = progresses.values.any { it > 0 }
                    // The last partly watched episode (1 to 99 percent) wins; otherwise the API's
                    // next episode is used with its observed progress. Example: progresses 100,
                    // 40, 0 pick the second episode.
                    val currentEpisode = updatedEpisodes.findLast { it.watchedPercents in 1..99 }
                        ?: apiNextEpisode?.let {
                            it.copy(watchedPercents = progresses[it.id] ?: 0)
                        }

                    // This is false only when no progress is positive, the next episode counts as
                    // first, and the current episode has no progress. For example, a fresh series
                    // with all zeros gives false, while one episode at 5 percent gives true.
                    val nextButtonEnabled =
                        !(!areAnyEpisodesViewed && isFirstEpisode && (currentEpisode?.watchedPercents
                            ?: 0) <= 0)

                    // Playback targets the current episode, else an episode identity built from
                    // nextEpisodeId, else the identity already in the details.
                    SeriesInfo(
                        vodInfo = details.info,
                        vodExtraInfo = vodExtraInfo,
                        watchedBefore = nextButtonEnabled,
                        watchAvailabilityParams = details.watchAvailabilityParams.copy(
                            playbackIdentity = currentEpisode?.identity ?: details.nextEpisodeId?.let { ContentIdentity.episode(it) }
                                ?: details.watchAvailabilityParams.playbackIdentity,
                        ),
                        nextEpisode = currentEpisode,
                    )
                }
            }
            .catch { emit(SeriesInfo(null, null, false, null, null)) }
    }
}
