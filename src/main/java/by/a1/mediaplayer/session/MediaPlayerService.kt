/*
 * Runs a Media3 library service that owns the player, its media session and an analytics tracker
 * for as long as playback lasts. onCreate builds them in a fixed order: PlayerManager first, then
 * the tracker, attached on the player's looper, then the session through MediaSessionController,
 * and the notification channel and provider only off TV. Start intents carry close, playback-ended
 * and launch-intent commands, and any other intent goes to the base class. Companion state lets
 * callers without a service reference reach the live instance. Navigation callbacks or a
 * notification config set before a service exists are held and applied when the next instance is
 * created.
 */
package by.a1.mediaplayer.session

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler

import androidx.annotation.OptIn
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

import by.a1.mediaplayer.R
import by.a1.mediaplayer.analytics.ConvivaMedia3Tracker
import by.a1.mediaplayer.notification.AppMediaNotificationProvider
import by.a1.mediaplayer.player.PlayerManager

import io.sentry.android.core.SentryLogcatAdapter

@OptIn(UnstableApi::class)
class MediaPlayerService : MediaLibraryService() {
    private lateinit var playerManager: PlayerManager
    private lateinit var sessionController: MediaSessionController
    private var sessionCallback: MediaSessionCallback? = null
    private var convivaMedia3Tracker: ConvivaMedia3Tracker? = null
    private lateinit var notificationConfig: AppMediaNotificationProvider.NotificationConfig
    /**
     * Latest start id from onStartCommand. stopSelfResult uses it, so an idle stop is ignored if a
     * newer start request has arrived since.
     */
    private var startId: Int = 0

    /**
     * Null before initializeSession and after onDestroy; the non-null accessor below throws
     * IllegalStateException in those windows.
     */
    private var _mediaLibrarySession: MediaLibraryService.MediaLibrarySession? = null
    private val mediaLibrarySession: MediaLibraryService.MediaLibrarySession
        get() = checkNotNull(_mediaLibrarySession)

