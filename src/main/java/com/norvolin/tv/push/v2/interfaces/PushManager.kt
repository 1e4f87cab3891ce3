/*
 * Turns incoming push bundles into one system notification and tracks the push through analytics
 * until the app acts on it. handlePushMessage parses the bundle and either posts at once or, when
 * an image URL is present, enqueues ImageLoaderWorker, which downloads the picture and then posts.
 * Tapping the notification starts an activity whose intent carries the original bundle under
 * KEY_PUSH_DATA_BUNDLE. savePushDataIfNeeded picks that bundle up, reports it as opened and keeps
 * it as pending data. handlePushDataIfNeeded later hands the pending data to the single
 * PushDataHandler, but only for activity classes registered beforehand; all of this state lives in
 * the object and is shared across the process.
 */
package com.norvolin.tv.push.v2.interfaces

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import by.a1.commonUtils.consts.PendingIntentCompat
import by.a1.commonUtils.notifications.NotificationsHelper
import by.a1.common.R
import com.bumptech.glide.Glide
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.Category
import com.talnemex.analytics.buildAttributes
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.AbstractActivityLifecycleCallbacks
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat
import org.json.JSONObject

/**
 * Class for handling push messages. It has 2 main methods:
 * [handlePushMessage] - for handling a received push message
 * [savePushDataIfNeeded] - to store push data received in the main activity.
 *     Should be called in Activity.onCreate and  Activity.onNewIntent
 * Also it is possible to register [PushDataHandler] to handle push data if required
 */
object PushManager {
    private const val RECEIVED = "push_received"
    const val OPENED = "push_opened"
    const val DEEPLINK_OPENED = "push_deeplink_opened"
    const val DEEPLINK_CANCELLED = "push_deeplink_cancelled"
    const val KEY_PUSH_DATA_BUNDLE = "key_push_data_bundle"

    /**
     * When set, notifications open this activity's class instead of the package's launcher intent.
     */
    private var mainActivity: Activity? = null
    /**
     * Latest bundle from an opened notification; each newly opened push overwrites the previous
     * one.
     */
    private var pendingPushData: Bundle? = null
    private var pushDataHandler: PushDataHandler? = null
    /**
     * Matched against the activity's exact runtime class, so a subclass of a registered class does
     * not qualify.
     */
    private val handlingActivities = HashSet<Class<out Activity>>()

    /**
     * Specifies the main activity
     */
    fun setMainActivity(activity: Activity?) {
        mainActivity = activity
    }

    /**
     * Set the data received from the push notification
     */
    fun setPendingPushData(bundle: Bundle?) {
        pendingPushData = bundle
    }

