package by.a1.common.features.downloads

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import by.a1.common.awaitMain
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.content.downloads.DownloadContentHandler
import by.a1.common.features.downloads.preferences.DownloadQualityIsSetPreference
import by.a1.common.features.downloads.preferences.WiFiOnlyPreference
import by.a1.common.offline.OfflineDownloadHelper
import by.a1.common.offline.VokaTvMediaStorageService
import by.a1.common.signIn
import com.liulishuo.filedownloader.services.FileDownloadService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import ru.valvonex.download.process.DownloadStorageHandler
import ru.valvonex.download.process.DownloadsQueue
import ru.valvonex.download.process.FilesDownloadProcessHandler
import ru.valvonex.download.task.DashDownloadTask
import ru.valvonex.download.task.DownloadTaskPoolImpl
import ru.valvonex.download.task.FileDownloadTask
import ru.valvonex.exodownloader.ExoDownloadManager
import ru.valvonex.exodownloader.ExoDownloadService
import ru.valvonex.tools.CipherUtils
import ru.valvonex.tools.secure.CryptTools
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import stubs.backend.StubBackend
import toothpick.Toothpick
import toothpick.ktp.KTP

/**
 * A movie whose download is started from its page is downloaded through the storage service into the
 * offline cache, and the download keeps the movie's name and can be watched offline.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadsManagerTest {

    @Test
    fun aMovieIsDownloadedForOfflineWatching() = runBlocking {
        val app: Application = RuntimeEnvironment.getApplication()
        // Robolectric binds no service by itself: the manager binds to the running storage service
        val intent = Intent(app, VokaTvMediaStorageService::class.java)
        val storage = Robolectric.buildService(VokaTvMediaStorageService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, storage.onBind(intent))
        val scope = KTP.openRootScope()
        signIn(scope)
        // the user allows downloads over any connection; the device's network is validated
        WiFiOnlyPreference.value = false
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val validated = ShadowNetworkCapabilities.newInstance()
        shadowOf(validated).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, validated)
        // the device's internal storage has 400 MB free
        ShadowStatFs.registerStats(app.filesDir, 200_000, 100_000, 100_000)

        // the movie page's download button, its quality already chosen
        DownloadQualityIsSetPreference.value = true
        val movie = scope.getInstance(MoviesRepository::class.java).getMovieDetails("m-1")
        DownloadContentHandler(scope, CoroutineScope(Dispatchers.IO), CoroutineExceptionHandler { _, e -> throw e }).startDownload(movie)
        val downloads = scope.getInstance(DownloadsManager::class.java)
        awaitMain(120_000) { runBlocking { downloads.getDownloadItem("m-1") }?.info?.isCompleted == true }

        assertTrue(OfflineDownloadHelper.isDownloaded(app, "m-1"))
        val item = downloads.getDownloadItem("m-1")!!
        assertEquals(movie.info.name, item.name)
        assertTrue(item.info.isAvailableToWatch)

    }

    /** Renewing from its page the expiry of a movie that is not downloaded renews nothing and fails on nothing. */
    @Test
    fun renewingAMovieThatIsNotDownloadedFailsOnNothing() = runBlocking {
        val scope = KTP.openRootScope()
        signIn(scope)
        val movie = scope.getInstance(MoviesRepository::class.java).getMovieDetails("m-1")
        val errors = mutableListOf<Throwable>()
        val work = SupervisorJob()
        DownloadContentHandler(scope, CoroutineScope(Dispatchers.IO + work), CoroutineExceptionHandler { _, e -> errors += e }).renewDownload(movie)
        work.children.forEach { it.join() }
        // the next case's application installs its own object graph, as a new process does
        Toothpick.reset()
        assertEquals(emptyList<Throwable>(), errors)
    }

    /**
     * The legacy download engine downloads a stream of the backend to a file: the file task goes through the
     * downloads queue to the downloader, which writes the file ciphered with the keys that the engine was given; then
     * a DASH task downloads the stream's manifest and the files that it names.
     */
    @Test
    fun theLegacyEngineDownloadsAStreamToACipheredFile() {
        val app: Application = RuntimeEnvironment.getApplication()
        // Robolectric binds no service by itself: the downloader binds to its running service
        val intent = Intent(app, FileDownloadService.SeparateProcessService::class.java)
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        val pool = DownloadTaskPoolImpl.getInstance()
        val queue = DownloadsQueue(pool)
        // no download may fail here: a failure fails the test with its cause
        val handler = FilesDownloadProcessHandler(pool, { throw AssertionError(it) }, null, queue)
        // the device's storage has 400 MB free
        for (dir in listOf(app.filesDir, app.getExternalFilesDir(null))) ShadowStatFs.registerStats(dir, 200_000, 100_000, 100_000)
        handler.setDownloadStorageHandler(DownloadStorageHandler(app))
        val secretKey = ByteArray(16) { it.toByte() }
        val iv = ByteArray(16) { (100 + it).toByte() }
        handler.initContext(app, secretKey, iv)

        val url = backend!!.baseUrl() + "media/extra_videos/x-1/stream.wav"
        val task = FileDownloadTask("x-1", url, handler.generatePath("x-1"), false, pool, queue)
        task.load()
        awaitMain(120_000) { !task.hasTask() }

        assertEquals(100, task.progress)
        val stream = URL(url).readBytes()
        assertEquals(stream.size.toLong(), task.sizeInBytes)
        assertTrue(stream.contentEquals(CipherUtils.decryptFile(File(task.path).readBytes(), secretKey, iv)))

        // the queue is told that the file is done, as the engine's downloads manager would be (it exists nowhere)
        queue.onCompleted(task)

        // The DASH task (the same engine: FileDownloader is one per process) downloads the stream's DASH manifest,
        // then the video and audio files that it names, and rewrites the stored manifest, ciphered with the keys in
        // the crypto preferences, to name the files. Its parts are keyed by the content ("d-1"), its parent.
        val prefs = app.getSharedPreferences("crypto", 0)
        CryptTools.writePrefBytes(prefs, "CRYPTO_SECRET_KEY", secretKey)
        CryptTools.writePrefBytes(prefs, "CRYPTO_IV", iv)
        val base = backend!!.baseUrl() + "media/extra_videos/x-1/"
        val dash = DashDownloadTask("d-1_dash", base + "stream.mpd", false, "d-1", 1, 1, "session", "asset", prefs, handler, pool, queue)
        dash.load()
        awaitMain(120_000) { !dash.hasTask() }

        assertEquals(100, dash.progress)
        assertEquals(2L * stream.size, dash.sizeInBytes)
        val manifest = String(CipherUtils.decryptFile(File(dash.path).readBytes(), secretKey, iv))
        for (part in listOf("d-1_video", "d-1_audio")) {
            val file = File(handler.generatePath(part))
            assertTrue(manifest, "<BaseURL>${file.name}</BaseURL>" in manifest)
            assertTrue(stream.contentEquals(CipherUtils.decryptFile(file.readBytes(), secretKey, iv)))
        }
    }

    /**
     * The legacy engine's ExoPlayer download service (in the manifest) holds ExoPlayer's download manager over
     * its cache folder while it lives and lets both go when it is destroyed.
     */
    @Test
    fun theExoDownloadServiceHoldsItsDownloadCacheWhileItLives() {
        val app: Application = RuntimeEnvironment.getApplication()
        val cacheFolder = File(app.filesDir, ExoDownloadManager.CACHE_FOLDER)
        val service = Robolectric.buildService(ExoDownloadService::class.java).create().bind()

        assertTrue(SimpleCache.isCacheFolderLocked(cacheFolder))
        service.destroy()
        assertFalse(SimpleCache.isCacheFolderLocked(cacheFolder))
    }

    /**
     * The ExoPlayer download service goes on with a download that its index holds as queued, over a validated
     * network, until the file is in its cache.
     */
    @Test
    fun theExoDownloadServiceGoesOnWithTheQueuedDownloadsOfItsIndex() {
        val app: Application = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val validated = ShadowNetworkCapabilities.newInstance()
        shadowOf(validated).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, validated)
        val url = backend!!.baseUrl() + "media/extra_videos/x-1/stream.wav"
        val index = DefaultDownloadIndex(StandaloneDatabaseProvider(app))
        val request = DownloadRequest.Builder("x-1", Uri.parse(url)).build()
        index.putDownload(Download(request, Download.STATE_QUEUED, 0, 0, C.LENGTH_UNSET.toLong(), Download.STOP_REASON_NONE, Download.FAILURE_REASON_NONE))

        val service = Robolectric.buildService(ExoDownloadService::class.java).create().bind()
        awaitMain(60_000) { index.getDownload("x-1")?.state == Download.STATE_COMPLETED }
        service.destroy()

        assertEquals(URL(url).readBytes().size.toLong(), index.getDownload("x-1")!!.bytesDownloaded)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
