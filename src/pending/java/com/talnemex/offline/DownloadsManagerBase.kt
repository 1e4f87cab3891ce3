/*
 * Runs an offline download queue one item at a time on top of a bound media storage service, and
 * only downloads when the current connection is allowed by the Wi-Fi-only preference. Once the
 * service connects, resumeNextDownload takes the next queued entry from storage, records it in
 * loadingItem, shows a notification and asks the subclass to load the stream. The service then
 * reports back through serviceOnPrepared, serviceOnProgress and serviceOnError, which pick a track
 * and a storage volume, save progress, and move to the next entry when one finishes or fails.
 * loadingItem marks the active download: clearing it is what lets resumeNextDownloadIfNeeded start
 * another, and all stored changes go through updateInfo, which also fires onDownloadsChanged.
 */
package com.talnemex.offline

import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.kotlin.extensions.rx.subscribeBy
import by.a1.commonUtils.managers.StorageMountManager
import by.a1.common.player.track.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import by.a1.common.offline.VokaTvMediaStorageService as TalneMexMediaStorageService
import com.talnemex.offline.utils.StorageInfo
import by.a1.common.offline.StorageUtils
import com.talnemex.tools.preferences.BooleanPreference
import com.talnemex.utils.LogTv
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the storage, the notification title and intent, the track choice, the error
 * display and the stream loading for item type TItem.
 */