    /**
     * Stores push data from intent. Should be called in Activity.onCreate and Activity.onNewIntent.
     */
    fun savePushDataIfNeeded(intent: Intent) {
        // An intent replayed from the recent-tasks list still carries the old push extras, so it
        // must not count as a new open or set pending data again.
        val isLaunchFromHistory =
            (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
        if (isLaunchFromHistory) return

        // Intents without the extra, such as a normal launcher start, leave the pending data
        // untouched.
        val data = intent.getBundleExtra(KEY_PUSH_DATA_BUNDLE)
        if (data != null) {
            intent.removeExtra(KEY_PUSH_DATA_BUNDLE)
            sendPushEvent(OPENED, data)
            setPendingPushData(data)
        }
    }

    /**
     * Passes the pending push data to the [PushDataHandler] if the activity was registered via
     * [registerPushDataHandlingActivity]. Intended to be called after the activity starts, e.g. in onResume,
     * since the notification intent uses FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP.
     */
    fun handlePushDataIfNeeded(activity: Activity) {
        val pushData = pendingPushData ?: return
        // Nothing happens unless a bundle is pending, the activity's class was registered and a
        // handler has been set.
        if (!handlingActivities.contains(activity.javaClass)) return

        pushDataHandler?.handlePushData(pushData, activity)
    }

    /**
     * Specify handler handling push data
     */
    fun setPushDataHandler(pushDataHandler: PushDataHandler) {
        this.pushDataHandler = pushDataHandler
    }

    /**
     * Register activity that might handle push data. To track onResume and handle push data there.
     */
    fun registerPushDataHandlingActivity(clazz: Class<out Activity>) {
        handlingActivities.add(clazz)
    }

    fun registerActivityLifecycleCallback(application: Application) {
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(application, lifecycleCallbacks)
    }

    /**
     * Once registerActivityLifecycleCallback has run, savePushDataIfNeeded is applied to every
     * activity as it is created; intents delivered later through onNewIntent are not seen here.
     */
    private val lifecycleCallbacks = object : AbstractActivityLifecycleCallbacks() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            activity.intent?.let { savePushDataIfNeeded(it) }
        }
    }

    /**
     * Handle message received from push notification
     */
    fun handlePushMessage(context: Context, data: Bundle) {
        handlePushMessage(context, data, NotificationData.fromBundle(data))
    }

    /**
     * Sends push event.
     * @param tag one of the values [RECEIVED], [OPENED], [DEEPLINK_OPENED] or [DEEPLINK_CANCELLED]
     * @param data push bundle data
     */
    fun sendPushEvent(tag: String, data: Bundle) {
        // When the bundle lacks the campaign id or slug, the value is null and is passed to
        // buildAttributes as such.
        val id = data.getString(NotificationData.ID)
        val slug = data.getString(NotificationData.SLUG)
        Analytics.sendEvent(
            AnalyticEvent(
                Category.PUSH,
                tag,
                buildAttributes(
                    "push_campaign_id" to id,
                    "push_campaign_slug" to slug,
                )
            )
        )
    }

    private fun handlePushMessage(context: Context, data: Bundle, notificationData: NotificationData) {
        LogTv.d(this, "Push message handled: '${notificationData.message}'")
        LogTv.d(this, "Push data imageUrl = '${notificationData.imageUrl}'")
        // The URL parsed from the notification JSON is never null, so only a blank string means
        // there is no picture. With a picture, posting moves to a worker that waits for a network
        // connection, because the image download blocks.
        if (!notificationData.imageUrl.isNullOrBlank()) {
            LogTv.d(this, "Push image not loaded - starts worker")
            val workManager = WorkManager.getInstance(context)
            val request = OneTimeWorkRequest.Builder(ImageLoaderWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(
                    with(Data.Builder()) {
                        // Worker input carries only the bundle's string values; keys holding other
                        // types arrive as null.
                        convertBundleToData(data).forEach { put(it.first, it.second) }
                        build()
                    }
                ).build()
            workManager.enqueue(request)
        } else {
            addNotification(context, notificationData.message, data, null)
        }
    }

    @SuppressLint("MissingPermission")
    private fun addNotification(context: Context, message: String, data: Bundle, image: Bitmap?) {
        LogTv.d(this, "Push addNotification, package: '${context.packageName}'")
        // Uses the main activity's class when one was set, otherwise the package's launcher
        // intent. With neither, the method returns without posting anything or sending RECEIVED.
        val launchIntent = mainActivity?.let {
            Intent(context, it::class.java)
        } ?: context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return

        launchIntent.apply {
            // NEW_TASK is needed because the intent may be started from outside an activity.
            // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target, which then gets
            // the extras through onNewIntent.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            putExtra(KEY_PUSH_DATA_BUNDLE, data)
        }

        // A loaded image gives a big-picture layout; without one the full message is shown as
        // expandable text.
        val style = if (image != null) {
            @Suppress("DEPRECATION")
            NotificationCompat.BigPictureStyle()
                .bigPicture(image)
        } else {
            NotificationCompat.BigTextStyle().bigText(message)
        }

        LogTv.d(
            this,
            "Push style: '${if (style is NotificationCompat.BigPictureStyle) "picture" else "text"}'"
        )

        val notification = NotificationsHelper.getDefaultBuilder(context)
            .setSmallIcon(R.drawable.push_notification_icon)
            .setContentTitle(context.getText(R.string.push_notification_title))
            .setContentText(message)
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(context, R.color.push_notification_color))
            .setStyle(style)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 0, launchIntent, PendingIntentCompat.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setGroup("common_channel_group")
            .build()

        // The fixed id 100 makes each push replace the notification already shown instead of
        // adding another. RECEIVED is sent only after posting, so for image pushes it comes from
        // the worker.
        NotificationManagerCompat.from(context).notify(100, notification)
        sendPushEvent(RECEIVED, data)
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[pm] notification send")
        }
    }

    /**
     * Rebuilds the push bundle from its string input data, downloads the image and posts the
     * notification, retrying through WorkManager when that fails.
     */
    class ImageLoaderWorker(private val context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {

        companion object {
            private const val MAX_RETRY_COUNT = 3
        }

        override fun doWork(): Result {
            LogTv.d(this, "Push Worker >>> start load image work, attempt - $runAttemptCount")
            @Suppress("UNCHECKED_CAST")
            val keyValueMap = inputData.keyValueMap as Map<String, String?>
            val bundleData = convertDataToBundle(keyValueMap)
            val data = NotificationData.fromBundle(bundleData)
            val result = kotlin.runCatching {
                val image = getImageFromUrl(applicationContext, data.imageUrl)
                // With MAX_RETRY_COUNT 3, a missing image forces a retry on attempts 0 and 1. On
                // attempt 2 the condition is false, so the notification is posted without a
                // picture and shown as text.
                if (!data.imageUrl.isNullOrBlank() && image == null && runAttemptCount < MAX_RETRY_COUNT - 1) {
                    error("Push image is not loaded - retry")
                }
                addNotification(context, data.message, bundleData, image)
                LogTv.d(this, "Push Worker <<< success")
            }

            return result.fold(
                {
                    Result.success()
                },
                {
                    LogTv.e(this, it)
                    LogTv.d(this, "Push Worker <<< fail")
                    // Any failure, including one thrown by addNotification, is retried while
                    // runAttemptCount is below 3. At attempt 3 the work reports success, so
                    // WorkManager stops rescheduling it.
                    if (runAttemptCount < MAX_RETRY_COUNT) {
                        Result.retry()
                    } else {
                        Result.success()
                    }
                }
            )
        }
    }

    private fun getImageFromUrl(context: Context, imageUrl: String?): Bitmap? {
        if (imageUrl == null) {
            return null
        }

        val result = kotlin.runCatching {
            LogTv.d(this, "Push getImageFromUrl with Glide: '$imageUrl'")
            // submit().get() blocks the calling thread until the bitmap is ready, so this belongs
            // off the main thread, as in the worker. Any exception is logged and turned into a
            // null result.
            Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .submit()
                .get()
        }

        result.onFailure {
            LogTv.d(this, "Push getImageFromUrl with Glide failed: '${it.message}'")
            LogTv.e(it)
        }

        return result.getOrNull()
    }

    private class NotificationData private constructor(val message: String, val imageUrl: String) {
        companion object {
            private const val ACTION = "action"
            private const val MESSAGE = "message"
            private const val NOTIFICATION = "notification"
            private const val IMAGE = "image"
            const val ID = "id"
            const val SLUG = "slug"

            fun fromBundle(data: Bundle): NotificationData {
                // Both the action and notification entries must hold JSON object text. The message
                // comes from action and the image URL from notification, and optString gives an
                // empty string when a field is absent.
                val action = JSONObject(data.getString(ACTION) ?: "")
                val notification = JSONObject(data.getString(NOTIFICATION) ?: "")
                val message = action.optString(MESSAGE).orEmpty()
                val image = notification.optString(IMAGE).orEmpty()
                return NotificationData(message, image)
            }
        }
    }

    /**
     * A null map gives an empty bundle, and null values are stored as null strings under their
     * keys.
     */
    fun convertDataToBundle(data: Map<String, String?>?): Bundle {
        val bundle = Bundle()
        data?.entries?.forEach { bundle.putString(it.key, it.value) }
        return bundle
    }

    /**
     * A null bundle gives an empty list; keys are kept in the bundle's own key order.
     */
    private fun convertBundleToData(bundle: Bundle?): List<Pair<String, String?>> {
        return bundle?.keySet()?.map { key ->
            key to bundle.getString(key)
        } ?: emptyList()
    }
}
