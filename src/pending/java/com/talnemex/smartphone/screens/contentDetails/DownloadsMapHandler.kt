package com.talnemex.smartphone.screens.contentDetails

/**
 * Refreshes the download action whenever a new downloads map is emitted.
 */
private suspend fun handleDownloadsMap(fragment: VodContentDetailsFragment, downloadsMap: Map<*, *>) {
    // Runs on every emission, whatever the map contains.
    fragment.updateDownloadAction()
}
