package com.talnemex.recommendations

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.BaseJobIntentService
import androidx.core.app.JobIntentService
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.rx.zipSingles
import com.talnemex.recommendations.preferences.SharedPreferencesEpgHelper
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.io.IOException
import java.util.Calendar
import java.util.Date
import rx.Single
import rx.schedulers.Schedulers

/**
 * Job intent service that updates content recommendations. [AlarmManager] is used to schedule
 * the following updates. Supported work types:
 * * scheduled work to update channels and programs
 * * scheduled work to update epg for current programs
 * * on-demand work to update WatchNext
 * * on-demand work to clear WatchNext
 * * creating notifications in NotificationManager when home screen channels are not needed
 */
class UpdateRecommendationService : BaseJobIntentService() {

    /**
     * Returns last epg update timestamp
     */
    private var updateTimestamp: Long
        get() = SharedPreferencesEpgHelper.getLong(applicationContext,
                LAST_EPG_UPDATE_TIMESTAMP_KEY, UNDEFINED)
        /**
         * Stored in shared preferences, so the value outlives the service; until first set it
         * reads as UNDEFINED, which forces a full update.
         */
        private set(timestamp) = SharedPreferencesEpgHelper.setLong(applicationContext,
                LAST_EPG_UPDATE_TIMESTAMP_KEY, timestamp)

    /**
     * Null while RecommendationManager has no API; every load below then falls back to an empty
     * result or null.
     */
    private val api: IRecommendationApi?
        get() = RecommendationManager.recommendationApi

    /**
     * Only IOException is caught; other exceptions escape this method.
     */
    override fun onHandleWork(intent: Intent) {
        try {
            // Without extras the generic update runs; Bundle.getInt also returns 0
            // (UPDATE_GENERIC) when the key is absent.
            val actionKey = intent.extras?.getInt(ACTION_KEY)
                    ?: Action.UPDATE_GENERIC.value
            // Null for an unknown value, in which case no branch below matches and nothing is
            // done.
            val action = Action.fromInt(actionKey)
            LogTv.d(TAG, "Recommendation service started, action=", action)
            // When home-screen channels are not used, notifications are built instead and
            // rescheduled every 30 minutes.
            if (RecommendationManager.homeScreenChannelsNeeded()) {
                if (action == Action.UPDATE_RECOMMENDATIONS_SCHEDULED
                        || action == Action.UPDATE_GENERIC) {
                    // Does work only when the stored timestamp is UNDEFINED or the next 05:00
                    // after it has passed.
                    scheduleUpdatesAndCreateChannelsIfNeeded()
                } else if (action == Action.UPDATE_EPG_SCHEDULED) {
                    // AlarmManager.set is one-shot, so each EPG run must schedule the next; doing
                    // it first keeps the chain going even if the update below throws.
                    scheduleEpgUpdateAlarm()
                    updateTvProviderEpg()
                } else if (action == Action.UPDATE_WATCH_NEXT) {
                    val watchNextItem = intent.extras
                            ?.getSerializable(UPDATE_WATCH_NEXT_ITEM_KEY) as HomeScreenRecommendationItem?
                    val intentDuration = intent.extras?.getInt(UPDATE_WATCH_NEXT_DURATION_KEY)
                    // A missing key reads as 0 here, so a missing position counts as the start and
                    // a missing duration fails the check below.
                    val intentPosition = intent.extras?.getInt(UPDATE_WATCH_NEXT_POSITION_KEY)
                    if (watchNextItem != null
                            && intentDuration != null && intentDuration > 0
                            && intentPosition != null && intentPosition >= 0) {
                        // Integer percent, e.g. position 5700 of duration 6000 gives 95 and stays
                        // in Watch Next; 5760 gives 96 and is removed.
                        val progress = intentPosition * 100 / intentDuration
                        LogTv.d(TAG, "UPDATE_WATCH_NEXT action, progress = $progress")
                        if (progress > PROGRESS_REMOVE_FROM_WATCH_NEXT) {
                            deleteFromWatchNext(watchNextItem)
                        } else {
                            HomeScreenWatchNextProviderHelper.addToWatchNext(this,
                                    watchNextItem, intentDuration, intentPosition)
                        }
                    }
                } else if (action == Action.REMOVE_ALL_FROM_WATCH_NEXT) {
                    HomeScreenWatchNextProviderHelper.deleteFromWatchNextAll(this)
                }
            } else {
                // 5 min * 6 = 30 minutes; its own request code keeps it from replacing the 05:00
                // or EPG alarms.
                scheduleNotificationManagerUpdateAlarm()
                api?.loadChannels(MAX_RECOMMENDATIONS_IN_ROW)
                        ?.observeOn(Schedulers.io())
                        ?.subscribeBy { channelsWithEvents ->
                            if (channelsWithEvents != null) {
                                // Used only for its side effect; nothing is created when the
                                // callback is null.
                                channelsWithEvents.map {
                                    RecommendationManager.recommendationsCallback
                                            ?.createNotificationForManager(it, applicationContext)
                                }
                            }
                        }
            }
            LogTv.d(TAG, "Completed updating recommendations")
        } catch (e: IOException) {
            LogTv.e(this, e)
        }
    }

