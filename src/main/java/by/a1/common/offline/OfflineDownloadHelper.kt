/*
 * Lazily builds and holds one shared Media3 download stack (a download cache, its database
 * provider, a worker thread pool and a DownloadManager) and exposes start, pause, resume, remove
 * and status calls keyed by content id. Every public call goes through getDownloadManager, which
 * builds the whole stack on first use and reuses it afterwards. The cache and the manager share
 * one database provider. Pausing and resuming work through the manager's stop reason, and status
 * lookups check the manager's current downloads before the persisted index. release tears
 * everything down, and the next call builds it again.
 */
package by.a1.common.offline

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object OfflineDownloadHelper {

    private const val TAG = "OfflineDownloadHelper"
    private const val DOWNLOAD_CONTENT_DIRECTORY = "downloads"

    /**
     * Each component is created at most once between release calls, and every write to these
     * fields happens while holding the object's lock.
     */
    @Volatile
    private var downloadManager: DownloadManager? = null
    @Volatile
    private var downloadCache: Cache? = null
    @Volatile
    private var databaseProvider: StandaloneDatabaseProvider? = null
    @Volatile
    private var downloadExecutorService: ExecutorService? = null

    /**
     * Synchronized so that concurrent first calls cannot build two managers; the non-null
     * assertion holds because initialization always assigns the field when it was null.
     */
    @Synchronized
    fun getDownloadManager(context: Context): DownloadManager {
        ensureDownloadManagerInitialized(context)
        return downloadManager!!
    }

    @OptIn(UnstableApi::class)
    @Synchronized
    fun getDownloadCache(context: Context): Cache {
        if (downloadCache == null) {
            val directory = File(context.getExternalFilesDir(null), DOWNLOAD_CONTENT_DIRECTORY)
            // NoOpCacheEvictor never deletes content on its own, so downloaded media stays in this
            // directory until a download is removed.
            downloadCache = SimpleCache(
                directory,
                NoOpCacheEvictor(),
                getStandaloneDatabaseProvider(context)
            )
        }
        return downloadCache!!
    }

    @OptIn(UnstableApi::class)
    @Synchronized
    private fun getStandaloneDatabaseProvider(context: Context): StandaloneDatabaseProvider {
        if (databaseProvider == null) {
            databaseProvider = StandaloneDatabaseProvider(context)
        }
        return databaseProvider!!
    }

    /**
     * Not synchronized itself; it is only called from the synchronized getDownloadManager, so the
     * null check and the assignment happen under the lock.
     */
    @OptIn(UnstableApi::class)
    private fun ensureDownloadManagerInitialized(context: Context) {
        if (downloadManager == null) {
            // Cache для скачивания
            val cache = getDownloadCache(context)

            val httpDataSourceFactory = createDataSourceFactory(context)

            // Executor для многопоточного скачивания!
            val downloadExecutor = Executors.newFixedThreadPool(6).also { downloadExecutorService = it }

            // The manager reuses the cache's database provider and gets the 6-thread pool for its
            // download work, while at most 3 downloads run at the same time.
            downloadManager = DownloadManager(
                context,
                getStandaloneDatabaseProvider(context),
                cache,
                httpDataSourceFactory,
                downloadExecutor
            ).apply {
                maxParallelDownloads = 3
            }
        }
    }

    @OptIn(UnstableApi::class)
    private fun createDataSourceFactory(context: Context): DataSource.Factory {
        // Базовый HTTP факторий
        val httpDataSourceFactory: HttpDataSource.Factory = DefaultHttpDataSource.Factory()
            .setUserAgent("Voka/3.0")
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(30000)
            .setAllowCrossProtocolRedirects(true)

        // DefaultDataSource sends http(s) URIs to the HTTP factory above and handles local schemes
        // such as file and content itself.
        return DefaultDataSource.Factory(context, httpDataSourceFactory)
    }

    @OptIn(UnstableApi::class)
    @Throws(InterruptedException::class)
    fun startDownload(context: Context, mediaItem: MediaItem, downloadRequest: DownloadRequest? = null) {
        // Without an explicit request, the media id becomes the download id and the item's URI
        // becomes the source; an item without a local configuration makes the non-null assertion
        // throw.
        val request = downloadRequest ?: DownloadRequest.Builder(mediaItem.mediaId, mediaItem.localConfiguration!!.uri).build()
        val manager = getDownloadManager(context)

        val existing = getDownload(context, request.id)

        // A completed download is left alone, and a stopped one is resumed by clearing its stop
        // reason to 0. In any other state, or when no download exists, the request is added. For
        // example, after pauseDownload sets reason 1 the download is stopped, so a later
        // startDownload takes the resume branch.
        if (existing != null) {
            when (existing.state) {
                Download.STATE_COMPLETED -> {
                    return
                }
                Download.STATE_STOPPED -> {
                    manager.setStopReason(request.id, 0)
                    manager.resumeDownloads()
                    return
                }
            }
        }

        manager.addDownload(request)
        manager.resumeDownloads()
        // Blocks the calling thread for 100 ms, which is why the method declares
        // InterruptedException.
        Thread.sleep(100)
    }

    @OptIn(UnstableApi::class)
    fun pauseDownload(context: Context, contentId: String) {
        // A non-zero stop reason stops the download and keeps its data; resumeDownload clears it
        // back to 0.
        getDownloadManager(context).setStopReason(contentId, 1)
    }

    @OptIn(UnstableApi::class)
    fun resumeDownload(context: Context, contentId: String) {
        getDownloadManager(context).setStopReason(contentId, 0)
    }

    @OptIn(UnstableApi::class)
    fun removeDownload(context: Context, contentId: String) {
        getDownloadManager(context).removeDownload(contentId)
    }

    @OptIn(UnstableApi::class)
    fun removeAllDownloads(context: Context) {
        val manager = getDownloadManager(context)

        for (download in manager.currentDownloads) {
            manager.removeDownload(download.request.id)
        }
    }

    /**
     * Checks the manager's in-memory list of current downloads first and falls back to the
     * persisted download index; null means neither one knows the id.
     */
    @OptIn(UnstableApi::class)
    fun getDownload(context: Context, contentId: String): Download? {
        val manager = getDownloadManager(context)

        val activeDownload = manager.currentDownloads.find {
            it.request.id == contentId
        }

        if (activeDownload != null) {
            return activeDownload
        }

        return manager.downloadIndex.getDownload(contentId)
    }

    @OptIn(UnstableApi::class)
    fun isDownloaded(context: Context, contentId: String): Boolean {
        val download = getDownload(context, contentId)
        return download?.state == Download.STATE_COMPLETED
    }

    @OptIn(UnstableApi::class)
    fun getDownloadProgress(context: Context, contentId: String): Int {
        val download = getDownload(context, contentId)
        return if (download == null) {
            0
        } else {
            // The percentage is truncated, so 57.9 is reported as 57.
            download.percentDownloaded.toInt()
        }
    }

    @OptIn(UnstableApi::class)
    @Synchronized
    fun release() {
        // The manager is released before the executor and cache it uses, and the cache before the
        // database provider. Exceptions are swallowed so every later step still runs and all
        // fields end up null, which lets the next getter call rebuild the stack.
        try {
            downloadManager?.release()
        } catch (_: Exception) {
        }
        downloadManager = null
        downloadExecutorService?.shutdown()
        downloadExecutorService = null

        try {
            downloadCache?.release()
        } catch (_: Exception) {
        }
        downloadCache = null
        try {
            databaseProvider?.close()
        } catch (_: Exception) {
        }
        databaseProvider = null
    }
}
