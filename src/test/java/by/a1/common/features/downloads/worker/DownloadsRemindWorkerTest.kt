package by.a1.common.features.downloads.worker

import android.app.NotificationManager
import by.a1.common.content.downloads.DownloadContentHandler
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.preferences.DownloadQualityIsSetPreference
import by.a1.common.signIn
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.screens.downloads.bindStorageService
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import toothpick.ktp.KTP

/** A signed-in start schedules the downloads reminder; its worker reminds of a download last played over three days ago, and the reminder opens the app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DownloadsRemindWorkerTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun aDownloadNotPlayedForThreeDaysIsReminded() {
        bindStorageService()
        DownloadQualityIsSetPreference.value = true
        signIn()
        val scope = KTP.openRootScope()
        val downloads = scope.getInstance(DownloadsManager::class.java)
        val fourDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)
        val movie = runBlocking { scope.getInstance(MoviesRepository::class.java).getMovieDetails("m-1") }
        DownloadContentHandler(scope, CoroutineScope(Dispatchers.IO), CoroutineExceptionHandler { _, e -> throw e }).startDownload(movie)
        assertTrue(phone.idleUntil { runBlocking { downloads.getDownloadItem("m-1") } != null })
        downloads.setPlayingStartTime("m-1", fourDaysAgo)
        assertTrue(phone.idleUntil { runBlocking { downloads.getAllPlayingStartAt() } == listOf(fourDaysAgo) })

        phone.startMainActivity()
        val app = RuntimeEnvironment.getApplication()
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("download_reminder_work").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)

        // Robolectric's scheduler leaves periodic work waiting: the scheduled worker runs as WorkManager would run it
        val wm = WorkManager.getInstance(app) as WorkManagerImpl
        val parameters = WorkerParameters(work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, 0, wm.configuration.executor,
            Dispatchers.Default, wm.workTaskExecutor, wm.configuration.workerFactory, WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
        assertEquals(ListenableWorker.Result.success(), runBlocking { DownloadsRemindWorker(app, parameters).doWork() })
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val tap = shadowOf(notifications.getNotification(991).contentIntent).savedIntent
        assertEquals(1, tap.getBundleExtra(DownloadsRemindWorker.REMINDER_NOTIFICATION_BUNDLE_KEY)!!.getInt(DownloadsRemindWorker.REMINDER_NOTIFICATION_BUNDLE_DATA))
    }
}
