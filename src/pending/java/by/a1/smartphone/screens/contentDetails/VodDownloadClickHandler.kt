package by.a1.smartphone.screens.contentDetails

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.downloads.DownloadState

/**
 * Forwards download clicks to the fragment, passing download state first, then availability.
 */
private class VodDownloadClickHandler(
    val fragment: VodContentDetailsFragment<*, *>
) : Function2<DownloadState, WatchAvailabilityState, Unit> {
    override fun invoke(p1: DownloadState, p2: WatchAvailabilityState) {
        fragment.onDownloadClick(p1, p2)
    }
}
