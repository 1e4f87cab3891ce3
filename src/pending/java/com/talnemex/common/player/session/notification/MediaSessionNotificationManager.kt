/*
 * Keeps a media-style notification in step with a media session. A MediaControllerCompat callback
 * runs updateNotification on every playback-state or metadata change. updateNotification asks
 * buildNotification for a builder, then either posts the result or cancels the shown notification.
 * buildNotification takes its buttons from the session's advertised actions through
 * getAvailableActions, maps them through the table that buildActions makes once, appends a dismiss
 * button, and picks the compact-view subset with getCompactActionIndices. Artwork loads off the
 * main thread and triggers one more update when it is ready. The isPosted flag links posting, the
 * dismiss receiver's registration and cancellation.
 */
package com.talnemex.common.player.session.notification

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talnemex.common.R
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import appcontext.AppContextProvider
import notificationchannel.NotificationChannels

/**
 * The constructor is protected, so instances come from Builder; the icon parameters are drawable
 * resource ids for the small icon and the action buttons.
 */
open class MediaSessionNotificationManager protected constructor(
    context: Context,
    mediaToken: MediaSessionCompat.Token,
    private val channelId: String,
    private val notificationId: Int,
    private val callback: Callback?,
    private var smallIcon: Int,
    private var playIcon: Int,
    private var pauseIcon: Int,
    private var stopIcon: Int,
    private var rewindIcon: Int,
    private var fastForwardIcon: Int,
    private var previousIcon: Int,
    private var nextIcon: Int,
    private val group: String?
) {
    /**
     * The showSkip and show fields steer getCompactActionIndices: each side slot shows skip when
     * its flag is set, and rewind or fast forward is tried only when the skip flag is false.
     */
    private var showSkipPrevious = true
    private var showSkipNext = true
    /**
     * The enabled fields gate getAvailableActions, together with the bits the session advertises;
     * both must be true for a button to appear.
     */
    private var rewindEnabled = true
    private var fastForwardEnabled = true
    private var showRewind = false
    private var showFastForward = false
    /**
     * These fields are applied to the builder on every build, so the reused builder picks up any
     * change.
     */
    private var badgeIconType = NotificationCompat.BADGE_ICON_SMALL
    private var colorized = true
    private var accentColor = 0
    private var defaults = 0
    /**
     * Last artwork URI for which a load was started; buildNotification compares against it so that
     * only a new URI starts a load.
     */
    private var iconUri: Uri? = null
    /**
     * Bitmap from the last finished load; null when there is no artwork or the load failed.
     */
    private var iconBitmap: Bitmap? = null
    /**
     * Cancelled when the URI changes, so that a slower load for an earlier URI does not go on to
     * set the bitmap and update.
     */
    private var iconJob: Job? = null
    private var visibility = NotificationCompat.VISIBILITY_PUBLIC
    private var priority = NotificationCompat.PRIORITY_LOW
    private var skipPreviousEnabled = true
    private var skipNextEnabled = true
    private val notificationManager: NotificationManagerCompat
    private val coroutineScope: CoroutineScope

    /**
     * True from the first successful notify until cancelNotification; it also means the dismiss
     * receiver is registered, which keeps register and unregister paired.
     */
    private var isPosted: Boolean = false

    private val appContext: Context = context.applicationContext
    /**
     * Kept between updates so that an unchanged action list can reuse the builder; it becomes null
     * when buildNotification returns null.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Action list the current builder was made with; it is compared with each new list to decide
     * whether a fresh builder is needed.
     */
    private var lastActions: MutableList<NotificationCompat.Action>? = null
    /**
     * Maps a PlaybackStateCompat action flag to its button; it is built once here, and
     * mapNotNullTo drops any flag without an entry.
     */
    private val actionsById: MutableMap<Long, NotificationCompat.Action?>
    private val dismissFilter = IntentFilter(ACTION_DISMISS)
    private val dismissReceiver: DismissReceiver = DismissReceiver()
    /**
     * Used both for the dismiss button and as the delete intent, so both paths send the same
     * broadcast.
     */
    private val dismissIntent: PendingIntent
    /**
     * Taken from the shared counter; it serves as the PendingIntent request code and as an intent
     * extra, so each manager gets its own broadcast and ignores the others.
     */
    private val instanceId: Int
    private val mediaController: MediaControllerCompat

    init {
        coroutineScope = CoroutineScope(stubExceptionHandler(this))
        notificationManager = NotificationManagerCompat.from(context)
        actionsById = buildActions(
            context,
            playIcon,
            pauseIcon,
            stopIcon,
            rewindIcon,
            fastForwardIcon,
            previousIcon,
            nextIcon
        )
        // Post-increment, so the first manager gets 0, the next 1, and so on.
        instanceId = instanceCounter++

        mediaController = MediaControllerCompat(context, mediaToken)
        // Either kind of change rebuilds the whole notification through updateNotification.
        mediaController.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                super.onPlaybackStateChanged(state)
                updateNotification()
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                super.onMetadataChanged(metadata)
                updateNotification()
            }
        })

        // setPackage limits delivery of the broadcast to this app.
        val internalDismissIntent = Intent(ACTION_DISMISS)
            .setPackage(context.packageName)
            .putExtra(EXTRA_INSTANCE_ID, instanceId)
        // A separate request code per instance keeps PendingIntents apart, because extras alone do
        // not make them distinct. FLAG_UPDATE_CURRENT rewrites the extras, and FLAG_IMMUTABLE is
        // the mutability flag newer platforms require.
        dismissIntent = PendingIntent.getBroadcast(
            context,
            instanceId,
            internalDismissIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Buffering counts as playing, so the notification stays ongoing while media loads; a null
     * state gives false.
     */
    private fun isPlaying(mediaController: MediaControllerCompat): Boolean {
        val playbackState = mediaController.playbackState
        return playbackState != null && (playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING)
    }

    /**
     * Blocks on Glide's get() inside the IO dispatcher and returns a bitmap sized for 96 × 1.5 =
     * 144 px square; load failures surface as exceptions, which the caller catches.
     */
    private suspend fun resolveUriAsBitmap(uri: Uri): Bitmap? {
        return withContext(Dispatchers.IO) {
            Glide.with(appContext)
                .applyDefaultRequestOptions(
                    RequestOptions()
                        .placeholder(R.drawable.ic_notification_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .asBitmap()
                .placeholder(R.drawable.ic_notification_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(uri)
                .submit((HEIGHT_ICON * 1.5).toInt(), (HEIGHT_ICON * 1.5).toInt())
                .get()
        }
    }

    /**
     * True if the session advertises ACTION_PAUSE, or ACTION_PLAY_PAUSE while playing or
     * buffering. Example: only PLAY_PAUSE in state PAUSED gives false.
     */
    private fun isPauseAvailable(mediaController: MediaControllerCompat): Boolean {
        val state = mediaController.playbackState
        return (state.actions and PlaybackStateCompat.ACTION_PAUSE) != 0L
                || ((state.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L) && (state.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_PLAYING)
    }

    /**
     * The order matters. Build first; a null builder cancels. The permission check comes before
     * any post. The receiver is registered only on the first post. Then notify, callback, and
     * finally isPosted.
     */
    private fun updateNotification() {
        val isPlaying = isPlaying(mediaController)
        notificationBuilder = buildNotification(mediaController, notificationBuilder, isPlaying)
        if (notificationBuilder == null) {
            cancelNotification(false)
        } else {
            val notification: Notification = notificationBuilder!!.build()

            // Without the grant the method returns before posting, leaving isPosted and the
            // receiver as they were, although the builder has already been updated.
            if (ContextCompat.checkSelfPermission(
                    AppContextProvider.get(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            if (!isPosted) {
                // On Tiramisu and above the receiver is registered as not exported, so only
                // broadcasts from inside the app reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appContext.registerReceiver(
                        dismissReceiver,
                        dismissFilter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    appContext.registerReceiver(dismissReceiver, dismissFilter)
                }
            }

            // Notifying with the same id replaces the earlier notification instead of adding one.
            notificationManager.notify(notificationId, notification)
            callback?.onNotificationPosted(notificationId, notification, isPlaying)
            isPosted = true
        }
    }

    /**
     * Cancels any posted notification with dismiss false, so the callback can tell it apart from a
     * user dismissal.
     */
    fun release() {
        cancelNotification(false)
    }

    /**
     * The isPosted guard makes repeat calls no-ops and unregisters the receiver exactly once per
     * registration.
     */
    private fun cancelNotification(dismiss: Boolean) {
        if (isPosted) {
            isPosted = false
            notificationManager.cancel(notificationId)
            appContext.unregisterReceiver(dismissReceiver)
            callback?.onNotificationCancelled(notificationId, dismiss)
        }
    }

    /**
     * Returns null when there is no state or the state is STATE_NONE, which updateNotification
     * turns into a cancel. Otherwise it returns a builder filled from the current state and
     * metadata.
     */
    protected fun buildNotification(
        mediaController: MediaControllerCompat,
        notificationBuilder: NotificationCompat.Builder?,
        isPlaying: Boolean
    ): NotificationCompat.Builder? {
        // The lambda runs only when debug logging is on, so the state-name mapping costs nothing
        // otherwise.
        fun log(message: () -> String) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(Log.tag(), message())
            }
        }
        log {
            "media status = ${mediaController.playbackState?.let {
                when (it.state) {
                    PlaybackStateCompat.STATE_NONE -> "STATE_NONE"
                    PlaybackStateCompat.STATE_STOPPED -> "STATE_STOPPED"
                    PlaybackStateCompat.STATE_PAUSED -> "STATE_PAUSED"
                    PlaybackStateCompat.STATE_PLAYING -> "STATE_PLAYING"
                    PlaybackStateCompat.STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
                    PlaybackStateCompat.STATE_REWINDING -> "STATE_REWINDING"
                    PlaybackStateCompat.STATE_BUFFERING -> "STATE_BUFFERING"
                    PlaybackStateCompat.STATE_ERROR -> "STATE_ERROR"
                    else -> "UNKNOWN_STATE"
                }
            }}"
        }

        val mediaState = mediaController.playbackState
        if (mediaState == null || mediaState.state == PlaybackStateCompat.STATE_NONE) {
            // Clearing lastActions forces a fresh builder when a usable state returns.
            this.lastActions = null
            return null
        }

        // Every flag getAvailableActions can return has an entry in actionsById, and dismiss goes
        // last. So indices computed on actionNames point to the same buttons in the builder; the
        // capacity of size + 1 leaves room for dismiss.
        val actionNames = getAvailableActions(mediaController)
        val actions = actionNames
            .mapNotNullTo(ArrayList<NotificationCompat.Action>(actionNames.size + 1), actionsById::get)
            .apply {
                add(
                    NotificationCompat.Action(
                        R.drawable.ic_notification_dismiss,
                        appContext.getString(R.string.notification_action_dismiss),
                        dismissIntent
                    )
                )
            }

        // A new builder is needed whenever the set of actions changes
        val builder: NotificationCompat.Builder
        // A reused builder keeps the actions it was created with; everything below is set again on
        // every call.
        if (notificationBuilder == null || actions != lastActions) {
            builder = NotificationCompat.Builder(appContext, channelId)
            lastActions = actions
            for (i in actions.indices) {
                builder.addAction(actions[i])
            }
        } else {
            builder = notificationBuilder
        }

        val style: MediaStyle = MediaStyle()
        // Attaching the session token to the style lets the system link the notification with the
        // session's media controls.
        mediaController.sessionToken?.let { style.setMediaSession(it) }
        style.setShowActionsInCompactView(*getCompactActionIndices(actionNames, mediaController))
        style.setShowCancelButton(false)
        builder.setStyle(style)
        // Swiping the notification away sends the dismiss broadcast, so it ends in
        // cancelNotification(true) just as the dismiss button does.
        builder.setDeleteIntent(dismissIntent)

        // Ongoing only while playing or buffering, so the user can swipe it away only when paused
        // or stopped.
        builder
            .setBadgeIconType(badgeIconType)
            .setOngoing(isPlaying)
            .setColor(accentColor)
            .setColorized(colorized)
            .setSmallIcon(smallIcon)
            .setVisibility(visibility)
            .setPriority(priority)
            .setDefaults(defaults)
        builder
            .setShowWhen(false)
            .setUsesChronometer(false)

        val metadata = mediaController.metadata
        // Missing metadata or description gives empty title and text rather than nulls.
        val title = metadata?.description?.title ?: ""
        val text = metadata?.description?.subtitle ?: ""

        builder.setContentTitle(title)
        builder.setContentText(text)
        builder.setSubText(null)

        // Example: the track changes from URI A to B. A's job is cancelled, a load for B starts,
        // and this build still shows A's bitmap. When B's load finishes, updateNotification runs
        // again; iconUri now equals B, so no new job starts and B's bitmap is set. A null URI also
        // starts a job, which clears the bitmap.
        val newUri = metadata?.description?.iconUri
        if (iconUri != newUri) {
            iconUri = newUri
            iconJob?.cancel()
            // Loads the artwork in the background, then rebuilds the notification on the main thread
            iconJob = coroutineScope.launch {
                // CancellationException is rethrown so cancellation still stops the job; any other
                // failure leaves the notification without artwork.
                iconBitmap = try {
                    newUri?.let { resolveUriAsBitmap(it) }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
                // The rebuild runs on the main thread, where the controller callbacks also trigger
                // updates.
                withContext(Dispatchers.Main) {
                    updateNotification()
                }
            }
        }
        builder.setLargeIcon(iconBitmap)

        // Tapping the notification opens the session's activity, if the session set one.
        builder.setContentIntent(mediaController.sessionActivity)
        group?.let { builder.setGroup(it) }
        // Later updates with the same id do not sound or vibrate again.
        builder.setOnlyAlertOnce(true)
        return builder
    }

    /**
     * Returns an array of action indices which should be shown in compact view.
     *
     * @param actions The current list of available actions.
     * @param controller The controller.
     * @return An array of action indices which should be shown in compact view.
     */
    protected fun getCompactActionIndices(actions: List<Long>, controller: MediaControllerCompat): IntArray {
        // Picks up to three slots: previous-side, the central play/pause/stop, and next-side.
        // Example: actionNames [PREV, PAUSE, NEXT] with pause available gives [0, 1, 2]; [PAUSE,
        // NEXT] gives [0, 1]. The rewind fallback depends on the flag, not on whether previous is
        // present.
        val playIndex = actions.indexOf(PlaybackStateCompat.ACTION_PLAY)
        val pauseIndex = actions.indexOf(PlaybackStateCompat.ACTION_PAUSE)
        val stopIndex = actions.indexOf(PlaybackStateCompat.ACTION_STOP)
        val skipPreviousIndex = if (showSkipPrevious) {
            actions.indexOf(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        } else if (showRewind) {
            actions.indexOf(PlaybackStateCompat.ACTION_REWIND)
        } else {
            -1
        }
        val skipNextIndex = if (showSkipNext) {
            actions.indexOf(PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
        } else if (showFastForward) {
            actions.indexOf(PlaybackStateCompat.ACTION_FAST_FORWARD)
        } else {
            -1
        }

        // There are at most three slots; copyOf trims the array to the number filled.
        val compactActionIndices = IntArray(3)
        var index = 0

        if (skipPreviousIndex != -1) {
            compactActionIndices[index++] = skipPreviousIndex
        }

        val pauseAvailable = isPauseAvailable(controller)

        // Pause wins only if the session allows it. When playing without pause,
        // getAvailableActions put STOP in the list instead of PAUSE and PLAY, so the stop branch
        // is reached.
        if (pauseIndex != -1 && pauseAvailable) {
            compactActionIndices[index++] = pauseIndex
        } else if (playIndex != -1) {
            compactActionIndices[index++] = playIndex
        } else if (stopIndex != -1) {
            compactActionIndices[index++] = stopIndex
        }

        if (skipNextIndex != -1) {
            compactActionIndices[index++] = skipNextIndex
        }

        return compactActionIndices.copyOf(index)
    }

    /**
     * Returns the available actions which are converted to indices used in the compat actions array
     * and then define the order of the buttons in the notification.
     *
     * @param controller The media controller.
     * @return The available actions.
     */
    protected fun getAvailableActions(controller: MediaControllerCompat): List<Long> {
        // Builds the button order previous, rewind, central, fast forward, next. Example: PLAYING
        // with PLAY_PAUSE | SKIP_TO_NEXT gives [PAUSE, NEXT]; PLAYING with only STOP gives [STOP].
        val rawState = controller.playbackState
        val isSkipPreviousEnabled = ((rawState.actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0L)
        val isSkipNextEnabled = ((rawState.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0L)
        val isRewindEnabled = ((rawState.actions and PlaybackStateCompat.ACTION_REWIND) != 0L)
        val isFastForwardEnabled = ((rawState.actions and PlaybackStateCompat.ACTION_FAST_FORWARD) != 0L)

        val actionNames: MutableList<Long> = ArrayList()

        if (skipPreviousEnabled && isSkipPreviousEnabled) {
            actionNames.add(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        }
        if (rewindEnabled && isRewindEnabled) {
            actionNames.add(PlaybackStateCompat.ACTION_REWIND)
        }
        // The central button is always present; PLAY is added whenever the state is neither
        // playing nor buffering, whatever bits the session advertises.
        if (rawState.state == PlaybackStateCompat.STATE_PLAYING || rawState.state == PlaybackStateCompat.STATE_BUFFERING) {
            if (isPauseAvailable(controller)) {
                actionNames.add(PlaybackStateCompat.ACTION_PAUSE)
            } else {
                actionNames.add(PlaybackStateCompat.ACTION_STOP)
            }
        } else {
            actionNames.add(PlaybackStateCompat.ACTION_PLAY)
        }
        if (fastForwardEnabled && isFastForwardEnabled) {
            actionNames.add(PlaybackStateCompat.ACTION_FAST_FORWARD)
        }
        if (skipNextEnabled && isSkipNextEnabled) {
            actionNames.add(PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
        }

        return actionNames
    }

    /**
     * Setters exist for the channel name, the channel description and the callback; the icons,
     * importance and group keep the defaults below.
     */
    class Builder(
        private val context: Context,
        private val notificationId: Int,
        private val channelId: String,
        private val mediaToken: MediaSessionCompat.Token
    ) {
        private var callback: Callback? = null
        private var channelNameRes: Int = 0
        private var channelDescriptionRes: Int = 0
        private var importance = NotificationManagerCompat.IMPORTANCE_LOW
        private var smallIcon = R.drawable.ic_notification_small
        private var playIcon = R.drawable.ic_notification_play
        private var pauseIcon = R.drawable.ic_notification_pause
        private var stopIcon = R.drawable.ic_notification_stop
        private var rewindIcon = R.drawable.ic_notification_rewind
        private var fastForwardIcon = R.drawable.ic_notification_fast_forward
        private var previousIcon = R.drawable.ic_notification_previous
        private var nextIcon = R.drawable.ic_notification_next
        private var group: String? = null

        fun setChannelNameRes(channelNameRes: Int): Builder = this.apply { this.channelNameRes = channelNameRes }

        fun setChannelDescriptionRes(channelDescriptionRes: Int): Builder =
            this.apply { this.channelDescriptionRes = channelDescriptionRes }

        fun setCallback(callback: Callback?): Builder = this.apply { this.callback = callback }

        fun build(): MediaSessionNotificationManager {
            // A zero name resource skips channel creation, and the manager posts to channelId as
            // given. Otherwise both the name and the description resources are resolved.
            if (channelNameRes != 0) {
                NotificationChannels.createChannel(
                    context,
                    channelId,
                    context.getString(channelNameRes),
                    context.getString(channelDescriptionRes),
                    importance
                )
            }
            return MediaSessionNotificationManager(
                context,
                mediaToken,
                channelId,
                notificationId,
                callback,
                smallIcon,
                playIcon,
                pauseIcon,
                stopIcon,
                rewindIcon,
                fastForwardIcon,
                previousIcon,
                nextIcon,
                group
            )
        }
    }

    /**
     * Both methods run from updateNotification or cancelNotification. ongoing mirrors the
     * isPlaying value used for setOngoing.
     */
    interface Callback {
        /** Called when the notification is posted. */
        fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean)

        /**
         * Called when the notification has been cancelled.
         *
         * @param dismissedByUser Whether the notification has been dismissed by the user.
         */
        fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean)
    }

    /**
     * Inner, so it reads the manager's isPosted and instanceId. Every instance shares
     * ACTION_DISMISS, so the instance extra filters out broadcasts meant for another manager; a
     * missing extra reads as -1.
     */
    inner class DismissReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isPosted && intent.getIntExtra(EXTRA_INSTANCE_ID, -1) == instanceId) {
                cancelNotification(true)
            }
        }
    }

    companion object {
        private const val ACTION_DISMISS = "DISMISS_ACTION"
        private const val EXTRA_INSTANCE_ID = "INSTANCE_ID"
        /**
         * Base artwork edge in pixels; resolveUriAsBitmap requests 1.5 times this.
         */
        private const val HEIGHT_ICON = 96
        /**
         * Shared by all managers in the process; each constructor call takes the next value.
         */
        private var instanceCounter = 0

        /**
         * Creates one button for each of the seven flags. Each PendingIntent comes from
         * MediaButtonReceiver, which sends a media button intent for that flag; these are the
         * actions that buildNotification adds.
         */
        private fun buildActions(
            context: Context,
            playIcon: Int,
            pauseIcon: Int,
            stopIcon: Int,
            rewindIcon: Int,
            fastForwardIcon: Int,
            previousIcon: Int,
            nextIcon: Int
        ): MutableMap<Long, NotificationCompat.Action?> {
            val actionNames: MutableMap<Long, NotificationCompat.Action?> = HashMap()
            actionNames[PlaybackStateCompat.ACTION_PLAY] = NotificationCompat.Action(
                playIcon,
                context.getString(R.string.notification_action_play),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_PLAY
                )
            )
            actionNames[PlaybackStateCompat.ACTION_PAUSE] = NotificationCompat.Action(
                pauseIcon,
                context.getString(R.string.notification_action_pause),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_PAUSE
                )
            )
            actionNames[PlaybackStateCompat.ACTION_STOP] = NotificationCompat.Action(
                stopIcon,
                context.getString(R.string.notification_action_stop),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_STOP
                )
            )
            actionNames[PlaybackStateCompat.ACTION_REWIND] = NotificationCompat.Action(
                rewindIcon,
                context.getString(R.string.notification_action_rewind),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_REWIND
                )
            )
            actionNames[PlaybackStateCompat.ACTION_FAST_FORWARD] = NotificationCompat.Action(
                fastForwardIcon,
                context.getString(R.string.notification_action_fast_forward),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_FAST_FORWARD
                )
            )
            actionNames[PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS] = NotificationCompat.Action(
                previousIcon,
                context.getString(R.string.notification_action_previous),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
            )
            actionNames[PlaybackStateCompat.ACTION_SKIP_TO_NEXT] = NotificationCompat.Action(
                nextIcon,
                context.getString(R.string.notification_action_next),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                )
            )
            return actionNames
        }
    }
}
