/*
 * Runs a uniquely named periodic WorkManager job that may post a reminder notification opening the
 * app. The job runs every 15 minutes when a test reminder time is configured, otherwise every 60.
 * Each run turns RemindsDownloadsPreference into a period and skips unless the last reminder is at
 * least that old. It then notifies if any timestamp from DownloadsManager.getAllPlayingStartAt is
 * older than the period, recording the time in LastShownRemindDownloadNotification.
 */
package by.a1.common.features.downloads.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import by.a1.common.R
import by.a1.common.configs.ConfigRepository
import by.a1.common.features.downloads.DownloadReminds
import by.a1.common.features.downloads.DownloadsManager
import by.a1.common.features.downloads.preferences.LastShownRemindDownloadNotification
import by.a1.common.features.downloads.preferences.RemindsDownloadsPreference

import java.util.concurrent.TimeUnit

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class DownloadsRemindWorker(
    private val appContext: Context, workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    /**
     * Dependencies come from the Toothpick root scope at construction, so its bindings must exist
     * before WorkManager creates the worker.
     */
    private val scope = KTP.openRootScope()
    private val downloadsManager: DownloadsManager = scope.getInstance()
    val configRepository: ConfigRepository = scope.getInstance()
    /**
     * Test reminder period in minutes from config, read once per worker instance on first use;
     * null means no test period.
     */
    private val time: Int? by lazy {
        configRepository.androidConfig.testRemindsDownloadsNotificationTimeInMinutes
    }

    override suspend fun doWork(): Result {
        try {
            val reminds = RemindsDownloadsPreference.value
            // Test interval isn't configured any more: fall back to the default period for later runs
            if (time == null && reminds == DownloadReminds.TEST) {
                RemindsDownloadsPreference.value = DownloadReminds.IN_3_DAYS
            }

            if (reminds == DownloadReminds.DONT) {
                return Result.success()
            }

            // For example, IN_3_DAYS gives 1000*60*60*24*3 = 259,200,000 ms, and TEST with time 5
            // gives 300,000 ms; TEST with no configured time ends the run.
            val timeMillis = when (reminds) {
                DownloadReminds.IN_3_DAYS -> 1000L * 60 * 60 * 24 * 3
                DownloadReminds.IN_WEEK -> 1000L * 60 * 60 * 24 * 7
                DownloadReminds.IN_MONTH -> 1000L * 60 * 60 * 24 * 30
                DownloadReminds.TEST -> time?.let { TimeUnit.MINUTES.toMillis(it.toLong()) }
                    ?: return Result.success()
                DownloadReminds.DONT -> return Result.success()
            }

            val lastShown = LastShownRemindDownloadNotification.value
            val now = System.currentTimeMillis()
            // True when no reminder was recorded or the last one is at least a period old; with
            // IN_3_DAYS and a reminder shown 2 days ago, this is false and the run does nothing.
            val notShownLast = lastShown <= 0 || (now - lastShown) >= timeMillis

            if (notShownLast) {
                // Null start times are dropped, and the last-shown time is saved only when some
                // start time is over one period old, so later runs keep checking until one
                // qualifies.
                downloadsManager.getAllPlayingStartAt().filterNotNull().filter {
                    System.currentTimeMillis() - it > timeMillis
                }
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        sendNotification()
                        LastShownRemindDownloadNotification.value = now
                    }
            }

            return Result.success()
        } catch (e: Exception) {
            return Result.failure()
        }
    }

    /**
     * Builds and posts the reminder, whose tap relaunches the app's launcher activity carrying a
     * marker bundle.
     */
    private fun sendNotification() {
        val notificationManager =
            appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Create notification channel for Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values is a no-op, so repeating
            // this on each reminder changes nothing.
            val channel = NotificationChannel(
                CHANNEL_NOTIFICATION_ID,
                CHANNEL_NOTIFICATION_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        val bundleNotification = Bundle().apply {
            putInt(REMINDER_NOTIFICATION_BUNDLE_DATA, 1)
        }

        var pendingIntent: PendingIntent? = null

        // If the package has no launch intent, pendingIntent stays null and the notification is
        // posted without a tap action.
        appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
            ?.apply {
                flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(REMINDER_NOTIFICATION_BUNDLE_KEY, bundleNotification)
            }?.let {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                // its extras; an explicit mutability flag is required from Android 12.
                pendingIntent = PendingIntent.getActivity(
                    appContext,
                    0,
                    it,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

        NotificationCompat.Builder(appContext, CHANNEL_NOTIFICATION_ID).apply {
            setContentTitle(appContext.getString(by.a1.libPushInterfaces.R.string.push_notification_title))
            setContentText(appContext.getString(R.string.remind_notification))
            setSmallIcon(by.a1.libPushInterfaces.R.drawable.push_notification_icon)
            setAutoCancel(true)
            pendingIntent?.let { setContentIntent(it) }
        }.build().also {
            // The fixed notification ID means a new reminder replaces any earlier one still shown.
            notificationManager.notify(MANAGER_NOTIFICATION_ID, it)
        }
    }

    companion object {
        const val VISIBLE_BOTTOM_NAVIGATION_ARGUMENTS = "visibleBottomNavigation"
        /**
         * Keys under which the launch intent carries the reminder bundle, whose data entry is 1.
         */
        const val REMINDER_NOTIFICATION_BUNDLE_KEY = "reminder_notification_bundle_key"
        const val REMINDER_NOTIFICATION_BUNDLE_DATA = "reminder_notification_bundle_data"
        const val REMINDER_NOTIFICATION_BUNDLE_URI = "rosing://downloads"

        /**
         * Repeat intervals in minutes; 15 equals WorkManager's minimum periodic interval.
         */
        private const val MANAGER_REPEAT_INTERVAL = 60L
        private const val MANAGER_REPEAT_INTERVAL_TEST = 15L
        private const val MANAGER_NOTIFICATION_ID = 991
        private const val UNIQUE_WORK_NAME = "download_reminder_work"
        private const val CHANNEL_NOTIFICATION_ID = "reminder_channel_id"
        private const val CHANNEL_NOTIFICATION_NAME = "reminder_channel_name"

        /**
         * KEEP leaves an already enqueued job untouched, so a changed test config only takes
         * effect through rescheduleReminderWorker.
         */
        fun scheduleReminderWorker(context: Context) {
            val scope = KTP.openRootScope()
            val configRepository: ConfigRepository = scope.getInstance()
            val time = configRepository.androidConfig.testRemindsDownloadsNotificationTimeInMinutes

            // For example, time 10 gives 15-minute runs, while a null or 0 time gives 60-minute
            // runs.
            val inteval =
                if (time != null && time > 0) MANAGER_REPEAT_INTERVAL_TEST else MANAGER_REPEAT_INTERVAL
            val periodicWork = PeriodicWorkRequestBuilder<DownloadsRemindWorker>(
                inteval, TimeUnit.MINUTES
            ).build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, periodicWork
            )
        }

        fun cancelReminderWorker(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(UNIQUE_WORK_NAME)
        }

        /**
         * Blocks the calling thread on the WorkManager future; enqueued work counts too, so this
         * is true whenever the periodic job is scheduled.
         */
        fun isWorkerRunning(context: Context): Boolean {
            val workManager = WorkManager.getInstance(context)
            val workInfos = workManager.getWorkInfosForUniqueWork(UNIQUE_WORK_NAME).get()
            return workInfos.any { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED }
        }


        /**
         * Uses the same interval choice as scheduleReminderWorker, but replaces the existing job
         * so a new interval applies at once.
         */
        fun rescheduleReminderWorker(context: Context) {
            val scope = KTP.openRootScope()
            val configRepository: ConfigRepository = scope.getInstance()
            val time = configRepository.androidConfig.testRemindsDownloadsNotificationTimeInMinutes

            val inteval =
                if (time != null && time > 0) MANAGER_REPEAT_INTERVAL_TEST else MANAGER_REPEAT_INTERVAL
            WorkManager.getInstance(context).cancelUniqueWork(UNIQUE_WORK_NAME)

            val periodicWork = PeriodicWorkRequestBuilder<DownloadsRemindWorker>(
                inteval, TimeUnit.MINUTES
            ).build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, periodicWork
            )
        }
    }
}