    // Session activity that launches the stored launch intent directly
    private val singleTopActivity: PendingIntent?
        get() = launchIntentForSession?.let { intent ->
            PendingIntent.getActivity(
                this,
                0,
                intent,
                immutableFlag or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    /**
     * Only assigned by ACTION_UPDATE_LAUNCH_INTENT in onStartCommand. While it is null, both
     * PendingIntent getters return null and no session activity is set.
     */
    private var launchIntentForSession: Intent? = null
    // Launches the stored launch intent on a synthesized back stack
    private val backStackedActivity: PendingIntent?
        get() = launchIntentForSession?.let { intent ->
            TaskStackBuilder.create(this)
                .addNextIntent(intent)
                .getPendingIntent(0, immutableFlag or PendingIntent.FLAG_UPDATE_CURRENT)
        }

    /**
     * Does nothing if the session is not built yet or the launch intent is null, so the session
     * keeps whatever activity it had before.
     */
    private fun updateSessionActivityPendingIntent() {
        _mediaLibrarySession?.apply {
            singleTopActivity?.let(this::setSessionActivity)
        }
    }

    /**
     * Evaluated on every access through the package manager's leanback feature check.
     */
    private val isTV: Boolean
        get() = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    override fun onCreate() {
        super.onCreate()

        // Published before sessionCallback exists, so a setNavigationCallback arriving during
        // onCreate takes the pending branch, which initializeSession then drains.
        instance = this

        // Initialize config: use external override or default structure
        notificationConfig = notificationConfigOverride ?: AppMediaNotificationProvider.NotificationConfig()


        setListener(MediaSessionServiceListener())

        playerManager = PlayerManager(this)

        // attachPlayer is posted to the player's own looper rather than called inline, so the
        // tracker touches the player on that player's thread.
        convivaMedia3Tracker = ConvivaMedia3Tracker(
            context = applicationContext,
        ).also { tracker ->
            Handler(playerManager.player.applicationLooper).post {
                tracker.attachPlayer(playerManager.player)
            }
        }

        // Requires playerManager, because the controller and the idle listener both use its
        // player.
        initializeSession()

        // Notifications are disabled on TV
        if (notificationConfig.notificationEnable && !isTV) {
            // The channel must exist before the provider posts to config.channelId.
            ensureNotificationChannel(notificationConfig)

            // Set the custom notification provider
            val customProvider = AppMediaNotificationProvider(applicationContext, notificationConfig)
            setMediaNotificationProvider(customProvider)
        }

    }

    /**
     * Only runs on API 26+, where channels exist. An existing channel with the same id is left
     * untouched, so later changes to importance or sound in the config do not reach it. If the
     * manager is null, nothing is created.
     */
    private fun ensureNotificationChannel(config: AppMediaNotificationProvider.NotificationConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            if (manager?.getNotificationChannel(config.channelId) == null) {
                val channel = NotificationChannel(
                    config.channelId,
                    getString(config.channelNameRes),
                    config.channelImportance
                ).apply {
                    description = getString(config.channelDescriptionRes)
                    // Basic aesthetics
                    setShowBadge(false)
                    enableLights(false)
                    enableVibration(false)
                    setSound(null, null)
                }
                manager?.createNotificationChannel(channel)
            }
        }
    }

    private fun initializeSession() {
        // Create callback with branding config
        sessionCallback = MediaSessionCallback(
            context = applicationContext,
            navigationCallback = null,
            notificationConfig = notificationConfig
        )

        // Forward any navigation callback registered before the session was ready
        val pending = pendingNavigationCallback
        // The pending owner becomes the current owner, so clearNavigationCallback with that same
        // owner can still remove the callback after hand-off.
        if (pending != null) {
            currentNavigationOwner = pendingNavigationOwner
            sessionCallback?.navigationCallback = pending
            pendingNavigationCallback = null
            pendingNavigationOwner = MediaNavigationOwner.NONE
        }

        // Create session controller with the current launch intent
        sessionController = MediaSessionController(
            context = this,
            player = playerManager.player,
            callback = sessionCallback!!,
            isTv = isTV,
            activityIntent = launchIntentForSession
        )

        // On a fresh instance onStartCommand has not run yet, so the launch intent is normally
        // null here. The session activity then arrives later through
        // updateSessionActivityPendingIntent.
        val session = sessionController.getOrCreateSession().apply {
            singleTopActivity?.let(this::setSessionActivity)
        }
        _mediaLibrarySession = session

        // Playback that ends idle with an empty queue stops the service. Idle with items still
        // queued keeps it alive.
        playerManager.player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                val player = playerManager.player
                // Stop the service once playback is idle with an empty queue
                if (playbackState == Player.STATE_IDLE && player.mediaItemCount == 0) {
                    stopSelfResult(startId)
                }
            }
        })
    }


    /**
     * Handles the case where Media3 is refused a foreground start by posting its own placeholder
     * notification.
     */
    inner class MediaSessionServiceListener : MediaSessionService.Listener {
        /**
         * Posts a placeholder notification with a Close action.
         */
        @SuppressLint("MissingPermission")
        override fun onForegroundServiceStartNotAllowedException() {
            // On API 33+ without POST_NOTIFICATIONS, the method only logs and posts nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                SentryLogcatAdapter.w(TAG, "Notification permission not granted")
                return
            }

            val notificationManagerCompat = NotificationManagerCompat.from(this@MediaPlayerService)
            ensureNotificationChannel(notificationConfig)
            // Falls back to the bundled player icon when the config gives no small icon; the close
            // icon below does the same.
            val smallIcon = notificationConfig.smallIconRes ?: R.drawable.iconPlayer
            val builder =
                NotificationCompat.Builder(
                    this@MediaPlayerService,
                    notificationConfig.channelId
                )
                    .setSmallIcon(smallIcon)
                    .setContentTitle(getString(R.string.statusPreparing))
                    .setContentText(getString(R.string.statusIdle))
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(getString(R.string.statusLoading))
                    )
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)

            // Content intent opens the launch intent with a back stack
            backStackedActivity?.let { builder.setContentIntent(it) }
            // Targets this service, so tapping the action lands in onStartCommand's
            // ACTION_CLOSE_NOTIFICATION branch.
            val intent = Intent(
                this@MediaPlayerService,
                MediaPlayerService::class.java
            ).setAction(ACTION_CLOSE_NOTIFICATION)
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
            // instead of creating new ones.
            val cancelPendingIntent = PendingIntent.getService(
                this@MediaPlayerService,
                0,
                intent,
                immutableFlag or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val closeIcon = notificationConfig.closeIconRes ?: R.drawable.iconPlayer
            // Add "Close" action button.
            builder.addAction(closeIcon, getString(R.string.statusPlaying), cancelPendingIntent)
            // A fixed id means each repeat replaces the earlier placeholder rather than stacking
            // notifications.
            notificationManagerCompat.notify(NOTIFICATION_ID, builder.build())
        }
    }

    /**
     * The isInitialized guards cover an onCreate that failed before playerManager was assigned.
     */
    @SuppressLint("MissingPermission", "AutoDispose")
    override fun onDestroy() {
        // Release media session
        _mediaLibrarySession?.apply {
            // Switches the session activity to the back-stacked form before release; this does
            // nothing if no launch intent was stored.
            backStackedActivity?.let(this::setSessionActivity)
            release()
            _mediaLibrarySession = null
        }

        convivaMedia3Tracker?.let { tracker ->
            if (::playerManager.isInitialized) {
                // Detach is posted to the player's looper, matching the thread used to attach.
                Handler(playerManager.player.applicationLooper).post {
                    tracker.detachPlayer()
                }
            }
        }
        convivaMedia3Tracker = null

        // Release player manager
        if (::playerManager.isInitialized) {
            playerManager.releaseSafely()
        }

        // Remove listener to prevent leaks
        clearListener()

        // Reset singleton instance
        if (instance == this) {
            instance = null
        }

        super.onDestroy()
    }

    @OptIn(UnstableApi::class)
    override fun onUpdateNotification(
        session: MediaSession,
        startInForegroundRequired: Boolean
    ) {
        // On TV the base call is skipped, so Media3 posts no notification there.
        if (isTV) return // Disable media3 notifications on TV
        super.onUpdateNotification(session, startInForegroundRequired)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        this.startId = startId
        // Commands handled here bypass super.onStartCommand. START_NOT_STICKY means the system
        // does not recreate the service after killing it.
        var handled = false
        when (intent?.action) {
            ACTION_CLOSE_NOTIFICATION -> {
                val session = _mediaLibrarySession
                session?.player?.apply {
                    // pause then stop leave the player idle before the service is stopped.
                    pause()
                    stop()
                }
                stopSelf()
                handled = true
            }

            ACTION_CONVIVA_PLAYBACK_ENDED -> {
                convivaMedia3Tracker?.endPlayback()
                handled = true
            }

            ACTION_UPDATE_LAUNCH_INTENT -> {
                // A missing extra yields null, which clears the stored intent. The update call
                // then sets nothing, and the session keeps its previous activity.
                launchIntentForSession = intent?.getParcelableExtra<Intent>(EXTRA_LAUNCH_INTENT)
                updateSessionActivityPendingIntent()
                handled = true
            }
        }
        if (!handled) {
            super.onStartCommand(intent, flags, startId)
        }
        return START_NOT_STICKY
    }

    /**
     * Every controller gets the same session, or null while none exists.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibraryService.MediaLibrarySession? {
        return _mediaLibrarySession
    }

    /**
     * Does not call super. The service keeps running only on a non-TV device with items still
     * queued, which allows background playback after the task is swiped away.
     */
    override fun onTaskRemoved(intent: Intent?) {
        val session = _mediaLibrarySession
        if (session == null) {
            SentryLogcatAdapter.w(TAG, "Task removed but session not initialized")
            stopSelf()
            return
        }

        val player = session.player
        if (isTV || player.mediaItemCount == 0) {
            stopSelf()
            return
        }
    }

    companion object {
        // Static reference to current service instance
        @Volatile
        private var instance: MediaPlayerService? = null

        // Static reference for external notification config override
        @Volatile
        private var notificationConfigOverride: AppMediaNotificationProvider.NotificationConfig? =
            null

        /**
         * Identifies whose callback is installed on the live sessionCallback, so
         * clearNavigationCallback cannot remove another owner's callback.
         */
        @Volatile
        private var currentNavigationOwner: MediaNavigationOwner = MediaNavigationOwner.NONE

        // Pending navigation callback — stored when registered before session is created
        @Volatile
        private var pendingNavigationCallback: MediaNavigationCallback? = null

        @Volatile
        private var pendingNavigationOwner: MediaNavigationOwner = MediaNavigationOwner.NONE

        /** Routes the session's next/previous to [callback]; held until the session exists. */
        fun setNavigationCallback(owner: MediaNavigationOwner, callback: MediaNavigationCallback) {
            // With no instance, or an instance still inside onCreate, the callback is held as
            // pending. The most recent registration wins.
            val sessionCallback = instance?.sessionCallback
            if (sessionCallback != null) {
                currentNavigationOwner = owner
                sessionCallback.navigationCallback = callback
            } else {
                pendingNavigationOwner = owner
                pendingNavigationCallback = callback
            }
        }

        /** Clears the callback only while [owner] still owns navigation. */
        fun clearNavigationCallback(owner: MediaNavigationOwner) {
            // Both checks run independently, so an owner holding both the pending slot and the
            // installed callback loses both.
            if (pendingNavigationOwner == owner) {
                pendingNavigationCallback = null
                pendingNavigationOwner = MediaNavigationOwner.NONE
            }
            if (currentNavigationOwner == owner) {
                currentNavigationOwner = MediaNavigationOwner.NONE
                instance?.sessionCallback?.navigationCallback = null
            }
        }

        /** Read when the next service instance is created. */
        fun setNotificationConfigOverride(config: AppMediaNotificationProvider.NotificationConfig?) {
            notificationConfigOverride = config
        }

        /**
         * Get the PlayerManager instance from the running service.
         * Returns null if service is not running.
         */
        fun getPlayerManager(): PlayerManager? =
            instance?.takeIf { it::playerManager.isInitialized }?.playerManager

        /**
         * Notify the service that playback has ended.
         * Actively ends player activity for Conviva analytics.
         */
        fun notifyPlaybackEnded(): Boolean {
            // Returns false when no service is running or the tracker is already gone, for example
            // after onDestroy.
            val serviceInstance = instance ?: return false
            val tracker = serviceInstance.convivaMedia3Tracker ?: return false
            tracker.endPlayback()
            return true
        }

        /**
         * Forwards the item to the analytics tracker. Returns false under the same conditions as
         * notifyPlaybackEnded.
         */
        fun trackMediaItem(mediaItem: MediaItem): Boolean {
            val serviceInstance = instance ?: return false
            val tracker = serviceInstance.convivaMedia3Tracker ?: return false
            tracker.onMediaItem(mediaItem)
            return true
        }

        /**
         * Every PendingIntent here is immutable; Android 12+ requires an explicit mutability flag.
         */
        private val immutableFlag: Int = PendingIntent.FLAG_IMMUTABLE
        private const val NOTIFICATION_ID = 123
        const val CHANNEL_ID = "media_player_channel"
        private const val TAG = "MediaPlaybackService"
        /**
         * The action strings below are matched in onStartCommand. EXTRA_LAUNCH_INTENT must hold a
         * parcelable Intent.
         */
        const val ACTION_CLOSE_NOTIFICATION = "by.a1.mediaplayer.action.CLOSE"
        const val ACTION_CONVIVA_PLAYBACK_ENDED =
            "by.a1.mediaplayer.action.CONVIVA_PLAYBACK_ENDED"
        const val ACTION_UPDATE_LAUNCH_INTENT = "by.a1.mediaplayer.action.UPDATE_LAUNCH_INTENT"
        const val EXTRA_LAUNCH_INTENT = "extra_launch_intent"
    }
}
