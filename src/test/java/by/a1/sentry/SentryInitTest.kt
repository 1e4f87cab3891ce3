package by.a1.sentry

import io.sentry.Breadcrumb
import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryEvent
import okhttp3.Request
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * With a DSN Sentry starts with the device's tags, and its filters keep heartbeat request errors and
 * Conviva or ping breadcrumbs out of what it would send (nothing is sent here: no event is captured).
 */
@RunWith(RobolectricTestRunner::class)
class SentryInitTest {

    @Test
    fun sentryStartsTaggedAndFiltersHeartbeatsAndConviva() {
        // the app's own DSN resource is blank, so the start chain left Sentry off
        assertFalse(Sentry.isEnabled())
        SentryInit.init(RuntimeEnvironment.getApplication(), "http://key@127.0.0.1:9/1", "device-1")
        assertTrue(Sentry.isEnabled())
        val options = Sentry.getCurrentScopes().options
        assertTrue(options.tags["device_id"] == "device-1" && options.tags["platform"] == "android_tv")

        val heartbeat = Hint().apply { set("okHttp:request", Request.Builder().url("http://127.0.0.1/hb").tag(String::class.java, "heartbeat-analytics").build()) }
        val other = Hint().apply { set("okHttp:request", Request.Builder().url("http://127.0.0.1/v1/user").build()) }
        assertNull(options.beforeSend!!.execute(SentryEvent(), heartbeat))
        assertNotNull(options.beforeSend!!.execute(SentryEvent(), other))

        val ping = Breadcrumb.http("http://127.0.0.1/ping", "GET")
        val api = Breadcrumb.http("http://127.0.0.1/v1/user", "GET")
        val conviva = Breadcrumb("session").apply { category = "Conviva.session" }
        assertNull(options.beforeBreadcrumb!!.execute(ping, Hint()))
        assertNull(options.beforeBreadcrumb!!.execute(conviva, Hint()))
        assertNotNull(options.beforeBreadcrumb!!.execute(api, Hint()))
        Sentry.close()
    }
}
