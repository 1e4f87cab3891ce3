package com.talnemex.externallink

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web page's intent-scheme link opens what a browser would open: an app's browsable link, not a component that the page names. */
@RunWith(RobolectricTestRunner::class)
class UrlContentHelperTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun anIntentLinkOpensOnlyBrowsableActivities() {
        assertTrue(UrlContentHelper.launchDeeplink(activity, "intent://tv/1#Intent;scheme=rosing;package=by.a1.smartphone;end"))
        assertEquals("rosing://tv/1", shadowOf(activity).nextStartedActivity.dataString)

        val hidden = "intent:#Intent;component=by.a1.smartphone/com.talnemex.tools.dev.menu.DevMenuActivity;S.x=y;end"
        assertFalse(UrlContentHelper.launchDeeplink(activity, hidden))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aMalformedIntentLinkIsNotHandled() {
        assertFalse(UrlContentHelper.launchDeeplink(activity, "intent:#Intent;X.x=y;end"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anUninstalledAppsLinkOpensItsStorePage() {
        shadowOf(activity.application).checkActivities(true)
        val store = ComponentName("com.android.vending", "com.android.vending.Details")
        shadowOf(activity.packageManager).addActivityIfNotPresent(store)
        shadowOf(activity.packageManager).addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("market")
        })
        assertTrue(UrlContentHelper.tryLaunchDeeplinkOrMarket(activity, "otherapp://open", "com.example.other"))
        assertEquals("market://details?id=com.example.other", shadowOf(activity).nextStartedActivity?.dataString)
    }
}
