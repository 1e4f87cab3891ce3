package by.a1.smartphone.util.dialogs

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import by.a1.common.content.base.AccessItem
import by.a1.common.offline.DownloadInfo
import by.a1.smartphone.R
import com.talnemex.common.content.base.ItemWithId
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DownloadsDialogHelperExtensionTest {
    /** The expired-download dialog of renewable content deletes the download with its Delete button. */
    @Test
    fun deleteInTheExpiredDialogDeletesTheDownload() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        val expired = AccessItem(true, AccessItem.ReasonType.SUBSCRIBED, ItemWithId("m-1"), Date(System.currentTimeMillis() - 60_000), null)
        val info = DownloadInfo("m-1", "m-1", DownloadInfo.State.COMPLETED, null, null, null, null, 100, null, expired, 0)
        val calls = mutableListOf<String>()
        ScreenDialogsHolder(activity, activity).showExpiredDialogFor(info, { calls += "renew ${it.id}" }, { calls += "delete ${it.id}" })
        ShadowLooper.idleMainLooper()

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("delete m-1"), calls)
    }
}
