package by.a1.common.offline

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The size shown beside a download: GB and MB with one decimal, below a megabyte whole kilobytes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadSizeTest {

    @Test
    fun eachSizeIsShownInItsUnit() {
        val resources = RuntimeEnvironment.getApplication().resources
        assertEquals("1.5 GB", DownloadSize.fromBytes(1_500_000_000).format(resources))
        assertEquals("1.5 MB", DownloadSize.fromBytes(1_500_000).format(resources))
        assertEquals("999 KB", DownloadSize.fromBytes(999_999).format(resources))
    }
}
