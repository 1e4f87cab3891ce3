package com.talnemex.offline

import com.talnemex.libtvmediaplayer.TalneMexMediaStorageService

internal class OnServiceConnectedTask<TItem>(
    private val base: DownloadsManagerBase<TItem>,
    private val service: TalneMexMediaStorageService
) {

    /**
     * Hands the bound service to base as a suspend call.
     */
    suspend operator fun invoke() {
        base.onServiceConnected(service)
    }
}
