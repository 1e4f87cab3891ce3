/*
 * Manages offline downloads of movies and series episodes on top of DownloadsManagerBase. Callers
 * queue items into DownloadsInfoStorage, then each queue call notifies listeners and asks the base
 * to resume the next pending download. When a download starts, loadStreamAndStartContentLoading
 * fetches a stream for download, saves its DRM type and protocol, and passes the URL to
 * startContentLoading. Expiration renewal asks the API which renewable, expired items are still
 * accessible, then updates their expiry date and renew-failed flag.
 */
package com.talnemex.smartphone.features.downloads

import android.app.PendingIntent
import android.content.Intent
import com.talnemex.api.Api
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libtvmediaplayer.TalneMexMediaStorageService
import com.talnemex.offline.DownloadErrorType
import com.talnemex.offline.DownloadInfo
import com.talnemex.offline.DownloadsManagerBase
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.downloads.db.DownloadsInfoStorage
import com.talnemex.smartphone.features.downloads.preferences.DownloadQualityPreference
import com.talnemex.smartphone.features.downloads.preferences.WiFiOnlyPreference
import com.talnemex.smartphone.screens.downloads.main.DownloadsScreenActivity
import com.talnemex.v3.entities.stream.StreamLoader
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.StreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

object DownloadsManager : DownloadsManagerBase<DownloadItem>(TvApplication.getInstance(), WiFiOnlyPreference) {
    override val storage = DownloadsInfoStorage

    /**
     * Read once from a boolean resource on first access and cached for the life of the object.
     */
    val featureEnabled by lazy {
        TvApplication.getInstance().resources.getBoolean(R.bool.menu_downloads_visibility)
    }

    suspend fun getAll() = storage.selectAll()

    suspend fun getEpisodes(seriesId: String) = storage.selectEpisodes(seriesId)

