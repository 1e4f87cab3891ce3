package by.a1.common.features.deeplink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.CalendarContract
import com.talnemex.utils.TvLocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Opening a reminder from the device calendar reports the app link it carries and opens it through the app's deep-link route, and the activity closes. */
@RunWith(RobolectricTestRunner::class)
class CalendarStartActivityTest {

    @Test
    fun aCalendarEventReportsItsAppLink() {
        val received = mutableListOf<String>()
        TvLocalBroadcastManager.requireInstance().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += "${intent.getStringExtra("cat")} ${intent.getStringExtra("act")} ${intent.getStringExtra("labl")}"
            }
        }, IntentFilter("if_analytics_action"))
        received.clear()

        val intent = Intent(CalendarContract.ACTION_HANDLE_CUSTOM_EVENT)
            .setClass(RuntimeEnvironment.getApplication(), CalendarStartActivity::class.java)
            .putExtra(CalendarContract.Events.CUSTOM_APP_URI, "rosing://epg/ch-1/e-1")
        val activity = Robolectric.buildActivity(CalendarStartActivity::class.java, intent).create().get()
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(listOf("Deeplink calendar /epg/ch-1/e-1"), received)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened?.action)
        assertEquals(Uri.parse("rosing://epg/ch-1/e-1"), opened?.data)
    }
}
