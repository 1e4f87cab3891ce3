/*
 * Loads the season of the episode being played as related content, and loads the seasons next to
 * it, checking the auth scope after each step. Both paths find the episode's series and season
 * with loadEpisodeContext and then loadMetadata. They order the seasons by number and load one
 * season's episodes, ordered by episode number, filling in progress from observeProgresses.
 * observeCurrentSeason emits a new state whenever progress changes and passes each state through
 * the shared accumulator. loadAdjacentSeason is a one-shot load, and acceptAdjacentSeason merges
 * such a result into the same accumulator.
 */
package by.a1.common.player.related

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.series.SeriesAuthScopeCheckpoint
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.EpisodeSeriesContextItem
import by.a1.common.content.series.items.SeasonEpisodesItem
import by.a1.common.content.series.items.SeasonHeaderItem
import by.a1.common.content.series.items.SeriesDetailsCacheItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * All data access comes in as functions, so the only state kept here is the accumulator, which
 * both the current-season flow and accepted adjacent seasons feed.
 */
internal class SeriesRelatedContentLoader(
    private val captureAuthCheckpoint: () -> SeriesAuthScopeCheckpoint,
    private val requireCurrentAuth: (SeriesAuthScopeCheckpoint) -> Unit,
    private val loadEpisodeContext: suspend (String, SeriesAuthScopeCheckpoint) -> EpisodeSeriesContextItem,
    private val loadMetadata: suspend (ContentIdentity, SeriesAuthScopeCheckpoint) -> SeriesDetailsCacheItem,
    private val loadSeason: suspend (SeriesDetailsCacheItem, SeasonHeaderItem, SeriesAuthScopeCheckpoint) -> SeasonEpisodesItem,
    private val observeProgresses: (List<String>) -> Flow<Map<String, Int>>,
    private val accumulator: SeriesRelatedContentAccumulator = SeriesRelatedContentAccumulator(),
) {
    fun resetSession() {
        accumulator.resetSession()
    }

    /**
     * Only relatedContent is replaced, by the accumulator's boundary merge; the resume episode is
     * kept as it is.
     */
    fun acceptAdjacentSeason(candidate: AdjacentSeasonResult): AdjacentSeasonResult =
        candidate.copy(relatedContent = accumulator.mergeBoundary(candidate.relatedContent))

    /**
     * Cold flow: each collection captures a new checkpoint and loads the context, metadata and
     * episodes once, then maps every progress update to a state. Any exception ends the flow with
     * a single None, whether it comes from a failed require, from single or from
     * requireCurrentAuth.
     */
    fun observeCurrentSeason(contentIdentity: ContentIdentity): Flow<RelatedContentState> = flow {
        require(contentIdentity.type == ContentType.EPISODES)
        val authCheckpoint = captureAuthCheckpoint()
        // requireCurrentAuth runs after every suspending load, so each result is checked against
        // the captured scope before it is used.
        requireCurrentAuth(authCheckpoint)
        val context = loadEpisodeContext(contentIdentity.id, authCheckpoint)
        requireCurrentAuth(authCheckpoint)
        val metadata = loadMetadata(ContentIdentity.series(context.seriesId), authCheckpoint)
        requireCurrentAuth(authCheckpoint)
        // single throws if the context's season is missing from the metadata or appears twice; the
        // catch turns that into None.
        val currentSeason = metadata.seasons.single { it.id == context.seasonId }
        val orderedSeasons = metadata.seasons.sortedBy { it.number }
        // Example: season numbers 3, 1, 2 with the current season numbered 2 give the order 1, 2,
        // 3 and index 1, so hasPrev and hasNext are both true.
        val currentSeasonIndex = orderedSeasons.indexOfFirst { it.id == currentSeason.id }
        val episodes = loadSeason(metadata, currentSeason, authCheckpoint).episodes.sortedBy { it.episode.episodeNumber }
        requireCurrentAuth(authCheckpoint)
        emitAll(
            observeProgresses(episodes.map { episode -> episode.id }).map { progresses ->
                requireCurrentAuth(authCheckpoint)
                val currentSeasonItem = metadata.toSeriesDetailsItem(
                    mapOf(currentSeason.id to episodes.withProgresses(progresses)),
                ).seasons.single { season -> season.id == currentSeason.id }
                // The owner identities and the checkpoint are what loadAdjacentSeason compares
                // before it reuses seasons from this state.
                accumulator.mergeCurrent(
                    RelatedContentState.Series(
                        items = listOf(currentSeasonItem),
                        hasPrev = currentSeasonIndex > 0,
                        hasNext = currentSeasonIndex < orderedSeasons.lastIndex,
                        ownerSeriesIdentity = ContentIdentity.series(context.seriesId),
                        ownerEpisodeIdentity = ContentIdentity.episode(context.episodeId),
                        authCheckpoint = authCheckpoint,
                    ),
                )
            },
        )
    }.catch {
        emit(RelatedContentState.None)
    }

    /**
     * This uses the caller's checkpoint and catches nothing, so failed checks reach the caller. A
     * missing current season, no neighbouring season, an empty season or no resume episode all
     * give null.
     */
    suspend fun loadAdjacentSeason(
        relatedContent: RelatedContentState.Series?,
        currentEpisode: ContentIdentity,
        offset: Int,
        authCheckpoint: SeriesAuthScopeCheckpoint,
    ): AdjacentSeasonResult? {
        require(offset == -1 || offset == 1)
        require(currentEpisode.type == ContentType.EPISODES)
        requireCurrentAuth(authCheckpoint)
        val context = loadEpisodeContext(currentEpisode.id, authCheckpoint)
        requireCurrentAuth(authCheckpoint)
        val metadata = loadMetadata(ContentIdentity.series(context.seriesId), authCheckpoint)
        requireCurrentAuth(authCheckpoint)
        val orderedSeasons = metadata.seasons.sortedBy { it.number }
        val currentSeasonIndex = orderedSeasons.indexOfFirst { it.id == context.seasonId }
        if (currentSeasonIndex == -1) return null
        // Example: from index 0, an offset of -1 gives index -1, so getOrNull returns null and
        // there is no previous season.
        val targetSeason = orderedSeasons.getOrNull(currentSeasonIndex + offset) ?: return null
        val episodes = loadSeason(metadata, targetSeason, authCheckpoint).episodes.sortedBy { it.episode.episodeNumber }
        requireCurrentAuth(authCheckpoint)
        if (episodes.isEmpty()) return null
        // Only the first progress emission is used; if the flow ends without emitting, every
        // episode gets progress 0.
        val progresses = observeProgresses(episodes.map { it.id }).firstOrNull().orEmpty()
        requireCurrentAuth(authCheckpoint)
        val loadedSeason = metadata.toSeriesDetailsItem(mapOf(targetSeason.id to episodes.withProgresses(progresses)))
            .seasons
            .single { it.id == targetSeason.id }
        // Previously loaded seasons are reused only when they belong to the same series, episode and auth scope
        val existing = relatedContent
            ?.takeIf {
                it.ownerSeriesIdentity == ContentIdentity.series(context.seriesId) &&
                    it.ownerEpisodeIdentity == currentEpisode &&
                    it.authCheckpoint == authCheckpoint
            }
        // Any earlier copy of the target season is removed before the new copy is added, so each
        // season appears only once, ordered by number.
        val updatedItems = ((existing?.items ?: emptyList()).filterNot { it.id == targetSeason.id } + loadedSeason)
            .sortedBy { it.number }
        // With three seasons and the current one at index 1, an offset of -1 lands on index 0,
        // which gives hasPrev false and hasNext true.
        val updatedContent = (existing ?: RelatedContentState.Series(emptyList())).copy(
            items = updatedItems,
            hasPrev = currentSeasonIndex + offset > 0,
            hasNext = currentSeasonIndex + offset < orderedSeasons.lastIndex,
            ownerSeriesIdentity = ContentIdentity.series(context.seriesId),
            ownerEpisodeIdentity = currentEpisode,
            authCheckpoint = authCheckpoint,
        )
        // Moving forward starts at the first episode of the next season, moving back at the last one of the previous
        val resumeEpisode = if (offset > 0) loadedSeason.episodes.firstOrNull() else loadedSeason.episodes.lastOrNull()
        // The last auth check runs only when there is a resume episode, just before the result is
        // built.
        return resumeEpisode?.let {
            requireCurrentAuth(authCheckpoint)
            AdjacentSeasonResult(updatedContent, it.identity)
        }
    }

    // Episodes without a known progress get 0
    private fun List<EpisodeInSeriesItem>.withProgresses(progresses: Map<String, Int>) = map { episode ->
        episode.copy(watchedPercents = progresses[episode.id] ?: 0)
    }
}