    private fun scheduleUpdatesAndCreateChannelsIfNeeded() {
        if (needUpdateChannelsAndEpg(updateTimestamp)) {
            Log.d(this, "Updating channels and epg")
            // Saved before the work runs, so a failed update is not retried until the next
            // scheduled 05:00.
            updateTimestamp = System.currentTimeMillis()
            scheduleRecommendationsUpdateAlarm()
            scheduleEpgUpdateAlarm()
            // create or update channels and notifications
            createTvProviderChannelsAndNotifications()
        }
    }

    /**
     * Returns true if recommendations and epg need to be updated
     * @param timestamp last update timestamp
     * @return true if we need to update
     */
    private fun needUpdateChannelsAndEpg(timestamp: Long): Boolean {
        if (timestamp == UNDEFINED) {
            return true
        }
        // E.g. last update at 03:00 on day D gives 05:00 on D; last update at 14:00 on D gives
        // 05:00 on D+1.
        val updateScheduleAt = getTimeForScheduledRecommendationsUpdate(timestamp)
        return System.currentTimeMillis() >= updateScheduleAt
    }

    /**
     * Updates notifications with currently played epg items.
     */
    private fun updateTvProviderEpg() {
        val programs = HomeScreenProgramProviderHelper.loadProgramsFromProvider(applicationContext)
        // Only live, browsable programs whose end time has already passed get replaced with the
        // event now airing.
        programs.filter { it.browsable && it.live }
                .filter { provItem -> provItem.endTimeMillis < System.currentTimeMillis() }
                .map { item ->
                    val events = SharedPreferencesEpgHelper.readEventsByDay(applicationContext,
                            item.epgId)
                    if (events.isNotEmpty()) {
                        // Strict comparisons, so an event that starts or ends exactly now is not
                        // picked.
                        val nextCurrentItem = events.firstOrNull { epgEvent ->
                            epgEvent.startAt.time < System.currentTimeMillis()
                                    && epgEvent.endAt.time > System.currentTimeMillis()
                        }
                        if (nextCurrentItem != null) {
                            LogTv.d(TAG, "update event internalId = ", item.epgId, " name = ",
                                    nextCurrentItem.name)
                            HomeScreenProgramProviderHelper.updateLiveEvent(item.channelId, item.id,
                                    item.epgId, "", nextCurrentItem)
                        }
                    }
                }
    }

    /**
     * Loads notification data from the db and resubscribes, clears old notifications.
     */
    private fun createTvProviderChannelsAndNotifications() {
        LogTv.d(TAG, "createTvProviderChannelsAndNotifications() called")

        // Nothing is loaded until subscribeBy below subscribes.
        val homeScreenChannels = getHomeScreenChannels()

        homeScreenChannels.flatMap { recommendationItems ->
            (recommendationItems?.mapNotNull {
                // Unknown channel types or a missing API give null and are dropped; a null list
                // becomes empty.
                createHomeScreenChannelIfNeededAndLoadRecommendations(it)
            } ?: emptyList()).zipSingles()
        }.subscribeBy { internalChannels ->
            internalChannels.forEach { internalChannel ->
                LogTv.d(TAG, "Creating notifications, items internalId ",
                        internalChannel.recommendations.size,
                        " for item ", internalChannel.internalId)
                // Old programs are removed first so that repeated runs do not duplicate them in
                // the channel.
                HomeScreenProgramProviderHelper.deleteNotificationsInChannel(
                        internalChannel.internalId, this@UpdateRecommendationService)
                // Movie and series items carry an empty event list, so empty lists are stored for
                // them.
                internalChannel.recommendations.map { item ->
                    SharedPreferencesEpgHelper.storeEventsByDay(applicationContext,
                            item.recommendation.id, item.events)
                    LogTv.d(TAG, "building notification item", " channelId ",
                            internalChannel.internalId, " channelType ",
                            internalChannel.item.type,
                            " it.recommendation ", item.recommendation.name,
                            " store events with internalId ", item.recommendation.id)
                    HomeScreenProgramProviderHelper.createTvProviderNotification(
                            internalChannel.internalId,
                            internalChannel.item.type,
                            item.recommendation, item.events, this@UpdateRecommendationService)
                }
            }
        }
    }

