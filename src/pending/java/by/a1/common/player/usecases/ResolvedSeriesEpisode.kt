/*
 * Pairs an episode's series context with its series metadata and exposes the episode's playable
 * info for a direct playability check.
 */
package by.a1.common.player.usecases

import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.series.items.EpisodeSeriesContextItem
import by.a1.common.content.series.items.SeriesDetailsCacheItem

private data class ResolvedSeriesEpisode(
    val item: EpisodeSeriesContextItem,
    val metadata: SeriesDetailsCacheItem,
) {
    val playableInfo: PlayableContentInfo?
        get() = item.playableInfo
}
