/*
 * Runs a queue of offline downloads: the queue lives in a DAO, and a bound media storage service
 * does the actual loading. Service callbacks for prepared, progress and error are each moved onto
 * an IO coroutine. There they choose a storage path and a track, write progress and status codes
 * to the DAO, and move the queue forward. State shared across those coroutines includes the bound
 * service, the single loadingItem, the connection flag and a failure counter. A null loadingItem
 * is what lets resumeNextDownloadIfNeeded start the next queued entry. Public methods enqueue,
 * pause, resume or delete entries, then notify listeners and check the queue; others read stored
 * items, build a stream for completed downloads, or refresh access expirations.
 */
package com.talnemex.common.features.downloads

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.createDownloadEvent
import com.talnemex.analytics.trackEvent
import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.accessability.AccessRepository
import com.talnemex.common.content.audioshow.AudioshowRepository
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.movies.MovieDetailsItem
import com.talnemex.common.content.movies.MoviesRepository
import com.talnemex.common.content.series.SeriesRepository
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.features.access.room.AccessDb
import com.talnemex.common.features.access.room.dao.AccessDao
import com.talnemex.common.features.access.room.dao.DownloadsDao
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.DownloadSize
import com.talnemex.common.offline.StorageHelper
import com.talnemex.common.offline.StorageInfo
import com.talnemex.difflist.DiffListItem
import com.talnemex.libcommonutils.managers.StorageMountManager
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libtvmediaplayer.VokaTvMediaStorageService
import com.talnemex.utils.DebugLog
import dates.DateUtils
import downloadsettings.DownloadConnectionState
import downloadsettings.DownloadQualityPreference
import events.EventListeners
import intents.PendingIntentFlags
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import offline.DownloadController
import storagesettings.PreferredStorage
import toothpick.InjectConstructor
import java.io.File
import java.io.FileNotFoundException
import java.util.Date
import java.util.concurrent.TimeUnit

