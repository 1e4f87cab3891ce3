/*
 * Maps a downloads-list entry to the episode item it carries, so it can be passed directly to map
 * calls.
 */
package com.talnemex.smartphone.screens.downloads.series

import by.a1.smartphone.screens.downloads.series.DownloadsEpisode

import by.a1.common.content.series.items.ShortEpisodeItem

internal object EpisodeOfDownloadsEpisode : (DownloadsEpisode) -> ShortEpisodeItem {
    override fun invoke(it: DownloadsEpisode) = it.episode

}
