/*
 * Fetches access records for downloaded items in chunks, merging all results into one map and
 * pausing between chunks.
 */
package com.talnemex.common.features.downloads

import com.talnemex.common.content.base.AccessItem
import kotlinx.coroutines.delay

internal suspend fun DownloadsManager.fetchAccessesInChunks(
    downloaded: List<DownloadItem>,
    userId: String,
    forceRequests: Boolean
): Map<String, AccessItem> {
    // Forced requests go in bigger chunks with a shorter pause between them
    val chunkSize = 30 / (if (forceRequests) 1 else 5)
    val requestDelay = if (forceRequests) 10L else 5000L
    val allChunks = downloaded.chunked(chunkSize)
    val result = mutableMapOf<String, AccessItem>()
    allChunks.forEachIndexed { index, chunk ->
        result += fetchAccessesForItems(chunk, userId)
        // There is no pause after the last chunk.
        if (index < allChunks.lastIndex) {
            delay(requestDelay)
        }
    }
    return result
}
