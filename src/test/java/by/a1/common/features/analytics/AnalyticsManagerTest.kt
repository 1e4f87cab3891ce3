package by.a1.common.features.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.utils.TvLocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Product events go out on the analytics bus (the local broadcasts the trackers listen to): a login, the
 * app's own links as page paths, subscription payments; foreign links and other products send nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {

    @Test
    fun eventsReachTheTrackersOnTheAnalyticsBus() {
        val received = mutableListOf<String>()
        val tracker = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += if (intent.action == "if_analytics_login") "login ${intent.getStringExtra("user_id")}"
                else "${intent.getStringExtra("cat")} ${intent.getStringExtra("act")} ${intent.getStringExtra("labl")}"
            }
        }
        val bus = TvLocalBroadcastManager.requireInstance()
        bus.registerReceiver(tracker, IntentFilter("if_analytics_action"))
        bus.registerReceiver(tracker, IntentFilter("if_analytics_login"))
        received.clear()

        AnalyticsManager.logLogin("u-1")
        AnalyticsManager.sendEventWithAppUri("deeplink", "open", Uri.parse("rosing://movies/m-1/"))
        AnalyticsManager.sendEventWithAppUri("deeplink", "open", Uri.parse("https://tv.example/series/s-1"))
        AnalyticsManager.sendEventWithAppUri("deeplink", "open", Uri.parse("https://elsewhere.example/series/s-1"))
        AnalyticsManager.logPaymentStart(ProductIdentity.Subscription("p-1"))
        AnalyticsManager.showMovie("m-1")
        ShadowLooper.idleMainLooper()

        assertEquals(
            listOf(
                "Authentication Login ", "login u-1", "deeplink open /movies/m-1", "deeplink open /series/s-1",
                "subscription payment/start p-1", "page show Movie/m-1",
            ),
            received,
        )
    }
}
