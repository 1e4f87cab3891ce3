/*
 * Runs one Media3 offline download at a time for bound clients and reports its state through a
 * DownloadListener and a foreground notification. A client binds, gets the instance from
 * LocalBinder and sets a listener. It then calls setDataSourceAndPrepareAsync to store the id and
 * URL, and startDownload to hand a MediaItem to OfflineDownloadHelper. startDownload also launches
 * a main-thread coroutine that polls the download every second until it completes, fails or
 * disappears. The notification is built by showNotification and refreshed by updateNotification.
 * Unbinding, resetting or destroying the service stops the poller.
 */
package by.a1.common.offline

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.text.format.DateUtils
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.Download

import by.a1.common.R
import by.a1.common.player.track.PlayerTrackInfo
import by.a1.commonUtils.notifications.NotificationsHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VokaTvMediaStorageService : Service() {

    companion object {
        /**
         * Every startForeground call reuses this id, so each update replaces the same notification
         * instead of adding one.
         */
        private const val NOTIFICATION_ID = 999
        /**
         * Sets the poll period and is also the time unit of the remaining-time estimate in
         * updateNotification.
         */
        private const val POLL_INTERVAL_MS = 1000L
    }

    /**
     * onPrepared and all callbacks from the poller run on the main dispatcher. In this class
     * onError always gets 999 as what; extra is the download's failureReason on failure and 0
     * otherwise.
     */
    interface DownloadListener {
        fun onPrepared()
        fun onProgress(percent: Int)
        fun onError(what: Int, extra: Int)
    }

    private val binder = LocalBinder()
    private var downloadListener: DownloadListener? = null

    private var title: String? = null
    private var subTitle: String? = null
    private var startTime = 0L
    /**
     * A value of -1 means there is no progress baseline yet; the first updateNotification call
     * records the baseline and startTime.
     */
    private var startProgress = -1
    private var notification: NotificationCompat.Builder? = null
    private var notificationIntent: PendingIntent? = null

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; the whole scope
     * is cancelled in onDestroy.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var downloadProgressJob: Job? = null
    /**
     * Set by setDataSourceAndPrepareAsync and read by startDownload; resetDownload, removeDownload
     * and release clear it.
     */
    private var currentDownloadId: String? = null
    private var currentDownloadUrl: String? = null

    inner class LocalBinder : Binder() {
        fun getService(): VokaTvMediaStorageService = this@VokaTvMediaStorageService
    }

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * Returning false means onRebind will not be called for later binds.
     */
    override fun onUnbind(intent: Intent): Boolean {
        release()
        return false
    }

    override fun onRebind(intent: Intent) { }

    fun setDownloadListener(listener: DownloadListener?) {
        this.downloadListener = listener
    }

    /**
     * Only stores the id and URL; onPrepared follows after 500 ms. Blank values are not rejected
     * until startDownload.
     */
    fun setDataSourceAndPrepareAsync(path: String, id: String) {
        try {
            currentDownloadId = id
            currentDownloadUrl = path

            serviceScope.launch {
                delay(500)
                downloadListener?.onPrepared()
            }
        } catch (error: Exception) {
            downloadListener?.onError(999, 0)
        }
    }

    fun setDataSourceAndPrepareAcync(path: String, id: String) {
        setDataSourceAndPrepareAsync(path, id)
    }

    fun startDownload(storageIndex: Int = 0, bitrate: Int = 0) {
        val downloadId = currentDownloadId
        val downloadUrl = currentDownloadUrl
        // startDownload fails immediately with an error callback unless prepare was called first
        // with non-blank values.
        if (downloadId.isNullOrBlank() || downloadUrl.isNullOrBlank()) {
            downloadListener?.onError(999, 0)
            return
        }

        try {
            val mediaItem = MediaItem.Builder()
                .setMediaId(downloadId)
                .setUri(downloadUrl)
                .build()

            OfflineDownloadHelper.startDownload(applicationContext, mediaItem)
            // startMonitoringDownload cancels any earlier poller, so only one download is tracked
            // at a time.
            startMonitoringDownload(downloadId)
        } catch (error: Exception) {
            downloadListener?.onError(999, 0)
        }
    }

    fun getTracks(): Array<PlayerTrackInfo> {
        return emptyArray()
    }

    fun resetDownload() {
        val activeId = currentDownloadId
        if (activeId != null) {
            val download = OfflineDownloadHelper.getDownload(applicationContext, activeId)
            // An unfinished download is paused rather than removed; a completed one is left as it
            // is.
            if (download != null && download.state != Download.STATE_COMPLETED) {
                OfflineDownloadHelper.pauseDownload(applicationContext, activeId)
            }
        }

        currentDownloadId = null
        currentDownloadUrl = null
        startProgress = -1
        cancelNotification()
        stopMonitoringDownload()
    }

    fun removeDownload(id: String) {
        OfflineDownloadHelper.removeDownload(applicationContext, id)
        // Any id can be removed, but local state and polling are cleared only when it is the
        // tracked download.
        if (currentDownloadId == id) {
            currentDownloadId = null
            currentDownloadUrl = null
            stopMonitoringDownload()
        }
    }

    fun hasDownload(id: String): Boolean {
        return OfflineDownloadHelper.getDownload(applicationContext, id) != null
    }

    @Synchronized
    fun release() {
        stopMonitoringDownload()
        currentDownloadId = null
        currentDownloadUrl = null
    }

    fun getStorageTracks(): Array<StorageTrackInfo?> {
        return getStorageTrackById(null)
    }

    fun getStorageTrackById(id: String?): Array<StorageTrackInfo?> {
        // Falls back to the tracked id. The result is an empty array when there is no id or no
        // stored download, otherwise one entry with zeroed fields.
        val targetId = id ?: currentDownloadId ?: return arrayOfNulls(0)
        val download = OfflineDownloadHelper.getDownload(applicationContext, targetId) ?: return arrayOfNulls(0)
        return arrayOf(
            StorageTrackInfo(
                download.request.id,
                0,
                0L
            )
        )
    }

    fun getDownloadSizeMb(): Int {
        val activeId = currentDownloadId ?: return 0
        val download = OfflineDownloadHelper.getDownload(applicationContext, activeId) ?: return 0

        // Without a known content length, estimate the full size from the downloaded part
        val sizeBytes = when {
            download.contentLength > 0 -> download.contentLength
            // Example: 25 MB downloaded at 25% gives an estimated 100 MB. A negative or zero
            // percent yields 0.
            download.percentDownloaded > 0f && download.percentDownloaded / 100f > 0.0f -> {
                ((download.bytesDownloaded / (download.percentDownloaded / 100f)).toLong())
            }
            else -> 0L
        }

        // Integer division truncates, so 1.5 MB reports as 1.
        return (sizeBytes / (1024L * 1024L)).toInt()
    }

    fun setNotificationTitle(title: String?, subTitle: String?) {
        this.title = title
        this.subTitle = subTitle
    }

    fun setNotificationIntent(intent: PendingIntent?) {
        this.notificationIntent = intent
    }

    fun showNotification() {
        if (!title.isNullOrBlank()) {
            createOrUpdateNotification(initial = true)
        }
    }

    /**
     * The baseline is recorded even when no notification exists yet, so the time estimate starts
     * from the first call.
     */
    fun updateNotification(value: Int, maxValue: Int) {
        if (startProgress < 0) {
            startProgress = value
            startTime = System.currentTimeMillis()
        }

        val builder = notification ?: return

        // Remaining time is estimated from the average speed since the first update
        val ms = value - startProgress
        val left = if (ms > 0 && maxValue > 0) {
            val now = System.currentTimeMillis()
            val delta = now - startTime
            // Elapsed time is counted in whole poll intervals, floored at 1 to avoid dividing by
            // zero in the first second. Example: baseline 10, value 30 after 20 s gives 1 unit per
            // interval. With maxValue 100, the remaining 70 units put the target time 70 000 ms
            // from now.
            val averageSpeed = ms.toFloat() / (delta / POLL_INTERVAL_MS).coerceAtLeast(1L)
            if (averageSpeed > 0f) {
                ", " + DateUtils.getRelativeTimeSpanString(
                    (((maxValue - value).coerceAtLeast(0).toFloat() / averageSpeed).toLong())
                        .coerceAtLeast(0L) * POLL_INTERVAL_MS + now,
                    now,
                    0L,
                    0
                )
            } else {
                ""
            }
        } else {
            ""
        }

        val mb = getString(R.string.mb)
        builder.setContentText("$value $mb / $maxValue $mb$left")
            .setProgress(maxValue, value, false)
        // Reposts the foreground notification under the same id with the new text and progress.
        startForegroundCompat(builder)
    }

    fun cancelNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        // Dropping the builder makes the next showNotification build a fresh one.
        notification = null
    }

    private fun createOrUpdateNotification(initial: Boolean = false) {
        // The builder is created once and reused, so the title and intent set here persist across
        // progress updates.
        val builder = notification ?: NotificationsHelper.getDefaultBuilder(this).also {
            notification = it
        }

        builder.setContentTitle(title)
            .setContentText(subTitle)
            .setTicker(title)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentIntent(notificationIntent)
            .setOnlyAlertOnce(true)

        if (initial) {
            // The first post shows indeterminate progress until updateNotification supplies real
            // values.
            builder.setProgress(100, 0, true)
        }

        startForegroundCompat(builder)
    }

    private fun startForegroundCompat(builder: NotificationCompat.Builder) {
        // From Android Q on, the foreground service type is passed as data sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                NOTIFICATION_ID,
                builder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            startForeground(NOTIFICATION_ID, builder.build())
        }
    }

    private fun startMonitoringDownload(downloadId: String) {
        stopMonitoringDownload()
        downloadProgressJob = serviceScope.launch {
            val downloadManager = OfflineDownloadHelper.getDownloadManager(applicationContext)
            var lastPercent = -1

            while (isActive) {
                val currentDownloads = downloadManager.currentDownloads
                // Active downloads are checked first; otherwise the helper's lookup is used, which
                // also covers finished downloads.
                val download = currentDownloads.firstOrNull { it.request.id == downloadId }
                    ?: OfflineDownloadHelper.getDownload(applicationContext, downloadId)

                if (download == null) {
                    downloadListener?.onError(999, 0)
                    break
                }

                when (download.state) {
                    Download.STATE_COMPLETED -> {
                        // Completion always reports 100, even if the last reported percent was
                        // lower.
                        downloadListener?.onProgress(100)
                        cancelNotification()
                        break
                    }
                    Download.STATE_FAILED -> {
                        downloadListener?.onError(999, download.failureReason)
                        cancelNotification()
                        break
                    }
                    Download.STATE_DOWNLOADING,
                    Download.STATE_QUEUED,
                    Download.STATE_STOPPED -> {
                        // A negative percentDownloaded means unknown and is skipped. Otherwise the
                        // value is clamped to 0..100 and reported only when it changes. Queued and
                        // stopped downloads keep being polled.
                        val percent = download.percentDownloaded.takeIf { it >= 0 }?.toInt()?.coerceIn(0, 100)
                        if (percent != null && percent != lastPercent) {
                            lastPercent = percent
                            downloadListener?.onProgress(percent)
                        }
                    }
                    else -> {
                        downloadListener?.onError(999, 0)
                        cancelNotification()
                        break
                    }
                }

                delay(POLL_INTERVAL_MS)
            }
        }
    }

    private fun stopMonitoringDownload() {
        downloadProgressJob?.cancel()
        downloadProgressJob = null
    }

    override fun onCreate() {
        // Shows a toast only in test mode.
        if (PlayerTestMode.getInstance().isTestMode) {
            Toast.makeText(
                this,
                "VokaTvMediaStorageService starting (Media3)",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY
    }

    override fun onDestroy() {
        // Cancelling the scope also cancels the poller; stopMonitoringDownload then clears the
        // stale job reference.
        serviceScope.cancel()
        stopMonitoringDownload()
        super.onDestroy()
    }
}
