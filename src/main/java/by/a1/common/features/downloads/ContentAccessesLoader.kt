/*
 * Fetches access records for downloaded items in sequential chunked requests, pausing between
 * them, and merges the per-chunk maps into one map keyed by the returned string keys.
 */
package by.a1.common.features.downloads

import by.a1.common.content.base.AccessItem
import kotlinx.coroutines.delay

suspend fun loadContentAccesses(
    forceRequests: Boolean,
    downloaded: List<DownloadItem>,
    downloadsManager: DownloadsManager,
    userId: String
): Map<String, AccessItem> {
    // Forced runs send 30 items per request with a 10 ms pause; otherwise 6 items with a 5000 ms
    // pause, so 13 items become chunks of 6, 6 and 1.
    val chunkSize = 30 / if (forceRequests) 1 else 5
    val mediumInterval = if (forceRequests) 10L else 5000L
    val resultList = downloaded.chunked(chunkSize)

    return resultList
        .mapIndexed { index, chunks ->

            val accesses =
                downloadsManager.getContentAccessesForItems(chunks, userId)

            // Pause between chunked requests, but not after the last one
            if (index != resultList.lastIndex) {
                delay(mediumInterval)
            }

            accesses
        }
        .fold(emptyMap<String, AccessItem>()) { acc, map ->
            acc.toMutableMap().apply { putAll(map) }
        }
}
