/*
 * Hands the media storage service to the manager through attachService.
 */
package com.talnemex.common.features.downloads

import com.talnemex.libtvmediaplayer.VokaTvMediaStorageService

internal suspend fun DownloadsManager.connectService(service: VokaTvMediaStorageService) {
    attachService(service)
}