    suspend fun queueOrStartEpisodesDownload(episodes: List<ShortEpisodeItem>) {
        // An empty list returns before any notification or resume attempt.
        if (episodes.isEmpty()) return

        episodes.forEach {
            storage.insertEpisode(it)
        }
        // Listeners are notified once after all inserts, not once per episode.
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartEpisodeDownload(episode: ShortEpisodeItem) {
        storage.insertEpisode(episode)
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartMovieDownload(movie: MovieDetailsItem) {
        storage.insertMovie(movie)
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    /**
     * Delegates to the list overload, which ignores the item unless it is both renewable and
     * expired.
     */
    suspend fun refreshExpirationTimeFor(item: DownloadItem) {
        refreshExpirationTimeFor(listOf(item))
    }

    suspend fun refreshDownloadedContentExpiration() {
        val downloadsToRefresh = getAll()
            .filter { it.info.state == DownloadInfo.State.COMPLETED }
        refreshExpirationTimeFor(downloadsToRefresh)
    }

    suspend fun getStreamIfDownloaded(id: String): StreamItem? {
        // Returns null when there is no download or it is not available to watch; otherwise the
        // resume position comes from watchedMs and a missing protocol or DRM type becomes an empty
        // string.
        return getDownload(id)?.takeIf { it.info.isAvailableToWatch }?.let {
            StreamItem(
                    "http://uri.storage",
                    it.streamInfo.protocol ?: "",
                    it.info.watchedMs,
                    null,
                    it.streamInfo.drmType ?: "",
                    null,
                    null,
                    null,
                    null)
        }
    }

    override fun onDownloadsChanged() {
        // The base handling runs first, then the app-level listener is told.
        super.onDownloadsChanged()
        OnDownloadsChanged.onChanged()
    }

    override fun getPreferredTrackIndex(info: Array<PlayerTrackInfo>): Int {
        val preference = DownloadQualityPreference.value
        // Picks the widest track the quality preference accepts, e.g. widths 640, 1280, 1920 with
        // only the first two suitable gives index 1; ties keep the earlier track, and if no track
        // is suitable index 0 is used.
        return info.asSequence().withIndex()
                .filter { preference.isSuitable(it.value) }
                .maxBy { it.value.width }
                ?.index
                ?: 0
    }

    private fun getMessageByErrorType(type: DownloadErrorType): String {
        val resources = TvApplication.getInstance().resources
        val errorMessage = when (type) {
            DownloadErrorType.CONTENT_UNAVAILABLE -> R.string.content_unavailable
            DownloadErrorType.MEDIA_UNMOUNTED -> R.string.media_unmounted
            DownloadErrorType.NOT_ENOUGH_SPACE -> R.string.not_enough_space
            DownloadErrorType.UNKNOWN -> R.string.error
        }
        return resources.getString(errorMessage)
    }

    override fun showDownloadErrorIfPossible(type: DownloadErrorType, message: String?) {
        // A message supplied by the caller takes precedence over the text mapped from the error
        // type.
        OnDownloadError.onError(message ?: getMessageByErrorType(type))
    }

    override fun buildNotificationTitle(data: DownloadItem) = when (data) {
        is DownloadItem.Movie -> data.name
        is DownloadItem.Episode -> {
            val resources = TvApplication.getInstance().resources
            "${data.seriesName} ${data.seasonNumberWithEpisode(resources) ?: ""}"
        }
    }

    override fun createDownloadingNotificationIntent(service: TalneMexMediaStorageService): PendingIntent {
        val intent = Intent(service, DownloadsScreenActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse and update one
        // PendingIntent.
        return PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override suspend fun loadStreamAndStartContentLoading(id: String, item: DownloadItem) {
        withContext(Dispatchers.IO) {
            try {
                val contentType = when (item) {
                    is DownloadItem.Movie -> PlayableContent.Type.MOVIE
                    is DownloadItem.Episode -> PlayableContent.Type.EPISODE
                }
                val stream = StreamLoader.loadStream(item.info.id, contentType, item.streamInfo.allowedDrm, forDownload = true).await()
                // Appends the parameter correctly for either URL form, e.g. "a/v.m3u8" becomes
                // "a/v.m3u8?join_chunks=8" while "a/v?x=1" becomes "a/v?x=1&join_chunks=8".
                val separator = if (stream.url.contains("?")) "&" else "?"
                val url = "${stream.url}${separator}join_chunks=8"
                // Saving the DRM type and protocol here is what getStreamIfDownloaded later reads
                // back.
                storage.updateStreamInfo(id, stream.drmType, stream.protocol)
                // The last argument is true for every DRM type except "widevine".
                startContentLoading(id, url, stream.lastVideoOffsetMs, stream.drmType != "widevine")
            } catch (e: Throwable) {
                // Any failure, whether in loading the stream or updating storage, is reported as
                // CONTENT_UNAVAILABLE.
                handleErrorAndStopDownloads(item.info.id, DownloadErrorType.CONTENT_UNAVAILABLE)
            }
        }
    }

    suspend fun refreshExpirationTimeFor(items: List<DownloadItem>) {
        val renewableItems = items.filter { it.info.renewable && it.info.isExpired }
        if (renewableItems.isEmpty()) return

        // The API result maps each id to an access flag; only ids whose flag is true are treated
        // as available.
        val availableIds = renewableItems.map { it.id }.let {
            withContext(Dispatchers.IO) {
                Api().getMoviesAndEpisodesAccesses(it).await()
            }
        }.filter { it.value }.keys

        renewableItems.filter { it.id in availableIds }.let { items ->
            if (items.isNotEmpty()) {
                // The new expiry is now plus the renewal interval, capped by any existing
                // streamExpiresAt: with now plus the interval at day 10 and a stream expiry at day
                // 7, the item keeps day 7.
                val expirationDate = Date(System.currentTimeMillis() + renewableExpirationIntervalMs)
                items.forEach { item ->
                    val itemExpirationDate = item.info.streamExpiresAt?.let { minOf(expirationDate, it) } ?: expirationDate
                    storage.updateInfo(item.id, streamExpiresAt = itemExpirationDate)
                }
                storage.updateRenewFailedFlag(items.map { it.id }, false)
            }
        }

        // Ids that are missing from the API result or flagged false are marked as failed renewals.
        renewableItems.filter { it.id !in availableIds }.let { items ->
            if (items.isNotEmpty()) {
                storage.updateRenewFailedFlag(items.map { it.id }, true)
            }
        }

        // Runs whenever some item was renewable, even if every renewal failed.
        onDownloadsChanged()
    }
}
