/*
 * Predicate that is true when an entry has download information attached, that is, non-null.
 */
package com.talnemex.smartphone.screens.downloads.series

import by.a1.smartphone.screens.downloads.series.DownloadsEpisode

internal object HasDownloadInfo : (DownloadsEpisode) -> Boolean {
    override fun invoke(it: DownloadsEpisode) = it.downloadInfo != null

}
