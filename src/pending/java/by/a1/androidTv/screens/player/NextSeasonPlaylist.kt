/*
 * Builds a short playlist around the episode about to play, using the loaded seasons of a series.
 * It first finds that episode's season and marks it playable, and also selected when the related
 * panel is hidden. If the needed episodes are not loaded, it requests them by toggling the
 * canLoadEpisodes flag and stops. Otherwise it gives the player the neighbouring episodes, plus
 * the next season's first episode when this is the season's last episode.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.RelatedContentContext
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.player.states.RelatedContentPlaylist

import com.talnemex.utils.Log

private fun PlayerViewModel.openNextSeasonPlaylist(pair: Pair<PlayerContentStatus.Ready.EpisodeWithSeriesInfo, RelatedContentState>) {
    val (nextEpisode, relatedContent) = pair
    val seasonNumber = nextEpisode.item.seasonNumber
    val episodeId = nextEpisode.item.id

    // Only series states are handled, and any other kind throws here.
    relatedContent as RelatedContentState.Series

    val seasonIndex = relatedContent.items.indexOfFirst { item -> item.number == seasonNumber }
    if (seasonIndex < 0) {
        return
    } else {
        changePlayableSeasonIndex(seasonIndex)
        if (!isRelatedContentVisible) {
            changeSelectedSeasonIndex(seasonIndex)
        }
    }

    val season = relatedContent.items.getOrNull(seasonIndex) ?: return
    val episodes = season.episodes

    if (episodes.isEmpty()) {
        // Setting the flag off and then on yields a fresh true, so anything watching it reacts
        // even when it was already true.
        canLoadEpisodes.value = false
        canLoadEpisodes.value = true
        return
    }

    // This assumes episode numbers run from 1 up to the list size, so 10 episodes with episode
    // number 10 counts as last.
    val isLastEpisodeInSeason = episodes.size == nextEpisode.item.episodeNumber

    val currentEpisodeIndex =
        episodes.indexOfFirst { it.id == episodeId }.takeIf { it >= 0 }
            ?: return

    // The next season's episodes are not loaded yet: select it so they get loaded
    if (isLastEpisodeInSeason &&
        seasonIndex + 1 < relatedContent.items.size &&
        relatedContent.items[seasonIndex + 1].episodes.isEmpty()
    ) {
        changeSelectedSeasonIndex(seasonIndex + 1)
        canLoadEpisodes.value = false
        canLoadEpisodes.value = true
        return
    }

    // Takes the previous, current and next episodes: index 5 gives indices 4 to 6, index 0 gives 0
    // to 2, and the last of 10 gives 8 and 9.
    val currentSeasonNeighborhood = episodes.drop(maxOf(0, currentEpisodeIndex - 1)).take(3)
    val nextSeasonNeighborhood = if (
        isLastEpisodeInSeason &&
        relatedContent.items.size > nextEpisode.item.seasonNumber &&
        (seasonIndex + 1) < relatedContent.items.size
    ) {
        try {
            val nextSeason = relatedContent.items[seasonIndex + 1]
            if (nextSeason.episodes.isNotEmpty()) listOf(nextSeason.episodes.first()) else listOf()
        } catch (e: Exception) {
            Log.e(toString()) { e.toString() }
            listOf()
        }
    } else {
        listOf()
    }

    val context = observeRelatedContent.context ?: RelatedContentContext.Empty

    player.setPlaylist(
        RelatedContentPlaylist(
            context,
            (currentSeasonNeighborhood + nextSeasonNeighborhood)
                .map { PlayerInitialContent.ByContentIdentity(it.identity) }
        )
    )
}