abstract class DownloadsManagerBase<TItem : Any>(
    application: Application,
    private val wiFiOnlyPreference: BooleanPreference
) {
    /**
     * Failures in coroutines started by launchIo are logged here instead of going unhandled.
     */
    private val coroutineExceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        LogTv.e(this, throwable)
    }

    /**
     * Read only at the start of resumeNextDownload, so a change in connectivity neither stops a
     * running download nor starts a new one by itself.
     */
    private var isValidConnection: Boolean

    /**
     * The one download in progress; null means idle, and several methods compare its id with the
     * ids passed in.
     */
    private var loadingItem: LoadingItem? = null
    /**
     * Set only in onServiceConnected; until then service calls are skipped through safe calls and
     * pauseDownloads returns early.
     */
    private var service: TalneMexMediaStorageService? = null
    /**
     * Counts repeated -2001 errors from the service; reset on a successful prepare and when the
     * limit is reached.
     */
    private var deviceProvisionErrorsCount = 0
    private val downloadListener = DownloadListener(this)

    private val serviceConnection = TalneMexMediaStorageServiceConnection()

    /**
     * BIND_AUTO_CREATE creates the service if needed; queue processing begins only once the
     * binding reports a connection.
     */
    init {
        application.bindService(
            Intent(application, TalneMexMediaStorageService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )

        isValidConnection = isValidConnectionStatus(ConnectionManager.getStatus())
        ConnectionManager.observeConnection().subscribeBy { isValidConnection = isValidConnectionStatus(it) }
    }

    protected abstract fun buildNotificationTitle(data: TItem): String?

    protected abstract fun getPreferredTrackIndex(info: Array<PlayerTrackInfo>): Int

    protected abstract fun createDownloadingNotificationIntent(service: TalneMexMediaStorageService): PendingIntent

    protected abstract suspend fun loadStreamAndStartContentLoading(id: String, item: TItem)

    protected open fun onDownloadsChanged() = Unit

    protected abstract val storage: DownloadsInfoStorageBase<TItem>

    protected abstract fun showDownloadErrorIfPossible(type: DownloadErrorType, message: String?)

    suspend fun getDownload(id: String): TItem? = storage.selectById(id)

    suspend fun getDownloadInfo(id: String): DownloadInfo? = storage.selectInfoById(id)

    /**
     * Snapshot of the active download; a null or blank path means no storage was chosen yet, so
     * serviceOnPrepared treats it as a new download, while sizeInMb and percentDownload estimate
     * the bytes still needed.
     */
    data class LoadingItem(
        val id: String,
        val path: String?,
        val sizeInMb: Int,
        val percentDownload: Int,
        val hasExpirationDate: Boolean = false
    )

    private inner class TalneMexMediaStorageServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // A binder of another type leaves service null, so no download ever starts.
            val serviceBinder = service as? TalneMexMediaStorageService.LocalBinder
            val serviceObject = serviceBinder?.service ?: return
            // Runs on the IO dispatcher because resumeNextDownload reads from storage.
            launchIo { this@DownloadsManagerBase.onServiceConnected(serviceObject) }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            // Only the marker is cleared; the service field keeps its old reference.
            loadingItem = null
        }
    }

    /**
     * The service is reset first when the target is the active download, then the next entry is
     * started, which only happens if nothing is loading.
     */
    suspend fun deleteDownload(id: String) = withContext(Dispatchers.IO) {
        if (loadingItem?.id == id) {
            stopAllDownloads()
        }
        service?.removeDownload(id)
        storage.delete(id)
        onDownloadsChanged()
        resumeNextDownloadIfNeeded()
        Unit
    }

    /**
     * Unlike deleteDownload, the queue is resumed only when the active download was among the ids;
     * an unrelated running download simply continues.
     */
    suspend fun deleteDownloads(ids: List<String>) = withContext(Dispatchers.IO) {
        val stopLoading = loadingItem?.id in ids
        if (stopLoading) {
            stopAllDownloads()
        }
        ids.forEach {
            service?.removeDownload(it)
            storage.delete(it)
        }
        onDownloadsChanged()
        if (stopLoading) {
            resumeNextDownloadIfNeeded()
        }
    }

    suspend fun pauseDownload(id: String) = pauseDownloads(listOf(id))

    suspend fun pauseDownloads(ids: List<String>) {
        // Without a bound service or with an empty list nothing is stored, not even the new state.
        val service = service ?: return
        if (ids.isEmpty()) return
        withContext(Dispatchers.IO) {
            ids.forEach {
                updateInfo(it, state = 3)
            }
            // Only pausing the active download resets the service and moves to the next entry;
            // otherwise only the stored state changes.
            if (loadingItem?.id in ids) {
                service.resetDownload()
                loadingItem = null
                resumeNextDownload()
            }
        }
    }

    suspend fun resumeDownload(id: String) = resumeDownloads(listOf(id))

    /**
     * If a download is already running, the resumed entries are just marked and wait for a later
     * resumeNextDownload.
     */
    suspend fun resumeDownloads(ids: List<String>) = withContext(Dispatchers.IO) {
        ids.forEach {
            updateInfo(it, state = 1)
        }
        resumeNextDownloadIfNeeded()
    }

    /**
     * Exceptions are logged and swallowed, so a failed start leaves the service set but nothing
     * loading.
     */
    private suspend fun onServiceConnected(service: TalneMexMediaStorageService) {
        try {
            this.service = service
            resumeNextDownload()
        } catch (e: Throwable) {
            LogTv.e(this, e)
        }
    }

    fun createPlayerEventsListener(contentId: String): IMediaPlayerEventsListener =
        LocalWatchProgressUpdater(this, contentId)

    /**
     * Example: CONNECTED_WIFI is always valid; any other status except DISCONNECTED is valid only
     * while the Wi-Fi-only preference is false.
     */
    private fun isValidConnectionStatus(status: ConnectionStatus) =
        status != ConnectionStatus.DISCONNECTED && (status == ConnectionStatus.CONNECTED_WIFI || !isWiFiOnly())

    private fun isWiFiOnly(): Boolean = wiFiOnlyPreference.value

    /**
     * Called by the subclass while loading the stream; the copy does nothing when loadingItem is
     * null, and null is returned when no service is bound. The preparation result arrives later
     * through serviceOnPrepared.
     */
    suspend fun startContentLoading(id: String, url: String, watchedMs: Int, hasExpirationDate: Boolean): Unit? {
        loadingItem = loadingItem?.copy(hasExpirationDate = hasExpirationDate)
        updateInfo(id = id, watchedMs = watchedMs)
        return service?.setDataSourceAndPrepareAcync(url, id)
    }

    /**
     * Check if there are any resumed new downloads and not depends on state of the service
     * If there are any new download - launch a sequence
     * else release the service
     */
    private suspend fun resumeNextDownload() {
        // Always stops and clears any current download first, so calling this also restarts the
        // queue from storage's next entry.
        stopAllDownloads()
        val service = service ?: return
        // Returns with loadingItem null; nothing here retries when the connection becomes valid.
        if (!isValidConnection) {
            LogTv.d(this, "connection not valid", "mylog")
            return
        }

        val queuedInfo = storage.getNextFromQueue()
        val queuedItem = queuedInfo?.let { storage.selectById(it.id) }
        LogTv.d(this, "info=", queuedInfo, "item=", queuedItem, "mylog")
        // An empty queue, or an entry whose item is gone, releases the service instead of starting
        // anything.
        if (queuedInfo == null || queuedItem == null) {
            release()
            return
        }
        LogTv.d(this, "resumeNextDownload 1", "mylog")

        service.setDownloadListener(downloadListener)

        val id = queuedInfo.id
        loadingItem = LoadingItem(
            id = id,
            path = queuedInfo.path,
            sizeInMb = queuedInfo.size?.mb?.toInt() ?: 0,
            percentDownload = queuedInfo.percentsDownloaded
        )

        // The chosen entry is marked with state 2 before its stream is loaded.
        updateInfo(id, state = 2)

        val title = buildNotificationTitle(queuedItem)
        service.setNotificationTitle(title, null)
        service.setNotificationIntent(createDownloadingNotificationIntent(service))
        service.showNotification()

        LogTv.d(this, "resumeNextDownload 2", "mylog", "loadingItem =", loadingItem)

        if (loadingItem != null) {
            loadStreamAndStartContentLoading(id, queuedItem)
        }
    }

    private fun release() {
        service?.release()
    }

    /**
     * Lets callers ask for the next download without interrupting one that is already running.
     */
    protected suspend fun resumeNextDownloadIfNeeded() {
        LogTv.d(this, "resumeNextDownloadIfNeeded", "mylog")
        if (loadingItem == null) {
            LogTv.d(this, "call resumeNextDownload", "mylog")
            resumeNextDownload()
        }
    }

    /**
     * The player's expiration is seconds from now, so 86400 becomes the current time plus
     * 86,400,000 ms; null when there is no service, no track or no expiration.
     */
    private suspend fun getExpirationDateFromPlayer(id: String): Date? {
        return withContext(Dispatchers.IO) {
            service?.getStorageTrackById(id)?.firstOrNull()?.mExpirationDate?.let {
                Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(it.toLong()))
            }
        }
    }

    /**
     * Falls back to the stored path when loadingItem has none and caches it there; true only when
     * exactly zero bytes are available, false when no path is known.
     */
    private suspend fun checkIfNoMemoryLeft(): Boolean {
        val item = loadingItem ?: return false
        val path = item.path.takeUnless { it.isNullOrBlank() } ?: getDownloadInfo(item.id)?.path
        return if (!path.isNullOrBlank()) {
            loadingItem = item.copy(path = path)
            StorageUtils.getStorageAvailableBytes(path) == 0L
        } else {
            false
        }
    }

    /**
     * Fire-and-forget on GlobalScope, not tied to any lifecycle; callers don't wait for the task.
     */
    fun launchIo(task: suspend () -> Unit) {
        GlobalScope.launch(coroutineExceptionHandler + Dispatchers.IO) {
            task()
        }
    }

    /**
     * A -2001 error is tolerated until MAX_DEVICE_PROVISION_ERRORS: with a limit of 10, the first
     * nine are only counted and the tenth marks the download failed. Any other code fails it at
     * once. After a failure loadingItem is null, so the next entry starts; after a tolerated error
     * loadingItem stays set and nothing restarts.
     */
    suspend fun serviceOnError(what: Int) {
        val failedDownloadId = loadingItem?.id ?: return
        val isDeviceProvisionError = what == -2001
        val stopCondition = if (isDeviceProvisionError) {
            ++deviceProvisionErrorsCount == MAX_DEVICE_PROVISION_ERRORS
        } else {
            true
        }
        if (stopCondition) {
            handleErrorAndStopDownloads(failedDownloadId)
            deviceProvisionErrorsCount = 0
        }
        resumeNextDownloadIfNeeded()
    }

    protected suspend fun handleErrorAndStopDownloads(
        id: String,
        type: DownloadErrorType = DownloadErrorType.UNKNOWN,
        message: String? = null
    ) {
        // Maps each error type to the state code saved for the download.
        val state = when (type) {
            DownloadErrorType.CONTENT_UNAVAILABLE -> -7
            DownloadErrorType.MEDIA_UNMOUNTED -> -3
            DownloadErrorType.NOT_ENOUGH_SPACE -> -5
            DownloadErrorType.UNKNOWN -> -1
        }
        updateInfo(id, state = state)
        showDownloadErrorIfPossible(type, message)
        // The error state is saved before stopping; callers decide whether to continue with the
        // queue.
        stopAllDownloads()
    }

    /**
     * A successful prepare resets the error counter; with tracks, a blank path starts a new
     * download and a set path continues one, and with no tracks the entry fails and the queue
     * moves on.
     */
    suspend fun serviceOnPrepared() {
        deviceProvisionErrorsCount = 0
        val currentItem = loadingItem ?: return

        val playerTrackInfo: Array<PlayerTrackInfo> = service?.tracks ?: emptyArray()
        val path = currentItem.path
        if (playerTrackInfo.isNotEmpty()) {
            if (path.isNullOrBlank()) {
                onPreparedToStartNewDownload(currentItem, playerTrackInfo)
            } else {
                onPreparedToContinueDownload(currentItem, playerTrackInfo)
            }
        } else {
            handleErrorAndStopDownloads(currentItem.id)
            resumeNextDownload()
        }
    }

    private suspend fun onPreparedToStartNewDownload(
        loadingItem: LoadingItem,
        playerTrackInfo: Array<PlayerTrackInfo>
    ) {
        // The last storage is preferred and getSufficientStorageIndex falls back to the first one
        // with room; track size is in MB, so 700 MB needs 734,003,200 bytes.
        val storages = StorageMountManager.getInstance().storages
        val sufficientStorageIndex = storages.size - 1
        val trackIndex = getPreferredTrackIndex(playerTrackInfo)
        startPreparedServiceDownload(
            playerTrackInfo = playerTrackInfo,
            storages = storages,
            loadingItem = loadingItem,
            freeStorageIndex = getSufficientStorageIndex(
                storages,
                sufficientStorageIndex,
                playerTrackInfo[trackIndex].size.toLong() * 1024L * 1024L
            ),
            trackIndex = trackIndex
        )
    }

    private suspend fun onPreparedToContinueDownload(
        loadingItem: LoadingItem,
        playerTrackInfo: Array<PlayerTrackInfo>
    ) {
        val storages = StorageMountManager.getInstance().storages
        // The saved path must equal a currently mounted storage, otherwise the download fails as
        // unmounted.
        val currentStorageIndex = storages.indexOf(loadingItem.path)
        if (currentStorageIndex < 0) {
            handleStorageError(DownloadErrorType.MEDIA_UNMOUNTED)
            return
        }
        val percentDownload = loadingItem.percentDownload
        val currentLoadingTrackSize = loadingItem.sizeInMb

        // An exact size match is tried first; if none exists, the closest size is taken, since
        // Int.MAX_VALUE accepts any difference.
        val trackIndex = findTrackIndexWithSize(
            expectedSizeInMb = currentLoadingTrackSize,
            infoFromPlayer = playerTrackInfo,
            acceptedDiffSizeInMb = 0
        )
        val relevantTrackIndex = if (trackIndex >= 0) {
            trackIndex
        } else {
            findTrackIndexWithSize(
                expectedSizeInMb = currentLoadingTrackSize,
                infoFromPlayer = playerTrackInfo,
                acceptedDiffSizeInMb = Int.MAX_VALUE
            )
        }
        // With an exact match the download stays on its storage; otherwise it needs the new
        // track's bytes minus those already fetched, for example 600 MB minus 40% of 500 MB, which
        // is 400 MB.
        val freeStorageIndex = if (trackIndex == relevantTrackIndex) {
            currentStorageIndex
        } else {
            val relevantTrackSize = playerTrackInfo[relevantTrackIndex].size.toLong() * 1024L * 1024L
            val currentDownloadedSize = currentLoadingTrackSize * 1024L * 1024L * percentDownload / 100L
            // Bytes required for the other track, minus what is already downloaded
            getSufficientStorageIndex(storages, currentStorageIndex, relevantTrackSize - currentDownloadedSize)
        }

        // This check always measures the rest of the original track on the current storage, even
        // when another track or storage was picked.
        if (hasEnoughSpaceToDownload(currentLoadingTrackSize, percentDownload, storages, currentStorageIndex)) {
            startPreparedServiceDownload(playerTrackInfo, storages, loadingItem, freeStorageIndex, relevantTrackIndex)
        } else {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
        }
    }

    /**
     * Returns the index with the smallest size difference within the tolerance, keeping the first
     * on ties, or -1 when nothing fits; sizes [480, 510] for 500 give -1 with tolerance 0 and 1
     * with Int.MAX_VALUE.
     */
    private fun findTrackIndexWithSize(
        expectedSizeInMb: Int,
        infoFromPlayer: Array<PlayerTrackInfo>,
        acceptedDiffSizeInMb: Int
    ): Int {
        var trackIndex = -1
        var bestDiffSizeInMb = Int.MAX_VALUE
        infoFromPlayer.forEachIndexed { index, trackInfo ->
            val diffSizeInMb = abs(expectedSizeInMb - trackInfo.size)
            if (diffSizeInMb < bestDiffSizeInMb && diffSizeInMb <= acceptedDiffSizeInMb) {
                bestDiffSizeInMb = diffSizeInMb
                trackIndex = index
            }
        }
        return trackIndex
    }

    private fun hasEnoughSpaceToDownload(
        currentLoadingTrackSize: Int,
        percentDownload: Int,
        storages: List<String>,
        currentStorageIndex: Int
    ): Boolean {
        // Example: 500 MB at 40% leaves 524,288,000 × 60 / 100 = 314,572,800 bytes to download.
        val currentLoadingTrackSizeWithoutDownloaded =
            currentLoadingTrackSize * 1024L * 1024L * (100L - percentDownload) / 100L

        // True only when the current storage itself has room; a fallback to another storage counts
        // as not enough.
        return currentStorageIndex == getSufficientStorageIndex(storages, currentStorageIndex, currentLoadingTrackSizeWithoutDownloaded)
    }

    /**
     * Keeps currentStorageIndex when it has room, else the lowest index with room, else -1; an
     * index out of range just skips the preference.
     */
    private fun getSufficientStorageIndex(
        storages: List<String>,
        currentStorageIndex: Int,
        sizeRequired: Long
    ): Int = storages
        .map { StorageUtils.getStorageAvailableBytes(it) }
        .takeIf { it.isNotEmpty() }
        ?.let { freeSpaces ->
            freeSpaces.getOrNull(currentStorageIndex)?.takeIf { it >= sizeRequired }?.let { currentStorageIndex }
                ?: freeSpaces.withIndex().firstOrNull { it.value >= sizeRequired }?.index
                ?: -1
        } ?: -1

    /**
     * Progress is saved first; re-reading loadingItem after that suspending write drops the update
     * if the active download changed meanwhile.
     */
    suspend fun serviceOnProgress(percent: Int) {
        val loadingItem = loadingItem ?: return
        updateInfo(loadingItem.id, downloadProgress = percent)

        val current = this.loadingItem?.takeIf { it.id == loadingItem.id } ?: return
        this.loadingItem = current.copy(percentDownload = percent)
        if (percent != 100) {
            // Free space is checked only above 5%; the notification shows whole megabytes, so 500
            // MB at 37% shows 185 of 500.
            if (percent > 5 && checkIfNoMemoryLeft()) {
                handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
            } else {
                service?.updateNotification(loadingItem.sizeInMb * percent / 100, loadingItem.sizeInMb)
            }
        } else {
            // At 100% the player's expiration is used only when the item has one; otherwise it
            // expires 30 days from now and streamExpiresAt stays null.
            val expirationDateFromPlayer =
                if (loadingItem.hasExpirationDate) getExpirationDateFromPlayer(loadingItem.id) else null
            val expiredAt = expirationDateFromPlayer
                ?: Date(System.currentTimeMillis() + renewableExpirationIntervalMs)
            updateInfo(
                id = loadingItem.id,
                state = 4,
                downloadProgress = percent,
                expiresAt = expiredAt,
                streamExpiresAt = expirationDateFromPlayer
            )
            // Cleared before resumeNextDownload so the finished entry isn't treated as active.
            this.loadingItem = null
            resumeNextDownload()
        }
    }

    /**
     * Size is reset to 0 before the error is saved; nothing happens when no download is active.
     */
    private suspend fun handleStorageError(errorType: DownloadErrorType) {
        val fixedLoadingItem = loadingItem?.copy(sizeInMb = 0)
        loadingItem = fixedLoadingItem
        fixedLoadingItem?.let {
            handleErrorAndStopDownloads(it.id, errorType)
            resumeNextDownload()
        }
    }

    /**
     * Non-suspending entry point for the watch progress listener; the write happens asynchronously
     * on IO.
     */
    internal fun handleWatchCompleted(id: String, watchProgressMs: Int) {
        launchIo { updateInfo(id, watchedMs = watchProgressMs) }
    }

    suspend fun updateInfo(
        id: String,
        state: Int? = null,
        storagePath: String? = null,
        sizeMb: Int? = null,
        downloadProgress: Int? = null,
        expiresAt: Date? = null,
        streamExpiresAt: Date? = null,
        watchedMs: Int? = null,
        videoWidth: Int? = null
    ) {
        // Every write, including each progress tick, also triggers onDownloadsChanged.
        storage.updateInfo(
            id = id,
            state = state,
            storagePath = storagePath,
            sizeMb = sizeMb,
            downloadProgress = downloadProgress,
            expiresAt = expiresAt,
            streamExpiresAt = streamExpiresAt,
            watchedMs = watchedMs,
            videoWidth = videoWidth
        )
        onDownloadsChanged()
    }

    private suspend fun startPreparedServiceDownload(
        playerTrackInfo: Array<PlayerTrackInfo>,
        storages: List<String>,
        loadingItem: LoadingItem,
        freeStorageIndex: Int,
        trackIndex: Int
    ) {
        // Storage is checked before track, so a missing storage is reported as lack of space even
        // when no track was found.
        if (freeStorageIndex < 0) {
            handleStorageError(DownloadErrorType.NOT_ENOUGH_SPACE)
            return
        } else if (trackIndex < 0) {
            handleStorageError(DownloadErrorType.UNKNOWN)
            return
        }

        val trackSize = playerTrackInfo[trackIndex].size
        val bitrate = playerTrackInfo[trackIndex].bitrate
        val videoWidth = playerTrackInfo[trackIndex].width
        // The service gets the storage index and the chosen track's bitrate; saving path and size
        // lets a later prepare treat this entry as a continuation.
        service?.startDownload(freeStorageIndex, bitrate)
        this.loadingItem = loadingItem.copy(path = storages[freeStorageIndex], sizeInMb = trackSize)

        updateInfo(
            id = loadingItem.id,
            storagePath = storages[freeStorageIndex],
            sizeMb = trackSize,
            videoWidth = videoWidth
        )
    }

    /**
     * Resets the service and clears the marker without changing any stored state.
     */
    private fun stopAllDownloads() {
        service?.resetDownload()
        loadingItem = null
    }

    /**
     * Combines the bytes used by saved downloads per path with storage details from StorageUtils.
     */
    suspend fun getStorageInfos(): List<StorageInfo> {
        val occupiedSpaceBytesByPath: Map<String, Long> = storage.getOccupiedBytesByPath()
        return StorageUtils.getStoragesInfos(occupiedSpaceBytesByPath)
    }

    companion object {
        private const val ON_CONNECTION_RESTORED_DOWNLOAD_DELAY = 5000L
        private const val MAX_DEVICE_PROVISION_ERRORS = 10
        val RENEWABLE_EXPIRATION_INTERVAL_DAYS = 30L
        /**
         * Default lifetime for finished downloads without a player expiration: 30 days, or
         * 2,592,000,000 ms.
         */
        val renewableExpirationIntervalMs = TimeUnit.DAYS.toMillis(RENEWABLE_EXPIRATION_INTERVAL_DAYS)
    }
}
