/*
 * Fetches a stream for a queued download item and passes it to the download service. The item's
 * subtype picks the content type for the stream request. The stream URL gets join_chunks=8
 * appended, and the DRM type and protocol are saved. Loading then starts from the last watched
 * offset. Cancellation is rethrown; any other failure is logged and becomes a download error that
 * stops downloads.
 */
package by.a1.common.features.downloads

import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamRepository
import by.a1.common.offline.DownloadErrorType
import by.a1.common.api.errors.ApiError

import com.talnemex.utils.Log

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Загрузка стрима и отправка в сервис.
 */
internal suspend fun DownloadsManager.loadStreamAndStartContentLoading(
    scope: CoroutineScope,
    item: DownloadItem,
    id: String
) {
    try {
        val type = when (item) {
            is DownloadItem.Movie -> PlayableContent.Type.MOVIE
            is DownloadItem.Episode -> PlayableContent.Type.EPISODE
            is DownloadItem.AudioShowPart -> PlayableContent.Type.AUDIOSHOW_PART
        }
        val params = StreamRepository.StreamRequestParams(
            id = item.info.id,
            type = type,
            allowedDrms = item.streamInfo.allowedDrm
        )
        val streamItem = streamRepository.loadStream(params, useCache = true)
        val downloadEdgeUrl = streamItem.url.let {
            // "…/a.m3u8" becomes "…/a.m3u8?join_chunks=8", while "…/a.m3u8?t=1" becomes
            // "…/a.m3u8?t=1&join_chunks=8".
            val separator = if (it.contains("?")) "&" else "?"
            "$it${separator}join_chunks=8"
        }
        // A null DRM type is stored as an empty string.
        dbDownloads.updateStreamInfo(id, streamItem.drmType.orEmpty(), streamItem.protocol)
        onDownloadsChanged()
        // Only the "widevine" DRM type counts as protected, with a licence expiry to ask the player
        // for; any other type starts a DRM-less download.
        startContentLoading(
            id = id,
            url = downloadEdgeUrl,
            watchedMs = streamItem.lastVideoOffsetMs,
            hasExpirationDate = streamItem.drmType == "widevine"
        )
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates instead of being reported as a
        // download error.
        throw e
    } catch (e: Throwable) {
        Log.e(scope, e)
        // Only an ApiError carrying "not_purchased" maps to NEED_PURCHASE.
        val errorType = if (e is ApiError && e.hasError("not_purchased")) {
            DownloadErrorType.NEED_PURCHASE
        } else {
            DownloadErrorType.CONTENT_UNAVAILABLE
        }
        handleErrorAndStopDownloads(item.info.id, errorType)
    }
}
