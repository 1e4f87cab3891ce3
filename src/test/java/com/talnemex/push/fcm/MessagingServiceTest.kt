package com.talnemex.push.fcm

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import by.a1.common.pushes.PushDataHandlerImpl
import com.google.firebase.messaging.RemoteMessage
import com.norvolin.tv.push.v2.interfaces.PushManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A push message shows a notification with its text whose tap opens the app carrying the push; the push's
 * deep-link action then opens the link (the firebase delivery itself is the device's service).
 */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    @Test
    fun aPushShowsANotificationWhoseTapOpensItsDeepLink() {
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        val action = """{"type":"deeplink","link":"rosing://movies/m-1"}"""
        val message = RemoteMessage.Builder("app@fcm").setData(mapOf("id" to "c-1", "action" to action, "notification" to "{}")).build()
        service.onMessageReceived(message)

        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, notifications.size)
        val tap = shadowOf(notifications.single().contentIntent).savedIntent
        assertEquals(action, tap.getBundleExtra(PushManager.KEY_PUSH_DATA_BUNDLE)!!.getString("action"))

        // the opened activity hands the tapped push's data to the handler
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PushDataHandlerImpl().handlePushData(tap.extras!!, activity)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("rosing://movies/m-1", opened.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
