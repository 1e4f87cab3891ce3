/*
 * Receives Firebase Cloud Messaging callbacks. It hands new tokens to PushTokenManager and passes
 * each message's data map, converted to a Bundle, to PushManager. Send errors are reported to
 * Crashlytics.
 */
package com.talnemex.push.fcm

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.libapplication.common.VokaException
import com.talnemex.utils.LogTv

class MessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PushTokenManager.refreshTokenIfNeeded(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        LogTv.d(this, "PushManager onMessageReceived >>>")
        super.onMessageReceived(message)
        // The notification payload is only logged; handling relies on the data map alone.
        message.notification?.let { notification ->
            LogTv.d(this, "${notification.body}\n ${message.data}")
        }
        // Runs whether or not a notification part is present, even for an empty data map.
        message.data
            .let { PushManager.convertDataToBundle(it) }
            .let { PushManager.handlePushMessage(this, it) }
            .also { LogTv.d(this, "PushManager onMessageReceived <<<") }
    }

    override fun onSendError(msgId: String, exception: Exception) {
        FirebaseCrashlytics.getInstance().recordException(VokaException("PushManager onMessageSendError: ${exception.message}"))
        super.onSendError(msgId, exception)
    }

}
