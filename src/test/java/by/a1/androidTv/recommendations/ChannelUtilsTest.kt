package by.a1.androidTv.recommendations

import androidx.work.WorkInfo
import androidx.work.WorkManager
import by.a1.androidTv.TvTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The TV app's start schedules the hourly sync of its recommendation channels on the home screen, once. */
@RunWith(TvTestRunner::class)
class ChannelUtilsTest {

    @Test
    fun theStartSchedulesTheHourlySyncOnce() {
        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        val work = workManager.getWorkInfosForUniqueWork("sync_recommendations_channel_work").get()
        assertEquals(1, work.size)
        assertEquals(3_600_000L, work.single().periodicityInfo?.repeatIntervalMillis)
        assertEquals(true, work.single().state in setOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
    }
}
