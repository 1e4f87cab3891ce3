/*
 * A suspending wrapper that passes a connected storage service to onServiceConnected.
 */
package by.a1.common.features.downloads

import by.a1.common.offline.VokaTvMediaStorageService

internal suspend fun DownloadsManager.handleServiceConnected(service: VokaTvMediaStorageService) {
    onServiceConnected(service)
}
