package ru.valvonex.exodownloader

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.talnemex.libapplication.ApplicationBase
import java.io.File
import java.util.concurrent.Executors

/**
 * ExoPlayer's download manager over the downloads' cache in the app's files: it goes on with the downloads that its
 * index holds while the service lives; [destroy] releases it and the cache.
 */
class ExoDownloadManager : DownloadManager {
    private val context = ApplicationBase.getInstance()
    private val databaseProvider = StandaloneDatabaseProvider(context)
    private val cache = SimpleCache(File(context.filesDir, CACHE_FOLDER), NoOpCacheEvictor(), databaseProvider)
    private val executor = Executors.newSingleThreadExecutor()
    private val manager = com.google.android.exoplayer2.offline.DownloadManager(
        context, databaseProvider, cache, DefaultHttpDataSource.Factory(), executor
    )

    init {
        manager.resumeDownloads()
    }

    override fun destroy() {
        manager.release()
        executor.shutdown()
        cache.release()
        databaseProvider.close()
    }

    companion object {
        const val CACHE_FOLDER = "exo_downloads"
    }
}
