/*
 * Holds a downloads manager and a storage service, and hands the service to the manager's
 * connected handler when invoked.
 */
package com.talnemex.offline

import by.a1.common.offline.VokaTvMediaStorageService as TalneMexMediaStorageService

internal class OnServiceConnectedTask<TItem>(
    private val base: DownloadsManagerBase<TItem>,
    private val service: TalneMexMediaStorageService
) {

    suspend operator fun invoke() {
        base.onServiceConnected(service)
    }
}