@InjectConstructor
class DownloadsManager(
        private val moviesRepository: MoviesRepository,
        private val seriesRepository: SeriesRepository,
        private val audioshowRepository: AudioshowRepository,
        private val accessesRepository: AccessRepository,
        private val streamRepository: StreamRepository,
        accessDb: AccessDb
) {
    /**
     * Updated from the DownloadConnectionState flow; while it is false, resumeNextDownload stops
     * the current item and returns, so nothing starts before the first true emission.
     */
    private var isConnectionValid = false

    /**
     * Stays null until the service connection delivers the binder. Calls through it use ?., so
     * before binding they silently do nothing, and pauseDownloads returns early.
     */
    private var mediaStorageService: VokaTvMediaStorageService? = null

    /**
     * The one download being driven right now; null means idle. The code replaces it with
     * data-class copies and never mutates it in place, so a reader holding an old reference keeps
     * a consistent snapshot.
     */
    private var loadingItem: LoadingItem? = null

    /**
     * Counts errors with code -2001; it is reset when the service reports prepared and after the
     * count reaches 10.
     */
    private var failureCount = 0

    private val downloadsDao: DownloadsDao = accessDb.downloadsDao()
    private val accessDao: AccessDao = accessDb.accessDao()

    private val serviceConnection = TalneMexMediaStorageServiceConnection()

    /**
     * Evaluated on first access and cached for the lifetime of this manager.
     */
    val featureEnabled: Boolean by lazy {
        FeatureToggleSettings.getFeatureToggles()
                .isFeatureEnabled(FeatureToggle.MOBILE_DOWNLOADS)
    }

    /**
     * Attached to every launchIo coroutine, so an exception in a callback handler is logged
     * instead of reaching the thread's default uncaught handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        DebugLog.error(this, throwable)
    }

    /**
     * Each callback starts its own IO coroutine, so a progress update and a later error are not
     * guaranteed to be processed in the order the service sent them.
     */
    private val downloadListener = object : VokaTvMediaStorageService.DownloadListener {
        override fun onPrepared() {
            launchIo { serviceOnPrepared() }
        }

        override fun onProgress(percent: Int) {
            launchIo { serviceOnProgress(percent) }
        }

        override fun onError(code: Int) {
            launchIo { serviceOnError(code) }
        }
    }

    init {
        val context = TvApplication.instance
        val connectionState = DownloadConnectionState.observe()
        // BIND_AUTO_CREATE creates the service if needed; mediaStorageService is only set later,
        // in the connection callback.
        context.bindService(
                Intent(context, VokaTvMediaStorageService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE
        )
        launchIo {
            // Every emission records validity and then only tries to start work if nothing is
            // currently loading.
            connectionState.collect { isValid ->
                isConnectionValid = isValid
                resumeNextDownloadIfNeeded()
            }
        }
        // This callback restarts the queue unconditionally: resumeNextDownload first stops any
        // current download. It runs in a fresh scope without exceptionHandler.
        EventListeners.add {
            CoroutineScope(Dispatchers.IO).launch {
                resumeNextDownload()
            }
        }
    }

    /**
     * Returns the index of the track whose size is nearest to sizeInMb and no further than
     * minDiff, or -1 if none qualifies. With sizes [300, 520, 480] and sizeInMb 500, minDiff 0
     * gives -1, while Int.MAX_VALUE gives index 1: both 520 and 480 differ by 20, and the strict <
     * keeps the earlier one.
     */
    private fun findClosestTrackIndex(
            sizeInMb: Int,
            trackInfo: Array<PlayerTrackInfo>,
            minDiff: Int
    ): Int {
        var res = -1
        var diff = Int.MAX_VALUE
        for (i: Int in trackInfo.indices) {
            val thisDiff = Math.abs(sizeInMb - trackInfo[i].size)
            if ((thisDiff < diff) && (thisDiff <= minDiff)) {
                res = i
                diff = thisDiff
            }
        }
        return res
    }

    /**
     * Records whether the stream expires, writes status 2 with the current percent, notifies, then
     * hands the URL to the service. If the service is null, the status is still written.
     */
    private suspend fun startContentLoading(
            id: String,
            url: String,
            percentDownloaded: Int,
            hasExpirationDate: Boolean
    ) {
        loadingItem = loadingItem?.copy(hasExpirationDate = hasExpirationDate)
        downloadsDao.updateProgressById(id, 2, percentDownloaded)
        notifyDownloadsChanged()
        if (DebugLog.isEnabled()) DebugLog.d(
                DownloadsManager::class.java.name,
                "startContentLoading service != null: ${mediaStorageService != null}, url: $url"
        )
        mediaStorageService?.startLoading(url, id)
    }

    /**
     * Here videoQuality is used as an index into trackList, the storage paths chosen by
     * findIndexWithSpace. A negative value means no storage has room, reported as
     * NOT_ENOUGH_SPACE. A negative closestBitrateIndex is reported as UNKNOWN.
     */
    private suspend fun startPreparedServiceDownload(
            trackInfo: Array<PlayerTrackInfo>,
            trackList: List<String>,
            item: LoadingItem,
            videoQuality: Int,
            closestBitrateIndex: Int
    ) {
        if (videoQuality < 0) {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
        } else if (closestBitrateIndex < 0) {
            handleStorageError(DownloadErrorType.UNKNOWN)
        } else {
            val size = trackInfo[closestBitrateIndex].size
            val bitrate = trackInfo[closestBitrateIndex].bitrate
            val width = trackInfo[closestBitrateIndex].width
            mediaStorageService?.selectTrack(videoQuality, bitrate)
            // The chosen storage path and the selected track's size become the loading item's path
            // and size, so later progress and space checks use them.
            loadingItem = item.copy(path = trackList[videoQuality], sizeInMb = size)

            val bytes = DownloadSize.fromMegabytes(size).inBytes()
            downloadsDao.updateBytes(item.id, trackList[videoQuality], bytes, width)
            notifyDownloadsChanged()
        }
    }

    private fun stopAllDownloads() {
        // The id is captured from the current item before loadingItem is cleared below. The status
        // is only rewritten to 1 if the stored state is still IN_PROGRESS.
        loadingItem?.let {
            launchIo {
                val item = getDownloadItem(it.id)
                if (item?.downloadInfo?.state == DownloadInfo.State.IN_PROGRESS) {
                    downloadsDao.updateStatusCode(it.id, 1)
                    notifyDownloadsChanged()
                }
            }
        }
        mediaStorageService?.stopLoading()
        loadingItem = null
    }

    /**
     * Reads the expiry from the first storage track info and treats mExpirationDate as seconds
     * from now. For example, 86400 gives now plus 86,400,000 ms. The result is null when the
     * service is unbound or has no track infos.
     */
    private suspend fun getExpirationDateFromPlayer(id: String): Date? =
            withContext(Dispatchers.IO) {
                mediaStorageService?.getStorageTrackInfos(id)?.firstOrNull()?.let { info ->
                    val expiresInSeconds = info.mExpirationDate.toLong()
                    Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresInSeconds))
                }
            }

    private suspend fun getStoredDownloads(): List<DownloadItem> =
            downloadsDao.getStored(UserInfo.profile?.id)

    /**
     * Walks the download directory and returns the path of the first .m3u8 file found. The first()
     * calls throw NoSuchElementException when no playlist or no vsp.m3u8 exists.
     */
    @Throws(FileNotFoundException::class)
    private fun getPathSp(path: String): String {
        val zeroSegmentName = "segment-0.ts"
        val file = File(path)
        val listFile = file.walk().filter { it.isFile && it.extension == "m3u8" }.first()
        val listFileVsp = file.walk().filter { it.name == "vsp.m3u8" }
        val zeroSegments = file.walk().filter { it.name == zeroSegmentName }
        val tempFile = File("$path/vsp1.m3u8")
        val lines = ArrayList<String>()
        listFileVsp.first().bufferedReader().use { reader ->
            reader.lineSequence().forEach { lines.add(it) }
        }
        // Matches only a line that equals the segment name exactly.
        val hasZeroSegmentEntry = lines.lastOrNull { it == zeroSegmentName } != null
        // Rewrites the playlist when it lists a first segment that is missing on disk
        if (zeroSegments.count() == 0 && hasZeroSegmentEntry) {
            // The list shifts after the first removal, so removing index 5 twice drops the sixth
            // and seventh original lines.
            lines.removeAt(5)
            lines.removeAt(5)
            tempFile.bufferedWriter().use { writer ->
                lines.forEach { line ->
                    writer.write(line)
                    writer.newLine()
                }
            }
            // The original playlist is deleted before the rewritten temp file is renamed into its
            // place.
            listFileVsp.first().delete()
            tempFile.renameTo(File("$path/vsp.m3u8"))
        }
        return listFile.path
    }

    /**
     * Picks the widest track not wider than the preferred quality's maxWidth, or index 0 if every
     * track is wider. For widths [640, 1280, 1920] with maxWidth 1280, the result is index 1.
     */
    private fun getPreferredTrackIndex(trackInfos: Array<PlayerTrackInfo>): Int {
        val quality: DownloadQuality = DownloadQualityPreference.value
        return trackInfos.asSequence()
                .withIndex()
                .filter { it.value.width <= quality.maxWidth }
                .maxByOrNull { it.value.width }
                ?.index ?: 0
    }

    /**
     * Prefers the requested storage if it has deltaSize bytes free, otherwise returns the first
     * storage that does, and -1 if none does or the list is empty. With free space [1 GB, 5 GB], a
     * 2 GB need and trackIndex 0, it returns 1.
     */
    private fun findIndexWithSpace(
            trackList: List<String>,
            trackIndex: Int,
            deltaSize: Long
    ): Int {
        if (trackList.isEmpty()) {
            return -1
        }
        val freeSpaces = trackList.map { StorageHelper.getFreeSpace(it) }
        if (trackIndex < freeSpaces.size && freeSpaces[trackIndex] >= deltaSize) {
            return trackIndex
        }
        return freeSpaces.withIndex().firstOrNull { it.value >= deltaSize }?.index ?: -1
    }

    private suspend fun handleErrorAndStopDownloads(
            id: String,
            errorType: DownloadErrorType = DownloadErrorType.UNKNOWN
    ) {
        // The when is exhaustive over the enum, so a new error type must be given a status code
        // here before this compiles.
        downloadsDao.updateStatusCode(
                id,
                when (errorType) {
                    DownloadErrorType.CONTENT_UNAVAILABLE -> -7
                    DownloadErrorType.MEDIA_UNMOUNTED -> -3
                    DownloadErrorType.NOT_ENOUGH_SPACE -> -5
                    DownloadErrorType.UNKNOWN,
                    DownloadErrorType.NEED_PURCHASE -> -1
                }
        )
        notifyDownloadsChanged()
        DownloadErrorsNotifier.onError(errorType)
        // stopAllDownloads clears loadingItem, which lets a following resumeNextDownloadIfNeeded
        // start another item.
        stopAllDownloads()
    }

    /**
     * Zeroes the recorded size, then fails the current item and restarts the queue; with no
     * current item it does nothing.
     */
    private suspend fun handleStorageError(errorType: DownloadErrorType) {
        loadingItem = loadingItem?.copy(sizeInMb = 0)
        loadingItem?.let {
            handleErrorAndStopDownloads(it.id, errorType)
            resumeNextDownload()
        }
    }

    private fun hasEnoughSpace(
            size: Int,
            percentDownloaded: Int,
            trackList: List<String>,
            trackIndex: Int
    ): Boolean {
        // Bytes still to download. For example, 1000 MB at 40% gives 1,048,576,000 × 60 / 100 =
        // 629,145,600. The result is true only when the requested storage itself has that much
        // room; another storage qualifying still returns false.
        val dStorage = (size * 1024L * 1024L * (100 - percentDownloaded)) / 100
        return findIndexWithSpace(trackList, trackIndex, dStorage) == trackIndex
    }

    /**
     * Launches operations which store state of download and change [mediaStorageService] state
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun launchIo(block: suspend () -> Unit) {
        // GlobalScope ties these coroutines to no lifecycle, so they keep running until the block
        // finishes.
        GlobalScope.launch(exceptionHandler + Dispatchers.IO) { block() }
    }

    private suspend fun loadStreamAndStartContentLoading(id: String, item: DownloadItem) {
        withContext(Dispatchers.IO) {
            // Any exception from the repository becomes null here and is reported as
            // CONTENT_UNAVAILABLE.
            val stream = runCatching { streamRepository.getDownloadStream(id) }.getOrNull()
            if (stream == null) {
                handleErrorAndStopDownloads(id, DownloadErrorType.CONTENT_UNAVAILABLE)
            } else {
                startContentLoading(
                        id,
                        stream.url,
                        item.downloadInfo.percentDownloaded,
                        stream.hasExpirationDate
                )
            }
        }
    }

    private fun notifyDownloadsChanged() {
        DownloadsChangeNotifier.notifyChanged()
    }

    /**
     * Resumes an item that already has a storage path, which must still be among the mounted
     * paths. An exact size match is tried first, then the nearest track. For example, at 500 MB
     * and 40% with the nearest track at 520 MB, the storage search needs 520 MiB minus 200 MiB in
     * bytes.
     */
    private suspend fun continuePreparedDownload(item: LoadingItem, trackInfos: Array<PlayerTrackInfo>) {
        val storages = StorageMountManager.getStoragePaths()
        val storageIndex = storages.indexOf(item.path)
        if (storageIndex < 0) {
            handleStorageError(DownloadErrorType.MEDIA_UNMOUNTED)
            return
        }
        val percentDownload = item.percentDownload
        val sizeInMb = item.sizeInMb
        val exactTrackIndex = findClosestTrackIndex(sizeInMb, trackInfos, 0)
        val trackIndex = exactTrackIndex.takeIf { it >= 0 }
                ?: findClosestTrackIndex(sizeInMb, trackInfos, Int.MAX_VALUE)
        val newStorageIndex = if (exactTrackIndex == trackIndex) {
            storageIndex
        } else {
            findIndexWithSpace(
                    storages,
                    storageIndex,
                    trackInfos[trackIndex].size * 1024L * 1024L - sizeInMb * 1024L * 1024L * percentDownload / 100
            )
        }
        // The space check uses the original storage and the original size, not newStorageIndex.
        if (hasEnoughSpace(sizeInMb, percentDownload, storages, storageIndex)) {
            startPreparedServiceDownload(trackInfos, storages, item, newStorageIndex, trackIndex)
        } else {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
        }
    }

    private suspend fun startNewDownload(item: LoadingItem, trackInfos: Array<PlayerTrackInfo>) {
        val storages = StorageMountManager.getStoragePaths()
        // Uses the first storage of the preferred type, otherwise the last one. With no storages
        // the index becomes -1, findIndexWithSpace returns -1, and the download fails with
        // NOT_ENOUGH_SPACE.
        val storageIndex = storages
                .indexOfFirst { StorageHelper.getStorageType(it) == PreferredStorage.value }
                .takeIf { it != -1 } ?: (storages.size - 1)
        val trackIndex = getPreferredTrackIndex(trackInfos)
        startPreparedServiceDownload(
                trackInfos,
                storages,
                item,
                findIndexWithSpace(storages, storageIndex, trackInfos[trackIndex].size * 1024L * 1024L),
                trackIndex
        )
    }

    /**
     * Keeps the service and immediately tries the queue; any failure is only logged.
     */
    private suspend fun onServiceConnected(service: VokaTvMediaStorageService) {
        try {
            mediaStorageService = service
            resumeNextDownload()
        } catch (e: Throwable) {
            DebugLog.error(this, e)
        }
    }

    private fun stopForegroundService() {
        mediaStorageService?.stopForegroundNotification()
    }

    /**
     * Always stops the current download first, even when it then returns because the service is
     * unbound or the connection is invalid. includeFailed is passed to the DAO query that picks
     * the next item.
     */
    private suspend fun resumeNextDownload(includeFailed: Boolean = false) {
        stopAllDownloads()
        val service = mediaStorageService ?: return
        if (!isConnectionValid) {
            DebugLog.log(this, "connection not valid", "mylog")
            return
        }
        val info = downloadsDao.getNextItemToDownload(includeFailed, UserInfo.profile?.id)
        val item = info?.let { downloadsDao.getItemById(it.id, UserInfo.profile?.id) }
        DebugLog.log(this, "info=", info, "item=", item, "mylog")
        if (info == null || item == null) {
            stopForegroundService()
            return
        }
        DebugLog.log(this, "resumeNextDownload 1", "mylog")
        service.registerDownloadListener(downloadListener)
        // The size comes from the stored item in megabytes, or 0 when unknown. A path that is null
        // or blank later routes serviceOnPrepared to startNewDownload.
        loadingItem = LoadingItem(
                info.id,
                info.downloadInfo.path,
                info.downloadInfo.size?.inMegabytes()?.toInt() ?: 0,
                info.downloadInfo.percentDownloaded
        )
        downloadsDao.updateStatusCode(info.id, 2)
        notifyDownloadsChanged()
        // The notification is set up before the stream is requested, so the foreground
        // notification shows even if the stream lookup then fails.
        service.setNotificationContent(getNotificationTitle(item), null)
        service.setContentIntent(createPendingIntent(service))
        service.startForegroundNotification()
        DebugLog.log(this, "resumeNextDownload 2", "mylog", "loadingItem =", loadingItem)
        if (loadingItem != null) {
            loadStreamAndStartContentLoading(info.id, item)
        }
    }

    /**
     * Exhaustive over the DownloadItem subtypes. When there is no subtitle, the title is followed
     * by a single trailing space.
     */
    private fun getNotificationTitle(item: DownloadItem): String = when (item) {
        is DownloadItem.Movie -> item.name
        is DownloadItem.Episode -> {
            val resources = TvApplication.instance.resources
            "${item.title} ${item.getSubtitle(resources) ?: ""}"
        }
        is DownloadItem.AudioshowPart -> {
            val resources = TvApplication.instance.resources
            "${item.title} ${item.getSubtitle(resources) ?: ""}"
        }
    }

    /**
     * Fills a missing path from the stored item and caches it in loadingItem. It returns true only
     * when free space is exactly zero bytes, and false when no path is known.
     */
    private suspend fun checkIfNoMemoryLeft(): Boolean {
        val item = loadingItem ?: return false
        val path = if (item.path.isNullOrBlank()) {
            getDownloadItem(item.id)?.downloadInfo?.path
        } else {
            item.path
        }
        if (path.isNullOrBlank()) {
            return false
        }
        loadingItem = item.copy(path = path)
        return StorageHelper.getFreeSpace(path) == 0L
    }

    private suspend fun resumeNextDownloadIfNeeded(includeFailed: Boolean = false) {
        DebugLog.log(this, "resumeNextDownloadIfNeeded", "mylog")
        if (loadingItem == null) {
            DebugLog.log(this, "call resumeNextDownload", "mylog")
            resumeNextDownload(includeFailed)
        }
    }

    /**
     * Builds an activity intent with no target, using request code 0. FLAG_UPDATE_CURRENT combined
     * with the immutable flag reuses any matching PendingIntent.
     */
    private fun createPendingIntent(context: VokaTvMediaStorageService): PendingIntent {
        val nullIntent = Intent()
        return PendingIntent.getActivity(
                context,
                0,
                nullIntent,
                PendingIntentFlags.immutable() or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private suspend fun serviceOnError(code: Int) {
        val id = loadingItem?.id ?: return
        // Only code -2001 is counted and retried; any other code fails the item at once.
        val isNetworkError = code == -2001
        if (isNetworkError) {
            failureCount++
        }
        // Below ten such errors, loadingItem stays set, so the resumeNextDownloadIfNeeded call
        // below does nothing. On the tenth, the item is failed, which clears loadingItem so the
        // queue moves on.
        if (!isNetworkError || failureCount == 10) {
            handleErrorAndStopDownloads(id)
            failureCount = 0
        }
        resumeNextDownloadIfNeeded()
    }

    private suspend fun serviceOnPrepared() {
        failureCount = 0
        val item = loadingItem ?: return
        // A throwing getTrackInfos is treated like an empty result, which fails the item.
        val trackInfos = runCatching {
            mediaStorageService?.getTrackInfos() ?: emptyArray()
        }.getOrDefault(emptyArray())
        val hasNoPath = item.path.isNullOrBlank()
        if (trackInfos.isNotEmpty()) {
            if (hasNoPath) {
                startNewDownload(item, trackInfos)
            } else {
                continuePreparedDownload(item, trackInfos)
            }
            return
        }
        // With no tracks to choose from, the item is marked failed and the next queued item is
        // started.
        handleErrorAndStopDownloads(item.id)
        resumeNextDownload()
    }

    private suspend fun serviceOnProgress(percent: Int) {
        val item = loadingItem ?: return
        // The percent is written for the id captured at entry, before checking that loadingItem
        // still refers to the same item.
        downloadsDao.updatePercent(item.id, percent)
        notifyDownloadsChanged()
        val current = loadingItem?.takeIf { it.id == item.id } ?: return
        loadingItem = current.copy(percentDownload = percent)
        // At 100%, the stored expiry becomes the earlier of the player's expiry and the item's
        // expiresAt. If neither exists it stays null. Status 4 is written, and the queue moves on.
        if (percent == 100) {
            val playerExpiresAt = if (item.hasExpirationDate) {
                getExpirationDateFromPlayer(item.id)
            } else {
                null
            }
            val expiresAt = listOfNotNull(playerExpiresAt, item.expiresAt).minOrNull()
            downloadsDao.updateDownloadState(
                    id = item.id,
                    statusCode = 4,
                    expiresAt = expiresAt,
                    playerExpiresAt = playerExpiresAt
            )
            notifyDownloadsChanged()
            loadingItem = null
            resumeNextDownload()
            return
        }
        // The free-space check starts only past 5%.
        if (percent > 5 && checkIfNoMemoryLeft()) {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
            return
        }
        // The progress is shown in megabytes. For example, 40% of 500 MB is reported as 200 of
        // 500.
        mediaStorageService?.updateNotificationProgress(percent * item.sizeInMb / 100, item.sizeInMb)
    }

    suspend fun getAllDownloads(): List<DownloadItem> =
            downloadsDao.getAll(UserInfo.profile?.id)

    fun observeAllDownloads(): Flow<List<DownloadItem>> =
            downloadsDao.observeAll(UserInfo.profile?.id)

    /**
     * An empty id list returns an empty map without calling the repository.
     */
    suspend fun getContentAccessesByIds(ids: List<String>, profileId: String?): Map<String, AccessItem> =
            if (ids.isEmpty()) {
                emptyMap()
            } else {
                accessesRepository.getContentAccesses(ids, profileId)
            }

    suspend fun getContentAccesses(
            items: List<DiffListItem>,
            profileId: String? = UserInfo.profile?.id
    ): Map<String, AccessItem> = getContentAccessesByIds(items.map { it.id }, profileId)

    /**
     * Same DAO query as getDownloadItem, scoped to the current profile.
     */
    suspend fun getDownloadById(id: String): DownloadItem? =
            downloadsDao.getItemById(id, UserInfo.profile?.id)

    suspend fun getDownloadItem(id: String): DownloadItem? =
            downloadsDao.getItemById(id, UserInfo.profile?.id)

    /**
     * Children of other types that share the parent id are dropped by the safe cast.
     */
    suspend fun getEpisodes(seriesId: String): List<DownloadItem.Episode> =
            downloadsDao.getByParentId(seriesId, UserInfo.profile?.id)
                    .mapNotNull { it as? DownloadItem.Episode }

    suspend fun getParts(showId: String): List<DownloadItem.AudioshowPart> =
            downloadsDao.getByParentId(showId, UserInfo.profile?.id)
                    .mapNotNull { it as? DownloadItem.AudioshowPart }

    /**
     * Passes the stored sizes grouped by path so StorageHelper can report per-storage usage.
     */
    suspend fun getStorageInfos(): List<StorageInfo> =
            StorageHelper.getStorageInfos(downloadsDao.getSizesByPath())

    /**
     * Returns null unless the item is completed. Resolving the URL may rewrite the vsp playlist on
     * disk as a side effect. A missing license URL or DRM type becomes an empty string.
     */
    @Throws(FileNotFoundException::class)
    suspend fun getStreamIfDownloaded(id: String): StreamItem? {
        val item = getDownloadById(id)?.takeIf { it.downloadInfo.isCompleted } ?: return null
        val path = item.downloadInfo.path + "/storage/" + item.id
        val watchProgress = item.downloadInfo.watchProgress
        val url = getPathSp(path)
        return StreamItem(
                url,
                item.streamInfo.licenseUrl ?: "",
                watchProgress,
                null,
                item.streamInfo.drmType ?: "",
                null,
                null,
                null,
                null,
                null,
                true
        )
    }

    fun observeStoredDownloads(): Flow<List<DownloadItem>> =
            downloadsDao.observeStored(UserInfo.profile?.id)

    /**
     * Fire-and-forget: the caller is not told when the write finishes. The position is widened to
     * Long for the DAO.
     */
    fun handleWatchCompleted(id: String, watchProgressMs: Int) {
        launchIo {
            downloadsDao.updateWatchProgress(id, watchProgressMs.toLong())
            notifyDownloadsChanged()
        }
    }

    suspend fun pauseDownload(id: String) {
        pauseDownloads(listOf(id))
    }

    /**
     * Ignored entirely until the service is bound. The live download is stopped only if it is
     * among the ids, then the rows are paused and the queue checked.
     */
    suspend fun pauseDownloads(ids: List<String>) {
        if (mediaStorageService == null) return
        if (ids.isEmpty()) return
        withContext(Dispatchers.IO) {
            if (loadingItem?.id in ids) {
                stopAllDownloads()
            }
            downloadsDao.pause(ids)
            notifyDownloadsChanged()
            resumeNextDownloadIfNeeded()
        }
    }

    suspend fun queueOrStartAudioShowPartDownload(part: AudioshowDetailsItem.Part) {
        // Skips parts that already have download info or are not downloadable.
        if (!(part.downloadInfo == null && part.downloadable)) return
        trackEvent(createDownloadEvent(ResourceType.AUDIOSHOW, part.showName))
        downloadsDao.addAudioshowPart(part)
        notifyDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    /**
     * Only eligible parts are stored, and a single analytics event is sent, using the first part's
     * show name.
     */
    suspend fun queueOrStartAudioShowPartsDownload(parts: List<AudioshowDetailsItem.Part>) {
        val toDownload = parts.filter { it.downloadInfo == null && it.downloadable }
        if (toDownload.isEmpty()) return
        trackEvent(createDownloadEvent(ResourceType.AUDIOSHOW, toDownload.first().showName))
        for (part in toDownload) {
            downloadsDao.addAudioshowPart(part)
        }
        notifyDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartEpisodeDownload(item: ShortEpisodeItem) {
        trackEvent(
                createDownloadEvent(
                        ResourceType.SERIES,
                        item.seriesName,
                        item.seasonNumber to item.episodeNumber
                )
        )
        // The expiration is computed from the item's storage time in days when it is enqueued.
        val expiresAt = StorageTimeUtils.calculateExpirationTime(item.storageTimeInDays)
        downloadsDao.addEpisode(item, expiresAt)
        notifyDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    /**
     * Sends one analytics event and one change notification per episode, then checks the queue
     * once.
     */
    suspend fun queueOrStartEpisodesDownload(items: List<ShortEpisodeItem>) {
        if (items.isEmpty()) return
        for (item in items) {
            trackEvent(
                    createDownloadEvent(
                            ResourceType.SERIES,
                            item.seriesName,
                            item.seasonNumber to item.episodeNumber
                    )
            )
            val expiresAt = StorageTimeUtils.calculateExpirationTime(item.storageTimeInDays)
            downloadsDao.addEpisode(item, expiresAt)
            notifyDownloadsChanged()
        }
        resumeNextDownloadIfNeeded()
    }

    suspend fun queueOrStartMovieDownload(item: MovieDetailsItem) {
        trackEvent(createDownloadEvent(ResourceType.MOVIE, item.info.name))
        val expiresAt = StorageTimeUtils.calculateExpirationTime(item.info.storageTime)
        downloadsDao.addMovie(item, expiresAt)
        notifyDownloadsChanged()
        resumeNextDownloadIfNeeded()
    }

    /**
     * Only active stored downloads are considered. With forceUpdate, their expirations are
     * refreshed before accesses are fetched. Listeners are notified even when the map is empty.
     */
    suspend fun refreshDownloadedContentAccesses(
            profileId: String? = UserInfo.profile?.id,
            forceUpdate: Boolean = false
    ): Map<String, AccessItem> {
        val downloaded = getStoredDownloads().filter { it.downloadInfo.isActive }
        val accesses = withContext(Dispatchers.IO) {
            if (forceUpdate) {
                refreshExpirationTimeFor(downloaded)
            }
            getContentAccesses(downloaded, profileId)
        }
        notifyDownloadsChanged()
        return accesses
    }

    suspend fun refreshDownloadedContentExpiration() {
        val downloaded = downloadsDao.getStored(UserInfo.profile?.id)
                .filter { it.downloadInfo.isActive }
        refreshExpirationTimeFor(downloaded)
    }

    suspend fun refreshExpirationTimeFor(item: DownloadItem) {
        refreshExpirationTimeFor(listOf(item))
    }

    /**
     * Only items with no access expiry, or with an expiration date that has passed, are refreshed,
     * and only those the access map marks as allowed. Each allowed item costs one repository call
     * for its storage time.
     */
    suspend fun refreshExpirationTimeFor(items: List<DownloadItem>) {
        val toRefresh = items.filter {
            it.downloadInfo.accessExpiresAt == null ||
                    (it.downloadInfo.hasExpirationDate && it.downloadInfo.isExpired)
        }
        if (toRefresh.isEmpty()) return
        val accesses = getContentAccesses(toRefresh, UserInfo.profile?.id)
        val allowed = accesses.filterValues { it.allowed }
        for (item in toRefresh.filter { allowed.containsKey(it.id) }) {
            val storageTime = when (item) {
                is DownloadItem.Movie -> moviesRepository.movieStorageTime(item.id)
                is DownloadItem.Episode -> seriesRepository.episodeStorageTime(item.id)
                is DownloadItem.AudioshowPart -> audioshowRepository.audioshowPartStorageTime(item.id)
            }
            val currentExpiresAt = item.downloadInfo.expiresAt
            val newExpiresAt = Date(StorageTimeUtils.calculateExpirationTime(storageTime))
            // The new expiry is never later than the current one. For example, a current expiry in
            // 3 days and a new one in 30 days keeps 3 days.
            val expiresAt = currentExpiresAt?.let { DateUtils.earliest(newExpiresAt, it) } ?: newExpiresAt
            accessDao.updateExpiresAt(expiresAt, item.id, UserInfo.profile?.id)
            notifyDownloadsChanged()
        }
    }

    suspend fun resumeDownload(id: String) {
        resumeDownloads(listOf(id))
    }

    /**
     * Unlike pauseDownloads, this does not check for a bound service. An empty list still notifies
     * listeners and checks the queue.
     */
    suspend fun resumeDownloads(ids: List<String>) {
        withContext(Dispatchers.IO) {
            downloadsDao.resume(ids)
            notifyDownloadsChanged()
            resumeNextDownloadIfNeeded()
        }
    }

    fun createDownloadController(contentId: String): DownloadController =
            ContentDownloadController(this, contentId)

    /**
     * The live download is stopped before its content is deleted. If the service is unbound, only
     * the row is removed.
     */
    suspend fun deleteDownload(id: String) {
        withContext(Dispatchers.IO) {
            if (loadingItem?.id == id) {
                stopAllDownloads()
            }
            mediaStorageService?.deleteContent(id)
            downloadsDao.deleteById(id)
            notifyDownloadsChanged()
            resumeNextDownloadIfNeeded()
        }
    }

    suspend fun deleteDownloads(ids: List<String>) {
        withContext(Dispatchers.IO) {
            if (loadingItem?.id in ids) {
                stopAllDownloads()
            }
            ids.forEach { mediaStorageService?.deleteContent(it) }
            downloadsDao.deleteByIds(ids)
            notifyDownloadsChanged()
            resumeNextDownloadIfNeeded()
        }
    }

    companion object

    /**
     * A snapshot of the item being downloaded. path is null until a storage is chosen, sizeInMb is
     * 0 when unknown, and percentDownload follows progress callbacks.
     */
    data class LoadingItem(
            val id: String,
            val path: String?,
            val sizeInMb: Int,
            val percentDownload: Int,
            val hasExpirationDate: Boolean = false,
            val expiresAt: Date? = null
    )

    private inner class TalneMexMediaStorageServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // A binder of any other type is ignored, leaving mediaStorageService null.
            val storageService = (service as? VokaTvMediaStorageService.StorageBinder)?.getService()
            if (storageService != null) {
                launchIo { this@DownloadsManager.onServiceConnected(storageService) }
            }
        }

        /**
         * Clears only the current item. The old service reference is kept, so later calls still go
         * to it.
         */
        override fun onServiceDisconnected(className: ComponentName) {
            loadingItem = null
        }
    }
}