    private fun createHomeScreenChannelIfNeededAndLoadRecommendations(
            channel: HomeScreenRecommendationChannelItem): Single<InternalHomeScreenChannel>? {
        // Runs before the type check, so the home-screen channel is found or created even when the
        // type below yields null.
        val channelId = createHomeScreenChannelsIfNeeded(channel,
                HomeScreenChannelProviderHelper.loadChannelsFromProvider(this))
        return when (channel.type) {
            // Channels need per-item events, hence flatMap; movies and series only map and keep
            // empty events.
            HomeScreenRecommendationChannelItem.ChannelType.WITH_CHANNELS ->
                api?.loadChannels(MAX_RECOMMENDATIONS_IN_ROW)
                        ?.flatMap(RecommendationsWithEventsFunc(this, channelId, channel))

            HomeScreenRecommendationChannelItem.ChannelType.WITH_MOVIES ->
                api?.loadMovies(MAX_RECOMMENDATIONS_IN_ROW)
                        ?.map(MovieItemsToChannel(channelId, channel))

            HomeScreenRecommendationChannelItem.ChannelType.WITH_SERIES ->
                api?.loadSeries(MAX_RECOMMENDATIONS_IN_ROW)
                        ?.map(SeriesItemsToChannel(channelId, channel))
            else -> null
        }
    }

    /**
     * Non-channel items skip the API and get an empty list.
     */
    internal fun loadItemEventsIfChannel(item: HomeScreenRecommendationItem):
            Single<List<HomeScreenRecommendationEventItem>> =
            if (item.type == HomeScreenRecommendationItem.Type.CHANNEL) {
                loadEvents(item.epgId)
            } else {
                Single.just(emptyList())
            }

    /**
     * Returns the id of the HomeScreen channel for the item. Creates a new channel in the HomeScreen
     * if it is not yet created
     * @param item data item to find or create the channel for
     * @param channelsExisting List of already existing channels in the HomeScreen
     * @return id of the HomeScreen channel
     */
    private fun createHomeScreenChannelsIfNeeded(
            item: HomeScreenRecommendationChannelItem,
            channelsExisting: List<HomeScreenChannelProviderHelper.ProviderChannelItem>): Long {

        // Provider channels are matched by the API id of the item.
        val existingChannel = getExistingChannelId(item.apiId, channelsExisting)
        if (existingChannel != UNDEFINED) {
            return existingChannel
        } else {
            LogTv.d(TAG, "created item with internalId ", item.apiId, " ", existingChannel,
                    " name ", item.name, " type  ", item.type)

            // Falls back to the app name, an empty deeplink scheme and a 1x1 bitmap logo when
            // these are missing.
            return HomeScreenChannelProviderHelper.createTvProviderNotificationChannel(
                    applicationContext, item.apiId,
                    item.name ?: applicationContext.getString(R.string.app_name),
                    item.type, "",
                    RecommendationManager.recommendationConfig?.deeplinkScheme ?: "",
                    getChannelLogo(applicationContext))
        }
    }

    private fun loadEvents(channelId: String): Single<List<HomeScreenRecommendationEventItem>> {
        // One 24-hour window starting at 05:00, e.g. at 02:00 on day D it spans 05:00 D-1 to 05:00
        // D.
        val startDate = startOfInterval(System.currentTimeMillis())
        val endDate = Date(startDate.time + AlarmManager.INTERVAL_DAY)
        return api?.loadEventsByDay(channelId, startDate, endDate) ?: Single.just(emptyList())
    }

    /**
     * Returns the id of an existing channel
     * @param channelId api id of the channel
     * @param channels List of existing channels
     * @return id of the channel found or UNDEFINED
     */
    private fun getExistingChannelId(channelId: String?, channels: List<
            HomeScreenChannelProviderHelper.ProviderChannelItem>)
            : Long =
            channels.firstOrNull { it.id == channelId }?.channelId ?: UNDEFINED

