/*
 * Predicate selecting episodes marked downloadable whose id has no entry in the supplied downloads
 * map.
 */
package com.talnemex.smartphone.screens.downloads.series

import by.a1.smartphone.screens.downloads.series.DownloadsEpisode

import by.a1.common.features.downloads.DownloadItem

/**
 * The map is looked up by each entry's id, and a null result means not yet downloaded.
 */
internal class NotDownloadedYet(private val downloads: Map<String, DownloadItem.Episode>) : (DownloadsEpisode) -> Boolean {
    override fun invoke(it: DownloadsEpisode) = it.episode.downloadable
            && downloads[it.id] == null

}
