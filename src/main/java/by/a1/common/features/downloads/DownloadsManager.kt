/*
 * Coordinates offline downloads of movies, episodes and audio show parts: queued rows live in the
 * downloads table, and one item at a time is handed to a bound media storage service and tracked
 * in loadingItem. resumeNextDownload drives the queue by stopping the current item, picking the
 * next queued row, marking it, showing a notification and requesting its stream. The service then
 * calls back into serviceOnPrepared to choose a track and storage and start, serviceOnProgress to
 * persist percent and move on at 100, and serviceOnError. Database writes are followed by
 * onDownloadsChanged so observers refresh. Access and expiration data for finished downloads are
 * refreshed from the access repository and per-type storage times, all scoped to the current
 * profile id from UserInfo.
 */
package by.a1.common.features.downloads

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.media3.exoplayer.offline.Download
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.content.accessability.AccessRepository
import by.a1.common.content.audioshow.AudioshowRepository
import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import by.a1.common.content.base.AccessItem
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.stream.StreamRepository
import by.a1.common.features.access.room.AccessDb
import by.a1.common.features.access.room.dao.AccessDao
import by.a1.common.features.access.room.dao.DownloadsDao
import by.a1.common.features.downloads.preferences.DownloadQualityPreference
import by.a1.common.features.downloads.preferences.WiFiOnlyPreference
import by.a1.common.offline.DownloadErrorType
import by.a1.common.offline.DownloadInfo
import by.a1.common.offline.DownloadSize
import by.a1.common.offline.MediaStorageState
import by.a1.common.offline.OfflineDownloadHelper
import by.a1.common.offline.StorageInfo
import by.a1.common.offline.StorageUtils
import by.a1.common.offline.VokaTvMediaStorageService
import by.a1.common.offline.preferences.PreferredStoragePreference
import by.a1.common.player.MediaPlayerConstants
import by.a1.common.player.track.PlayerTrackInfo
import by.a1.commonUtils.consts.PendingIntentCompat
import by.a1.commonUtils.managers.StorageMountManager
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.eventDownloadVodStarted
import com.talnemex.difflist.WithId
import com.talnemex.heartbeat.HeartbeatServiceBase
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor

/**
 * Constructing it binds the media storage service and starts the observers in init, so each
 * instance holds its own binding and its own loadingItem.
 */
