/*
 * Suspending function object that passes each download item it is invoked with to the fragment's
 * showExpiredDialog.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import com.talnemex.common.features.downloads.DownloadItem

class ExpiredDialogCollector(
    private val fragment: DownloadsCompletedSeriesFragment,
) : suspend (DownloadItem) -> Unit {
    override suspend fun invoke(item: DownloadItem) {
        fragment.showExpiredDialog(item)
    }
}
