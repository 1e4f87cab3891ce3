/*
 * Wraps the details fragment's download click handling as a two-argument function that passes the
 * download and availability states to onDownloadClick unchanged.
 */
package by.a1.smartphone.screens.contentDetails

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.downloads.DownloadState

private class VodDownloadClickHandler(
    val fragment: VodContentDetailsFragment<*, *>
) : Function2<DownloadState, WatchAvailabilityState, Unit> {
    override fun invoke(downloadState: DownloadState, availability: WatchAvailabilityState) {
        fragment.onDownloadClick(downloadState, availability)
    }
}