@InjectConstructor
class DownloadsManager(
    private val moviesRepository: MoviesRepository,
    private val seriesRepository: SeriesRepository,
    private val audioshowRepository: AudioshowRepository,
    private val accessesRepository: AccessRepository,
    internal val streamRepository: StreamRepository,
    accessDb: AccessDb
) {
    /**
     * Download rows; the queries here pass the current profile id, so each profile reads its own
     * downloads.
     */
    internal val dbDownloads: DownloadsDao = accessDb.DownloadsDao()
    /**
     * Access rows; this class only uses it to write new expiration dates.
     */
    private val dbAccesses: AccessDao = accessDb.getAccessDao()

    /**
     * Read from a boolean resource on first access and kept for the lifetime of the instance.
     */
    val featureEnabled by lazy { TvApplication.instance.resources.getBoolean(R.bool.offline_content_enabled) }
    /**
     * The item the service is working on, or null when idle. resumeNextDownloadIfNeeded starts
     * work only while this is null; stopAllDownloads, completion and service disconnection clear
     * it. Changes are made with copy, so each update replaces the whole value.
     */
    internal var loadingItem: LoadingItem? = null

    /**
     * Per-storage info is built from the bytes the database records as occupied for each path.
     */
    suspend fun getStorageInfos(): List<StorageInfo> = StorageUtils.getStoragesInfos(dbDownloads.getOccupiedBytesByPath())
    /**
     * Runs the same query as getDownloadItem; that one only declares the DownloadItem? return
     * type.
     */
    suspend fun getDownload(id: String) = dbDownloads.selectDownloadItemById(id, UserInfo.profile?.id)
    suspend fun getDownloadItem(id: String): DownloadItem? = dbDownloads.selectDownloadItemById(id, UserInfo.profile?.id)

    /**
     * Only completed downloads are passed on; refreshExpirationTimeFor narrows them further.
     */
    suspend fun refreshDownloadedContentExpiration() {
        dbDownloads.selectFilteredByUSer(UserInfo.profile?.id).filter { it.info.isCompleted }
            .let { completed -> refreshExpirationTimeFor(completed) }
    }

    suspend fun refreshExpirationTimeFor(item: DownloadItem) = refreshExpirationTimeFor(listOf(item))
    /**
     * Recalculates expiry for items with no access yet or with a renewable access that has
     * expired, and of those only the ones the repository reports as allowed. The storage time is
     * taken per content type, so each branch of the when asks a different repository.
     */
    suspend fun refreshExpirationTimeFor(items: List<DownloadItem>) {
        val itemsWithAccesses = items.filter { item ->
            item.info.accessItem == null || (item.info.renewable && item.info.isExpired)
        }
        // With nothing to refresh no access request is sent.
        if (itemsWithAccesses.isEmpty()) return

        // Accesses that are not allowed are dropped, so those items keep their old expiration.
        val accesses = getContentAccessesForItems(itemsWithAccesses, UserInfo.profile?.id).filterValues { it.allowed }
        itemsWithAccesses.filter { it.id in accesses }.forEach { item ->
            val expirationDays = when (item) {
                is DownloadItem.Movie -> moviesRepository.movieStorageTime(item.id)
                is DownloadItem.Episode -> seriesRepository.episodeStorageTime(item.id)
                is DownloadItem.AudioShowPart -> audioshowRepository.audioshowPartStorageTime(item.id)
            }
            // minOf keeps the earlier date: a storage-time date 30 days ahead with a stream expiry
            // tomorrow stores tomorrow; without a stream expiry the storage-time date is used as
            // is.
            val expirationDate = Date(StorageTimeUtils.calculateExpirationDate(expirationDays)).let { date ->
                item.info.streamExpiresAt?.let { minOf(date, it) } ?: date
            }
            dbAccesses.updateExpireAt(expirationDate, item.id, UserInfo.profile?.id)
            // Observers are notified once per updated item, not once per batch.
            onDownloadsChanged()
        }
    }

    /**
     * Completed items always come from the current profile, even when a different userId is given;
     * userId is only passed to the access load, with null sent as "0". The load runs on the IO
     * dispatcher before observers are notified.
     */
    suspend fun refreshDownloadedContentAccesses(
        userId: String? = UserInfo.profile?.id,
        forceRequests: Boolean = false
    ): Map<String, AccessItem> {
        val completed = getFilteredByUser().filter { it.info.isCompleted }
        val accesses = withContext(Dispatchers.IO) {
            loadContentAccesses(forceRequests = forceRequests, downloaded = completed, downloadsManager = this@DownloadsManager, userId = userId ?: "0")
        }
        onDownloadsChanged()
        return accesses
    }

    suspend fun getContentAccessesForItems(items: List<WithId>, userId: String? = UserInfo.profile?.id): Map<String, AccessItem> =
        getContentAccessesForIds(items.map { it.id }, userId)

    /**
     * An empty id list returns an empty map without calling the repository.
     */
    suspend fun getContentAccessesForIds(items: List<String>, userId: String? = UserInfo.profile?.id): Map<String, AccessItem> =
        if (items.isEmpty()) emptyMap() else accessesRepository.getContentAccesses(items, userId)

    /**
     * Each queueOrStart method sends the analytics event, inserts the row, notifies, then starts
     * the queue only if nothing is loading, so a new item waits behind an active download.
     */
    suspend fun queueOrStartMovieDownload(movie: MovieDetailsItem) {
        Analytics.sendEvent(eventDownloadVodStarted(ResourceType.MOVIE, movie.info.name))
        // The row's expiry is fixed at queue time from the movie's storage time.
        val expiredAt = StorageTimeUtils.calculateExpirationDate(movie.info.storageTime)
        dbDownloads.insertMovie(movie, expiredAt)
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartAudioShowPartDownload(part: AudioshowDetailsItem.Part) {
        // A part that already carries download info, or is not downloadable, is skipped without an
        // event or insert.
        if (part.downloadInfo != null || !part.downloadable) return
        Analytics.sendEvent(eventDownloadVodStarted(ResourceType.AUDIOSHOW, part.showName))
        dbDownloads.insertAudioShowPart(part)
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartAudioShowPartsDownload(parts: List<AudioshowDetailsItem.Part>) {
        // Same filter as the single-part case; one analytics event is sent for the whole batch,
        // named after the first kept part.
        val items = parts.filter { it.downloadInfo == null && it.downloadable }
        if (items.isEmpty()) return

        Analytics.sendEvent(eventDownloadVodStarted(ResourceType.AUDIOSHOW, items.first().showName))
        items.forEach { part ->
            dbDownloads.insertAudioShowPart(part)
        }
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartEpisodeDownload(episode: ShortEpisodeItem) {
        Analytics.sendEvent(
            eventDownloadVodStarted(
                ResourceType.SERIES,
                episode.seriesName,
                episode.seasonNumber to episode.episodeNumber
            )
        )
        val expiredAt = StorageTimeUtils.calculateExpirationDate(episode.storageTimeInDays)
        dbDownloads.insertEpisode(episode, expiredAt)
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartEpisodesDownload(episodes: List<ShortEpisodeItem>) {
        // Unlike the parts batch, each episode sends its own event and notifies after its own
        // insert; the queue is started once at the end.
        if (episodes.isEmpty()) return

        episodes.forEach { episode ->
            Analytics.sendEvent(
                eventDownloadVodStarted(
                    ResourceType.SERIES,
                    episode.seriesName,
                    episode.seasonNumber to episode.episodeNumber
                )
            )
            val expiredAt = StorageTimeUtils.calculateExpirationDate(episode.storageTimeInDays)
            dbDownloads.insertEpisode(episode, expiredAt)
            onDownloadsChanged()
        }
        resumeNextDownloadIfNeeded()
    }

    suspend fun getStreamIfDownloaded(id: String): StreamItem? {
        // A stream is returned only when the row is watchable and the player's offline download
        // index also reports the item as completed; either check failing gives null.
        val download = getDownload(id)?.takeIf { it.info.isAvailableToWatch } ?: return null
        val downloadExo = OfflineDownloadHelper.getDownload(TvApplication.instance, id)
            ?.takeIf { it.state == Download.STATE_COMPLETED }
            ?: return null

        // The URI comes from the stored download request rather than the row; protocol and DRM
        // type fall back to empty strings, and the saved watched position is passed along.
        return StreamItem(
            downloadExo.request.uri.toString(),
            download.streamInfo.protocol.orEmpty(),
            download.info.watchedMs,
            null,
            download.streamInfo.drmType.orEmpty(),
            null,
            null,
            null,
            null,
            true
        )
    }

    private fun getPathSp(path: String): String {
        val dir = File(path)
        val spPath = dir.walk().filter { it.name.startsWith("sp.") }.first().path
        val firstFile = dir.walk().filter { it.name.startsWith("vsp.") }
        val visibleSegments = dir.walk().filter { it.name == "segment-0.ts" }
        val newVsp = File("$path/vsp1.m3u8")

        val list: MutableList<String> = mutableListOf()
        list.addAll(firstFile.first().readLines())
        val segments = list.findLast { it == "segment-0.ts" }
        val hasVisibleSegments = segments != null
        if (visibleSegments.count() == 0 && hasVisibleSegments) {
            list.removeAt(5)
            list.removeAt(5)
            newVsp.bufferedWriter().use { writer ->
                list.forEach {
                    writer.write(it)
                    writer.newLine()
                }
            }
            firstFile.first().delete()
            newVsp.renameTo(File("$path/vsp.m3u8"))
        }
        return spPath
    }

    suspend fun getAll() = dbDownloads.selectAll(userId = UserInfo.profile?.id)
    private suspend fun getFilteredByUser() = dbDownloads.selectFilteredByUSer(UserInfo.profile?.id)
    fun getAllFlow(): Flow<List<DownloadItem>> = dbDownloads.selectAllFlow(userId = UserInfo.profile?.id)
    fun getUserFlow(): Flow<List<DownloadItem>> = dbDownloads.selectUserFlow(userId = UserInfo.profile?.id)
    /**
     * Children under the parent id are filtered by type, so rows of other types under the same
     * parent are dropped.
     */
    suspend fun getEpisodes(seriesId: String) =
        dbDownloads.selectByParent(seriesId, UserInfo.profile?.id).filterIsInstance<DownloadItem.Episode>()

    suspend fun getParts(audioshowId: String) =
        dbDownloads.selectByParent(audioshowId, UserInfo.profile?.id).filterIsInstance<DownloadItem.AudioShowPart>()

    suspend fun deleteDownloads(ids: List<String>) {
        withContext(Dispatchers.IO) {
            deleteDownloadsOnIo(ids)
        }
    }

    /**
     * If the deleted item is the one loading, the service is reset and loadingItem cleared first,
     * so the final resumeNextDownloadIfNeeded can start the next queued item.
     */
    suspend fun deleteDownload(id: String) = withContext(Dispatchers.IO) {
        if (loadingItem?.id == id) stopAllDownloads()
        service?.removeDownload(id)
        dbDownloads.deleteById(id)
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun resumeDownload(id: String) = resumeDownloads(listOf(id))
    suspend fun pauseDownload(id: String) = pauseDownloads(listOf(id))
    suspend fun resumeDownloads(ids: List<String>) {
        withContext(Dispatchers.IO) {
            resumeDownloadsAndNotify(ids, this@DownloadsManager)
        }
    }

    suspend fun pauseDownloads(ids: List<String>) {
        // Without a bound service or any ids it returns before switching dispatchers.
        if (service == null || ids.isEmpty()) return
        withContext(Dispatchers.IO) { pauseDownloadsOnIo(ids) }
    }

    fun createPlayerEventsListener(contentId: String): HeartbeatServiceBase =
        LocalWatchProgressUpdater(this, contentId)

    internal fun onDownloadsChanged() {
        OnDownloadsChanged.onChanged()
    }

    /**
     * Picks the widest video track not wider than the quality preference's maxWidth; widths 640,
     * 1280 and 1920 with maxWidth 1280 give the 1280 track's index. With no match the result is
     * index 0, whatever track that is.
     */
    private fun getPreferredTrackIndex(info: Array<PlayerTrackInfo>): Int {
        val quality = DownloadQualityPreference.value
        val preferredVideoTrackIndex = info.withIndex()
            .filter { (_, track) -> track.isVideoTrack && track.width <= quality.maxWidth }
            .maxByOrNull { (_, track) -> track.width }
            ?.index

        return preferredVideoTrackIndex ?: 0
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its extras
     * each time.
     */
    private fun createDownloadingNotificationIntent(service: VokaTvMediaStorageService): PendingIntent = PendingIntent.getActivity(
        service, 0, Intent(), PendingIntentCompat.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    private suspend fun loadStreamAndStartContentLoading(id: String, item: DownloadItem) = withContext(Dispatchers.IO) {
        loadStreamAndStartContentLoading(this, item, id)
    }

    /**
     * Starts the next queued item only when none is loading, so it can be called after any change
     * without interrupting a running download. includeUnknownErrors is passed through to the queue
     * query.
     */
    internal suspend fun resumeNextDownloadIfNeeded(includeUnknownErrors: Boolean = false) {
        LogTv.d(this@DownloadsManager, "resumeNextDownloadIfNeeded", "mylog")
        if (loadingItem == null) {
            LogTv.d(this@DownloadsManager, "call resumeNextDownload", "mylog")
            resumeNextDownload(includeUnknownErrors)
        }
    }

    /**
     * Launched in GlobalScope on IO, so the work is not tied to any caller's lifetime; failures go
     * to coroutineExceptionHandler and are logged.
     */
    internal fun launchIo(task: suspend () -> Unit) {
        GlobalScope.launch(coroutineExceptionHandler + Dispatchers.IO) { task() }
    }

    /**
     * Called by the service with a percent. When the known size is 0 the service is asked for it;
     * a new positive size is stored on the row in bytes, e.g. 700 MB becomes 734003200. Progress
     * is persisted before the loadingItem check below.
     */
    internal suspend fun serviceOnProgress(percent: Int) {
        val item = loadingItem ?: return
        val size = if (item.sizeInMb == 0) service?.getDownloadSizeMb() ?: 0 else item.sizeInMb
        if (size > 0 && item.sizeInMb != size) {
            loadingItem = item.copy(sizeInMb = size)
            dbDownloads.updateVideoData(item.id, item.path ?: "", size * 1024L * 1024L, 0)
        }

        dbDownloads.updateDownloadProgress(item.id, percent)
        onDownloadsChanged()
        // loadingItem may have been replaced during the suspending writes; then the in-memory
        // update and completion handling stop here.
        val current = loadingItem?.takeIf { it.id == item.id } ?: return
        loadingItem = current.copy(percentDownload = percent)

        // At 100 the expiry is the earlier of the player's license expiry, queried only when the
        // content has one, and the item's own expiresAt. loadingItem is cleared before
        // resumeNextDownload picks the next row.
        if (percent == 100) {
            val expiresFromPlayer = if (item.hasExpirationDate) getExpirationDateFromPlayer(item.id) else null
            val expiresAt = listOfNotNull(expiresFromPlayer, item.expiresAt).minOrNull()
            dbDownloads.updateOnDownloadComplete(
                item.id,
                state = MediaStorageState.STATE_FINISHED,
                expiresAt = expiresAt,
                streamExpiresAt = expiresFromPlayer
            )
            onDownloadsChanged()
            loadingItem = null
            resumeNextDownload()
            return
        } else if (percent > 5 && checkIfNoMemoryLeft()) {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
            return
        }

        // The notification shows downloaded MB against the total, e.g. 40 percent of 500 MB shows
        // 200 of 500; with no known size it is left unchanged.
        val finalSize = size.takeIf { it > 0 } ?: item.sizeInMb
        if (finalSize > 0) {
            service?.updateNotification(percent * finalSize / 100, finalSize)
        }
    }

    /**
     * Marks the loading item with the given error, which also stops it, then moves to the next
     * queued item; with nothing loading nothing happens.
     */
    private suspend fun handleStorageError(type: DownloadErrorType) {
        loadingItem = loadingItem?.copy(sizeInMb = 0)
        loadingItem?.let {
            handleErrorAndStopDownloads(it.id, type)
            resumeNextDownload()
        }
    }

    /**
     * Uses the path on loadingItem or, when blank, the one stored on the row, and writes it back
     * onto loadingItem. True only when that storage reports exactly 0 available bytes; with no
     * path the result is false.
     */
    private suspend fun checkIfNoMemoryLeft(): Boolean {
        val item = loadingItem ?: return false
        val path = item.path.takeIf { !it.isNullOrBlank() } ?: getDownloadItem(item.id)?.info?.path
        return path.takeIf { !it.isNullOrBlank() }?.also {
            loadingItem = item.copy(path = it)
        }?.let { StorageUtils.getStorageAvailableBytes(it) == 0L } ?: false
    }

    private fun release() {
        service?.release()
    }

    /**
     * Device provisioning errors are counted since the last serviceOnPrepared and only the tenth
     * fails the item; any other error fails it at once. Below the limit loadingItem stays set, so
     * the final call starts nothing.
     */
    internal suspend fun serviceOnError(what: Int) {
        val item = loadingItem ?: return
        val id = item.id
        val isDrmError = what == MediaPlayerConstants.MEDIA_ERROR_DEVICE_PROVISION

        if (isDrmError) deviceProvisionErrorsCount++

        if (!isDrmError || deviceProvisionErrorsCount == MAX_DEVICE_PROVISION_ERRORS) {
            handleErrorAndStopDownloads(id)
            deviceProvisionErrorsCount = 0
        }
        resumeNextDownloadIfNeeded()
    }

    /**
     * The first storage track's expirationDate is read as seconds from now; 86400 gives a date one
     * day ahead. No service or track gives null.
     */
    private suspend fun getExpirationDateFromPlayer(id: String): Date? = withContext(Dispatchers.IO) {
        val info = service?.getStorageTrackById(id)?.firstOrNull() ?: return@withContext null
        Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(info.expirationDate))
    }

    /**
     * With tracks and no saved path a new download starts; with tracks and a path the old one
     * resumes; without tracks the first storage with space is used; with no mounted storage the
     * item fails as UNKNOWN. A getTracks failure counts as no tracks.
     */
    internal suspend fun serviceOnPrepared() {
        deviceProvisionErrorsCount = 0

        val item = loadingItem ?: return
        val info = runCatching { service?.getTracks() ?: emptyArray() }.getOrDefault(emptyArray())
        val isResuming = !item.path.isNullOrBlank()

        when {
            info.isNotEmpty() && !isResuming -> onPreparedToStartNewDownload(item, info)
            info.isNotEmpty() && isResuming -> onPreparedToContinueDownload(item, info)
            StorageMountManager.storages.isNotEmpty() -> startDownloadWithoutTrackInfo(StorageMountManager.storages, item)
            else -> {
                handleStorageError(DownloadErrorType.UNKNOWN)
            }
        }
    }

    /**
     * Without tracks info (with their full sizes) the optimal storage can't be chosen,
     * so the content is downloaded to the first available storage.
     * */
    private suspend fun startDownloadWithoutTrackInfo(storages: List<String>, loading: LoadingItem) {
        // With a size of 0, storage 0 qualifies whenever its reported free bytes are not negative.
        val storageIndex = getSufficientStorageIndex(storages, preferredStorage = 0, trackSizeBytes = 0)
        if (storageIndex >= 0) {
            // 0 is passed where startPreparedServiceDownload passes the track bitrate.
            service?.startDownload(storageIndex, 0)
            loadingItem = loading.copy(path = storages[storageIndex])
            // The size already known for the item is written back in bytes, with quality 0.
            val newSize = DownloadSize.fromMb(loading.sizeInMb.toLong()).bytes
            dbDownloads.updateVideoData(loading.id, storages[storageIndex], newSize, 0)
            onDownloadsChanged()
        } else {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
        }
    }

    /**
     * Resuming needs the storage holding the partial files; if its path is not among the mounted
     * storages the item fails as MEDIA_UNMOUNTED.
     */
    private suspend fun onPreparedToContinueDownload(loading: LoadingItem, playerTracks: Array<PlayerTrackInfo>) {
        val storages = StorageMountManager.storages
        val unfinishedDownloadStorage = storages.indexOf(loading.path)

        if (unfinishedDownloadStorage < 0) {
            handleStorageError(DownloadErrorType.MEDIA_UNMOUNTED)
            return
        }
        val downloadedPercent = loading.percentDownload
        val sizeMbFromConfig = loading.sizeInMb

        // Track with exactly the previous size if there is one, otherwise the closest by size
        val trackWithSameSizeIndex = findTrackIndexWithSize(sizeMbFromConfig, playerTracks, maxDelta = 0)
        // maxDelta Int.MAX_VALUE accepts the closest track at any distance from the configured
        // size.
        val trackWithSimilarSizeIndex = trackWithSameSizeIndex
            .takeIf { it >= 0 } ?: findTrackIndexWithSize(sizeMbFromConfig, playerTracks, maxDelta = Int.MAX_VALUE)

        // Equal indices mean an exact size match exists, so the old storage is kept. Otherwise the
        // bytes needed are the new track size minus what was already saved: a 1000 MB track with
        // 800 MB configured at 50 percent needs 600 MB.
        val newDownloadStorageIndex = if (trackWithSameSizeIndex == trackWithSimilarSizeIndex) {
            unfinishedDownloadStorage // old storage - and old size
        } else {
            val newSizeInBytes = playerTracks[trackWithSimilarSizeIndex].size * 1024 * 1024 -
                sizeMbFromConfig * 1024L * 1024L * downloadedPercent / 100
            getSufficientStorageIndex(storages, unfinishedDownloadStorage, newSizeInBytes)
        }
        // When the old track is kept, this checks the configured size on the unfinished download's
        // storage. Otherwise the storage picked above was already chosen for its space.
        if (trackWithSameSizeIndex != trackWithSimilarSizeIndex ||
            hasEnoughSpaceToDownload(sizeMbFromConfig, downloadedPercent, storages, unfinishedDownloadStorage)) {
            startPreparedServiceDownload(playerTracks, storages, loading, newDownloadStorageIndex, trackWithSimilarSizeIndex)
        } else {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
        }
    }

    /**
     * Both indices are checked before use: no storage fails as NOT_ENOUGH_SPACE, no track as
     * UNKNOWN. On success the service starts with the track's bitrate and the row stores the
     * storage path, the size in bytes and the track width as quality.
     */
    private suspend fun startPreparedServiceDownload(
        playerTracks: Array<PlayerTrackInfo>,
        storages: List<String>,
        loading: LoadingItem,
        storageIndex: Int,
        trackIndex: Int
    ) {
        if (storageIndex < 0) {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
            return
        }
        if (trackIndex < 0) {
            handleStorageError(DownloadErrorType.UNKNOWN)
            return
        }

        val sizeMb = playerTracks[trackIndex].size
        val bitrate = playerTracks[trackIndex].bitrate
        val quality = playerTracks[trackIndex].width

        service?.startDownload(storageIndex, bitrate)
        loadingItem = loading.copy(path = storages[storageIndex], sizeInMb = sizeMb.toInt())
        dbDownloads.updateVideoData(loading.id, storages[storageIndex], DownloadSize.fromMb(sizeMb).bytes, quality)
        onDownloadsChanged()
    }

    /**
     * Needs the rest of the content on that exact storage: 500 MB at 40 percent needs 300 MB. A
     * fit on another storage still returns false.
     */
    private fun hasEnoughSpaceToDownload(totalContentSizeMb: Int, downloadedPercent: Int, storages: List<String>, index: Int): Boolean =
        getSufficientStorageIndex(storages, index, (totalContentSizeMb * 1024L * 1024L * (100 - downloadedPercent) / 100)) == index

    /**
     * Returns the preferred index when it exists and fits, else the first storage that fits, else
     * -1; free space of 1 GB and 5 GB with preferred 0 and a 2 GB track gives 1. Free space is
     * read for each storage on every call.
     */
    private fun getSufficientStorageIndex(storages: List<String>, preferredStorage: Int, trackSizeBytes: Long): Int {
        if (storages.isEmpty()) return -1
        val availableSpaceBytes = storages.map(StorageUtils::getStorageAvailableBytes)
        return if (preferredStorage < availableSpaceBytes.size && availableSpaceBytes[preferredStorage] >= trackSizeBytes) {
            preferredStorage
        } else {
            availableSpaceBytes.indexOfFirst { space -> space >= trackSizeBytes }
        }
    }

    /**
     * Index of the track whose size is closest to the configured one within maxDelta; ties keep
     * the earliest track and -1 means none qualified. maxDelta 0 finds only an exact match.
     */
    private fun findTrackIndexWithSize(sizeMbFromConfig: Int, info: Array<PlayerTrackInfo>, maxDelta: Int): Int {
        var index = -1
        var minDifference = Int.MAX_VALUE

        for (i in info.indices) {
            val diff = abs(sizeMbFromConfig - info[i].size).toInt()
            if (diff < minDifference && diff <= maxDelta) {
                index = i
                minDifference = diff
            }
        }

        return index
    }

    /**
     * The preferred storage is the first mounted one of the preferred type, else the last one; the
     * preferred-quality track's size decides whether it fits or another storage is chosen. With no
     * mounted storage the index is -1 and the item fails as NOT_ENOUGH_SPACE.
     */
    private suspend fun onPreparedToStartNewDownload(loading: LoadingItem, playerTracks: Array<PlayerTrackInfo>) {
        val storages = StorageMountManager.storages
        val preferredStorageType = PreferredStoragePreference.value
        val storageIndex = storages.indexOfFirst { StorageUtils.getStorageType(it) == preferredStorageType }
            .takeIf { it != -1 } ?: (storages.size - 1)
        val preferredTrackIndex = getPreferredTrackIndex(playerTracks)
        val bytes = playerTracks[preferredTrackIndex].size * 1024 * 1024
        val bestStorageIndex = getSufficientStorageIndex(storages, preferredStorage = storageIndex, trackSizeBytes = bytes)

        startPreparedServiceDownload(playerTracks, storages, loading, bestStorageIndex, preferredTrackIndex)
    }

    /**
     * Reset to 0 on each successful prepare and when an item fails after the limit.
     */
    private var deviceProvisionErrorsCount = 0

    /**
     * Stops the current item first, so it can be used to switch items. It then needs a bound
     * service and a valid connection. It builds loadingItem from the row's progress, path and
     * size, marks state 2, sets up the notification and hands the item to
     * loadStreamAndStartContentLoading on IO.
     */
    internal suspend fun resumeNextDownload(includeUnknownErrors: Boolean = false) {
        stopAllDownloads()
        val service = service ?: return
        if (!isValidConnection) {
            LogTv.d(this@DownloadsManager, "connection not valid", "mylog"); return
        }
        val info = dbDownloads.getNextFromQueue(includeUnknownErrors, UserInfo.profile?.id)
        val item = info?.id?.let { dbDownloads.selectDownloadItemById(it, UserInfo.profile?.id) }

        LogTv.d(this@DownloadsManager, "info=", info, "item=", item, "mylog")
        // Both the queue entry and its full item must exist for the profile; otherwise the service
        // is released and nothing starts.
        if (info == null || item == null) return release()

        LogTv.d(this@DownloadsManager, "resumeNextDownload 1", "mylog")
        // The listener is set again on every start so service callbacks reach this manager.
        service.setDownloadListener(downloadListener)
        loadingItem = LoadingItem(
            id = info.id,
            percentDownload = info.info.percentsDownloaded,
            path = info.info.path,
            sizeInMb = info.info.size?.mb?.toInt() ?: 0
        )
        dbDownloads.updateState(info.id, 2)
        onDownloadsChanged()
        service.setNotificationTitle(buildNotificationTitle(item), null)
        service.setNotificationIntent(createDownloadingNotificationIntent(service))
        service.showNotification()

        LogTv.d(this@DownloadsManager, "resumeNextDownload 2", "mylog", "loadingItem =", loadingItem)
        loadingItem?.let {
            loadStreamAndStartContentLoading(info.id, item)
        }
    }

    /**
     * Writes a negative state per error type, with NEED_PURCHASE and UNKNOWN sharing -1, reports
     * the error to OnDownloadError, then stops the service. The when covers every error type, so a
     * new one needs its own branch here.
     */
    internal suspend fun handleErrorAndStopDownloads(id: String, error: DownloadErrorType = DownloadErrorType.UNKNOWN) {
        val state = when (error) {
            DownloadErrorType.NOT_ENOUGH_SPACE -> -5
            DownloadErrorType.MEDIA_UNMOUNTED -> -3
            DownloadErrorType.CONTENT_UNAVAILABLE -> -7
            DownloadErrorType.NEED_PURCHASE, DownloadErrorType.UNKNOWN -> -1
        }
        dbDownloads.updateState(id, state)
        onDownloadsChanged()
        OnDownloadError.onError(error)
        stopAllDownloads()
    }

    /**
     * The service reset and the clearing of loadingItem happen at once; the row update runs later
     * on IO and writes state 1 only if the row is still IN_PROGRESS, so a row already set to an
     * error or finished state keeps it.
     */
    internal fun stopAllDownloads() {
        loadingItem?.let { itemInProgress ->
            launchIo {
                getDownloadItem(itemInProgress.id)
                    ?.takeIf { it.info.state == DownloadInfo.State.IN_PROGRESS }
                    ?.let {
                        dbDownloads.updateState(itemInProgress.id, 1)
                        onDownloadsChanged()
                    }
            }
        }
        service?.resetDownload()
        loadingItem = null
    }

    internal suspend fun startContentLoading(id: String, url: String, watchedMs: Int, hasExpirationDate: Boolean) {
        // The flag decides whether completion asks the player for a license expiry; the URL and id
        // are then handed to the service to prepare.
        loadingItem = loadingItem?.copy(hasExpirationDate = hasExpirationDate)
        dbDownloads.updateStateAndWatchedMs(id, 2, watchedMs.toLong())
        onDownloadsChanged()
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(this::class.java.name, "startContentLoading service != null: ${service != null}, url: $url")
        }
        service?.setDataSourceAndPrepareAcync(url, id)
    }

    /**
     * Episode and part titles append numbering text, or nothing when the helper returns null.
     */
    private fun buildNotificationTitle(data: DownloadItem): String = when (data) {
        is DownloadItem.Movie -> data.name
        is DownloadItem.Episode -> {
            val resources = TvApplication.instance.resources
            "${data.seriesName} ${data.seasonNumberWithEpisode(resources) ?: ""}"
        }
        is DownloadItem.AudioShowPart -> {
            val resources = TvApplication.instance.resources
            "${data.showName} ${data.partNumber(resources) ?: ""}"
        }
    }

    /**
     * Stores the service and starts the queue; any exception is logged so the connection callback
     * does not throw.
     */
    internal suspend fun onServiceConnected(service: VokaTvMediaStorageService) {
        try {
            this.service = service
            resumeNextDownload()
        } catch (e: Throwable) {
            LogTv.e(this, e)
        }
    }

    /**
     * Snapshot of the active download: a null or blank path means a new start, sizeInMb 0 means
     * the size is not known yet, and percentDownload drives the resume space checks.
     */
    data class LoadingItem(
        val id: String,
        val path: String?,
        val sizeInMb: Int,
        val percentDownload: Int,
        val hasExpirationDate: Boolean = false,
        val expiresAt: Date? = null
    )

    /**
     * On connect the local binder is unwrapped and work continues on IO; on disconnect only
     * loadingItem is cleared.
     */
    private inner class TalneMexMediaStorageServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            (service as? VokaTvMediaStorageService.LocalBinder)?.getService()?.let { talneMexService: VokaTvMediaStorageService ->
                launchIo { this@DownloadsManager.onServiceConnected(talneMexService) }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            loadingItem = null
        }
    }

    /**
     * Saves watch progress on IO without waiting for the write.
     */
    internal fun handleWatchCompleted(id: String, watchProgressMs: Int) {
        launchIo {
            dbDownloads.updateWatchedMs(id, watchProgressMs.toLong())
            onDownloadsChanged()
        }
    }

    fun setPlayingStartTime(itemId: String, playingStartAt: Long?) = launchIo {
        dbDownloads.updatePlayingStartAt(itemId, playingStartAt)
        onDownloadsChanged()
    }

    suspend fun getAllPlayingStartAt(): List<Long> = dbDownloads.getAllPlayingStartAt()

    /**
     * Null until the binding completes, so calls made through ?. do nothing before then.
     */
    internal var service: VokaTvMediaStorageService? = null
    /**
     * resumeNextDownload starts nothing while this is false, which is its initial value.
     */
    internal var isValidConnection: Boolean = false
    private val serviceConnection = TalneMexMediaStorageServiceConnection()
    /**
     * Logs failures of tasks started through launchIo.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        LogTv.e(this, throwable)
    }
    /**
     * One listener instance is reused for every download.
     */
    private val downloadListener = DownloadsManagerDownloadListener(this)

    companion object {
        private const val MAX_ACCESS_REQUEST_ITEMS_COUNT = 30
        private const val MAX_DEVICE_PROVISION_ERRORS = 10
        private const val ON_CONNECTION_RESTORED_DOWNLOAD_DELAY = 5000L
        private const val ACCESS_REQUEST_DELAY = 5000L
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed, and its connection callback starts the
     * queue. The Wi-Fi preference observer is created here and passed to observeConnectionValidity
     * on IO, and profile downloads are observed once the app first reaches the foreground.
     */
    init {
        val context = TvApplication.instance
        val wifiOnlyObserver = WiFiOnlyPreference.observe()
        val talneMexServiceIntent = Intent(context, VokaTvMediaStorageService::class.java)
        context.bindService(talneMexServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        launchIo { observeConnectionValidity(wifiOnlyObserver) }

        runOnceWhenForeground {
            CoroutineScope(Dispatchers.IO).launch {
                observeProfileDownloads()
            }
        }
    }
}
