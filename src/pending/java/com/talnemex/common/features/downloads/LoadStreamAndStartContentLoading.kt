/*
 * Loads the stream of a download item for offline use, adds a join_chunks=8 query parameter to its
 * URL, saves the stream's DRM type and protocol under the parent id and starts loading the
 * content. The item's subclass picks the content type sent with the stream request. Listeners are
 * notified after the DAO update and before loading begins. Any failure stops downloads for that
 * content.
 */
package com.talnemex.common.features.downloads

import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.utils.Log
import kotlinx.coroutines.coroutineScope

internal suspend fun DownloadsManager.loadStreamAndStartContentLoading(item: DownloadItem, id: String) {
    coroutineScope {
        try {
            val type = when (item) {
                is DownloadItem.MovieDownloadItem -> PlayableContent.Type.MOVIE
                is DownloadItem.EpisodeDownloadItem -> PlayableContent.Type.EPISODE
                is DownloadItem.AudioShowPartDownloadItem -> PlayableContent.Type.AUDIOSHOW_PART
            }
            val stream = getStreamRepository().loadStream(
                StreamRepository.StreamRequestParams(
                    item.content.id,
                    type,
                    item.downloadParams.streamParam
                ),
                isDownloaded = true
            )
            // Picks the separator so the parameter joins any query already present: a URL ending
            // in ?a=1 becomes ?a=1&join_chunks=8, while a plain path gets ?join_chunks=8.
            val symbol = if (stream.url.contains("?")) "&" else "?"
            val url = "${stream.url}${symbol}join_chunks=8"

            getDownloadsDao().updateByParent(id, stream.drmType, stream.protocol)
            notifyDownloadsChanged()

            startContentLoading(
                id,
                url,
                stream.lastVideoOffsetMs,
                stream.drmType != "widevine"
            )
        } catch (e: Throwable) {
            Log.d(this, e)
            // A not_purchased API error maps to NEED_PURCHASE; any other failure maps to
            // CONTENT_UNAVAILABLE.
            handleErrorAndStopDownloads(
                item.content.id,
                if ((e as? ApiError)?.hasError("not_purchased") == true)
                    DownloadErrorType.NEED_PURCHASE
                else
                    DownloadErrorType.CONTENT_UNAVAILABLE
            )
        }
    }
}