    private fun getHomeScreenChannels():
            Single<List<HomeScreenRecommendationChannelItem>> =
            api?.loadRecommendationChannels() ?: Single.just(emptyList())

    internal data class InternalHomeScreenChannel(
            val internalId: Long,
            val item: HomeScreenRecommendationChannelItem,
            val recommendations: List<InternalRecommendation>)

    /**
     * Movies and series keep the default empty list.
     */
    internal data class InternalRecommendation(val recommendation: HomeScreenRecommendationItem,
                                               var events: List<HomeScreenRecommendationEventItem> = emptyList())

    /**
     * Schedules recommendations update
     */
    private fun scheduleRecommendationsUpdateAlarm() {
        scheduleIntent(REQUEST_CODE_RECOMMENDATIONS_UPDATE,
                getTimeForScheduledRecommendationsUpdate(System.currentTimeMillis()),
                Action.UPDATE_RECOMMENDATIONS_SCHEDULED)
    }

    /**
     * Returns time of the next update according to update schedule
     * @param currentTime Current time (milliseconds since 01.01.1970)
     * @return Time of the next update (milliseconds since 01.01.1970)
     */
    private fun getTimeForScheduledRecommendationsUpdate(currentTime: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTime
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 15)
        calendar.set(Calendar.MINUTE, 0)
        // Times before 05:00 belong to the previous day's interval, e.g. 03:10 on D gives 05:00
        // D-1, then +1 day gives 05:00 D.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 5) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        calendar.set(Calendar.HOUR_OF_DAY, 5)
        calendar.add(Calendar.DAY_OF_MONTH, REQUEST_RECOMMENDATIONS_DAYS_INTERVAL)
        // Rounding to whole hours drops the 15 seconds set above, e.g. 05:00:15 becomes 05:00:00
        // in whole-hour time zones.
        return calendar.timeInMillis / (3600L * 1000L) * (3600L * 1000L) // round to hours
    }

    /**
     * schedules periodical update of notifications
     */
    private fun scheduleNotificationManagerUpdateAlarm() {
        scheduleIntent(REQUEST_CODE_NOTIFICATION_MANAGER_UPDATE,
                System.currentTimeMillis() + UPDATE_RECOMMENDATIONS_EPG_INTERVAL * 6,
                Action.UPDATE_RECOMMENDATIONS_SCHEDULED)
    }

    /**
     * schedules periodical update of epg
     */
    private fun scheduleEpgUpdateAlarm() {
        // E.g. now 10:03:40 plus 5 minutes is 10:08:40, rounded to a multiple of 5 minutes gives
        // 10:05:01.
        scheduleIntent(REQUEST_CODE_EPG_UPDATE,
                roundToMinutes(System.currentTimeMillis() + UPDATE_RECOMMENDATIONS_EPG_INTERVAL,
                        (UPDATE_RECOMMENDATIONS_EPG_INTERVAL / (60 * 1000)).toInt()),
                Action.UPDATE_EPG_SCHEDULED)
    }

    /**
     * Rounds time down to a multiple of the given number of minutes.
     * @param time epg update time
     * @param minutes Number of minutes to round to
     * @return Time of the next update round to minutes
     */
    private fun roundToMinutes(time: Long, minutes: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // minutes must be non-zero; with 5, minute 8 becomes minute 5.
        calendar.add(Calendar.MINUTE, -(calendar.get(Calendar.MINUTE) % minutes))
        calendar.set(Calendar.SECOND, 1)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Sends an intent - on receiving it RecommendationUpdateReceiver will enqueue a work request
     * for the JobIntentService; this also sets an action to be performed by JobIntentService
     * @param requestCode Code for calling an intent, different for different action
     * @param time Time point (milliseconds since 01.01.1970) to schedule the intent on
     * @param key Action to be performed by JobIntentService
     */
    private fun scheduleIntent(requestCode: Int, time: Long, key: Action) {
        LogTv.d(TAG, "scheduleIntent() called with requestCode =", requestCode, " time =",
                Date(time), " key =", key)
        val recommendationIntent = Intent(this, RecommendationUpdateReceiver::class.java)
        recommendationIntent.putExtra(ACTION_KEY, key.value)
        recommendationIntent.putExtra(REQUEST_CODE, requestCode)
        // The same request code replaces the earlier pending intent, so each of the three alarm
        // kinds keeps at most one alarm.
        val alarmIntent = PendingIntent.getBroadcast(this, requestCode,
                recommendationIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(alarmIntent)
        // RTC does not wake the device; the alarm fires when the device is next awake.
        alarmManager.set(AlarmManager.RTC, time, alarmIntent)
    }

    /**
     * Returns start of the interval for the current time, so that each interval
     * of one day starts at 5:00 am
     * @param currentTime Timestamp for which we calculate the start of the interval
     * @return Start of the current interval
     */
    private fun startOfInterval(currentTime: Long): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTime
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        // E.g. 04:59 on D gives 05:00 D-1, while 05:00 on D gives 05:00 D.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 5) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        calendar.set(Calendar.HOUR_OF_DAY, 5)
        return Date(calendar.timeInMillis)
    }

    /**
     * Returns channel logo as bitmap
     */
    private fun getChannelLogo(context: Context): Bitmap =
            RecommendationManager.config?.getChannelLogoIcon(context)
                    ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    private fun deleteFromWatchNext(item: HomeScreenRecommendationItem) {
        HomeScreenWatchNextProviderHelper.deleteFromWatchNext(this, item.id)
    }

    /**
     * The int values travel in intent extras and pending alarms, so they must stay stable.
     */
    enum class Action(val value: Int) {
        /**
         * generic update, used when no action is given
         */
        UPDATE_GENERIC(0),
        /**
         * scheduled update recommendations
         */
        UPDATE_RECOMMENDATIONS_SCHEDULED(1),
        /**
         * scheduled update epg
         */
        UPDATE_EPG_SCHEDULED(2),
        /**
         * update watch next
         */
        UPDATE_WATCH_NEXT(3),
        /**
         * remove all from watch next
         */
        REMOVE_ALL_FROM_WATCH_NEXT(4);

        companion object {
            /**
             * Looked up by value; fromInt returns null for values not listed here.
             */
            private val map = values().associateBy(Action::value)

            /**
             * Returns action type by integer
             * @param type Int value associated with the type
             * @return Type according to value
             */
            fun fromInt(type: Int) = map[type]
        }
    }

    companion object {

        private const val TAG = "RecommendationsService"

        /**
         * JobIntentService requires the same job id for every enqueue of this service.
         */
        private const val JOB_ID = 1
        /**
         * The key in the intent for storing the action to be performed by JobService
         */
        const val ACTION_KEY = "action_key"
        const val REQUEST_CODE = "request_code"
        /**
         * Epg update interval
         */
        private const val UPDATE_RECOMMENDATIONS_EPG_INTERVAL = 1000L * 60 * 5
        /**
         * days until the next update
         */
        private const val REQUEST_RECOMMENDATIONS_DAYS_INTERVAL = 1

        /**
         * Sentinel for both a missing timestamp and a missing channel id.
         */
        const val UNDEFINED = -1L
        /**
         * The key in the preferences for storing the timestamp of the last epg update
         */
        const val LAST_EPG_UPDATE_TIMESTAMP_KEY = "last_epg_update_timestamp_key"
        /**
         * Each API load asks for at most this many items per row.
         */
        const val MAX_RECOMMENDATIONS_IN_ROW = 3
        /**
         * request codes for AlarmManager
         */
        private const val REQUEST_CODE_RECOMMENDATIONS_UPDATE = 1
        private const val REQUEST_CODE_EPG_UPDATE = 2
        private const val REQUEST_CODE_NOTIFICATION_MANAGER_UPDATE = 3

        /**
         * The key to access in the item that was played in the players watchnext item
         */
        const val UPDATE_WATCH_NEXT_ITEM_KEY = "update_watch_next_item_key"
        /**
         * The key to access in the watchnext item duration in the players watchnext item
         */
        const val UPDATE_WATCH_NEXT_DURATION_KEY = "update_watch_next_duration_key"
        /**
         * The key to access in the watchnext item previous playing position in the players watchnext
         * item
         */
        const val UPDATE_WATCH_NEXT_POSITION_KEY = "update_watch_next_position_key"
        /**
         * If progress of the player exceeds this value on stop the item will be removed from watch next
         */
        const val PROGRESS_REMOVE_FROM_WATCH_NEXT = 95

        /**
         * Convenience method for enqueuing work.
         * @param work Intent with data to work with
         */
        fun enqueueWork(context: Context, work: Intent) =
                JobIntentService.enqueueWork(context, UpdateRecommendationService::class.java, JOB_ID, work)
    }
}
