/*
 * Turns each player navigation event into a player launch through the router. It first picks the
 * content identity to play, then decides whether to resume from a stored position, and clears that
 * position once it has been used. The page and episodes states are read when each event is
 * emitted, so the choice follows their current values. pendingPosition is mutable state shared
 * with the caller and consumed here.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.voddetails.base.viewmodel.PlayerNavigationEventVod
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.series.items.EpisodeInSeriesItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles player navigation events and launches the player with the resolved content identity.
 *
 * Uses [uiState], [episodesState], and [pendingPosition] to resolve the correct episode and
 * resume position before launching the player. The [episode] parameter is the optional
 * [EpisodeInSeriesItem] associated with the current composition context.
 *
 */
private class PlayerNavigationCollector(
    private val episode: EpisodeInSeriesItem?,
    private val scope: CoroutineScope,
    private val router: Router,
    private val uiState: State<VodDetailsUiState>,
    private val episodesState: State<EpisodesUiState>,
    private val pendingPosition: MutableState<Long?>
) : FlowCollector<PlayerNavigationEventVod> {
    override suspend fun emit(value: PlayerNavigationEventVod) {
        handleNavigationEvent(value)
    }

    private suspend fun handleNavigationEvent(vod: PlayerNavigationEventVod) {
        val readyState = uiState.value.watchAvailability as? WatchAvailabilityState.ReadyToWatch
        val playbackIdentity = readyState?.playbackIdentity
        // The order of the branches decides the result. Non-series content, episode events and
        // trailers play as given. Otherwise an episode playback identity from the ready state
        // wins, then the bound episode, then the first listed episode. With an empty episode list
        // the event is dropped without a launch.
        val contentIdentity: ContentIdentity = when {
            !uiState.value.isSeries -> vod.contentIdentity
            vod.isEpisode -> vod.contentIdentity
            vod.contentIdentity.isTrailer -> vod.contentIdentity
            playbackIdentity != null && playbackIdentity.isEpisodes -> playbackIdentity
            episode == null -> {
                // Fall back to the first episode of the episodes list.
                episodesState.value.episodes.firstOrNull()?.identity ?: return
            }

            else -> episode.identity
        }
        // This is non-null only when the bound episode is the one chosen.
        val selectedEpisode = episode?.takeIf { it.identity.id == contentIdentity.id }

        // For example, in a series with pendingPosition 120000 and a ready playback id equal to
        // the chosen id, playback resumes at 120000. If neither check matches, position is null
        // and the stored value is kept.
        val position = if (uiState.value.isSeries && contentIdentity.isEpisodes) {
            val pending = pendingPosition.value
            if (pending != null &&
                (readyState?.playbackIdentity?.id == contentIdentity.id || selectedEpisode != null)
            ) {
                pending
            } else {
                null
            }
        } else {
            null
        }
        // playFromStart is always false here, and a series id is passed only for series.
        router.launchPlayer(
            contentIdentity = contentIdentity,
            contentTitle = vod.titleOverride,
            seriesId = if (uiState.value.isSeries) uiState.value.seriesIdentity.id else null,
            playFromStart = false,
            playbackPosition = position
        )
        // The position is cleared only after it is used, so a position kept for another episode
        // survives this launch.
        if (position != null) {
            pendingPosition.value = null
        }
    }
}
