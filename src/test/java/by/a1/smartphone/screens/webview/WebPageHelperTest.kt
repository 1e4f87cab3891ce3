package by.a1.smartphone.screens.webview

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import by.a1.common.content.pages.dtos.PageItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Where a web page tab opens: in the app, or in the browser when the page asks for it and the device isn't a TV. */
@RunWith(RobolectricTestRunner::class)
class WebPageHelperTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun open(external: Boolean): Boolean {
        var inApp = false
        val page = PageItem.Web(PageItem.PageItemInfo("pg-web", "web", "Web"), "https://example.org/help", external)
        handleWebPage(activity, page) { inApp = true }
        return inApp
    }

    @Test
    fun aPageOpensInTheAppUnlessItAsksForTheBrowserOnAPhone() {
        assertEquals(true, open(external = false))
        assertNull(shadowOf(activity).nextStartedActivity)

        assertEquals(false, open(external = true))
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.org/help", browser.dataString)

        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        assertEquals(true, open(external = true))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
