/*
 * Adapts the fragment's download-click method into a two-argument function value that can be
 * passed as a callback.
 */
package com.talnemex.smartphone.screens.contentDetails

import com.talnemex.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.downloads.DownloadState

/**
 * Forwards download clicks to [VodContentDetailsFragment.onDownloadClick].
 */
private class DownloadClickHandler(private val fragment: VodContentDetailsFragment) :
    (DownloadState, WatchAvailabilityState) -> Unit {
    override fun invoke(state: DownloadState, availability: WatchAvailabilityState) {
        // Both arguments go to the fragment unchanged; this class adds no checks of its own.
        fragment.onDownloadClick(state, availability)
    }
}
