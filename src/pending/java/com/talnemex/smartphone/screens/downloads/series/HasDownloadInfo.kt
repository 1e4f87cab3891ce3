package com.talnemex.smartphone.screens.downloads.series

/**
 * True once any info exists, whatever its state.
 */
internal object HasDownloadInfo : (DownloadsEpisode) -> Boolean {
    override fun invoke(it: DownloadsEpisode) = it.info != null

}
