/*
 * Registers the app's general notification channel and returns notification builders bound to it.
 * It also has a general helper that creates any channel. Call createCommonChannel before posting
 * through getDefaultBuilder, because on Android 8.0 and later a notification sent to a channel
 * that was never created is not shown. Channels are created through NotificationManagerCompat,
 * which does nothing on older Android versions that have no channels.
 */
package by.a1.commonUtils.notifications

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import by.a1.common.R
import kotlin.jvm.JvmStatic

object NotificationsHelper {

    const val PLAYER_NOTIFICATION_ID = 99
    const val COMMON_CHANNEL_SUMMARY_ID = 100
    const val COMMON_CHANNEL_GROUP = "common_channel_group"
    /**
     * Private, so other code reaches this channel only through createCommonChannel and
     * getDefaultBuilder.
     */
    private const val COMMON_CHANNEL_ID = "common_channel"

    @JvmStatic
    fun createCommonChannel(context: Context) {
        createNotificationChannel(
            context = context,
            channelId = COMMON_CHANNEL_ID,
            channelName = context.getString(R.string.media_session_channel_name_general)
        )
    }

    @JvmStatic
    fun getDefaultBuilder(context: Context): NotificationCompat.Builder =
        NotificationCompat.Builder(context, COMMON_CHANNEL_ID)

    @JvmStatic
    @JvmOverloads
    fun createNotificationChannel(
        context: Context,
        channelId: String,
        channelName: String?,
        description: String? = "",
        channelImportance: Int = NotificationManagerCompat.IMPORTANCE_DEFAULT
    ) {
        val channel = NotificationChannelCompat.Builder(channelId, channelImportance)
            .setName(channelName)
            .setImportance(channelImportance)
            .setDescription(description)
            .build()

        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.createNotificationChannel(channel)
    }
}
