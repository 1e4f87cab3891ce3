/*
 * Builds the Media3 playback notification for a media session as a MediaStyle notification with
 * previous, play/pause, next and close buttons. Their icons and titles come from
 * NotificationConfig, falling back to platform or app drawables. createNotification returns a
 * notification straight away; when large icons are enabled and no bitmap is cached for the current
 * artwork URI, it starts a Glide load on an IO coroutine. When the bitmap arrives, the same
 * builder gets the large icon and the rebuilt notification is pushed through the Media3 callback.
 * The cached URI and bitmap and a version counter are shared across calls so that only the newest
 * call posts an update.
 */
package by.a1.mediaplayer.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaStyleNotificationHelper
import by.a1.mediaplayer.R
import by.a1.mediaplayer.session.MediaPlayerService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.common.collect.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Provider for the media playback notification with configurable settings,
 * with an optional large icon loaded from the track's artwork URI.
 */
@UnstableApi
class AppMediaNotificationProvider(
    appContext: Context,
    private val config: NotificationConfig,
) : MediaNotification.Provider {
    
    companion object
    
    private val context = appContext
    /**
     * SupervisorJob keeps one failed artwork load from cancelling the scope and any other loads
     * running in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    /**
     * This is the URI whose bitmap is cached or being loaded; it is set before the load starts, so
     * the pair can hold a URI with a null bitmap while loading or after a failed load.
     */
    private var artworkUri: Uri? = null
    private var artworkBitmap: Bitmap? = null
    /**
     * This counter is incremented on each createNotification call with large icons enabled. An
     * async result is posted only if its captured version still matches. For example, call 1 takes
     * version 1 and starts a load, then call 2 takes version 2, so call 1's load may cache its
     * bitmap but never posts.
     */
    private var notificationVersion = 0
    
    /**
     * Icon resources left null fall back per button: previous, play, pause and next use android.R
     * media drawables, while the small icon and close use R.drawable.iconPlayer.
     */
    data class NotificationConfig(
        val notificationEnable: Boolean = true,
        val channelId: String = "media_player_channel",
        @StringRes val channelNameRes: Int = R.string.statusSeeking,
        @StringRes val channelDescriptionRes: Int = R.string.statusEnded,
        val channelImportance: Int = NotificationManager.IMPORTANCE_LOW,
        val notificationId: Int = 1001,
        val visibility: Int = NotificationCompat.VISIBILITY_PUBLIC,
        val priority: Int = NotificationCompat.PRIORITY_LOW,
        val colorized: Boolean = true,
        @DrawableRes val smallIconRes: Int? = null,
        @DrawableRes val closeIconRes: Int? = null,
        @DrawableRes val actionPrevIconRes: Int? = null,
        @DrawableRes val actionPlayIconRes: Int? = null,
        @DrawableRes val actionPauseIconRes: Int? = null,
        @DrawableRes val actionNextIconRes: Int? = null,
        val showPrevious: Boolean = true,
        val showNext: Boolean = true,
        val showClose: Boolean = true,
        @StringRes val actionPrevTitleRes: Int = R.string.statusError,
        @StringRes val actionNextTitleRes: Int = R.string.statusPaused,
        @StringRes val actionPlayTitleRes: Int = R.string.statusBuffering,
        @StringRes val actionPauseTitleRes: Int = R.string.statusStopped,
        @StringRes val actionCloseTitleRes: Int = R.string.app_name_full,
        val enableLargeIcon: Boolean = true,
    )

    /**
     * The builder created here is captured by the artwork coroutine and changed later, so the
     * notification returned now lacks the large icon unless it was already cached.
     */
    override fun createNotification(
        mediaSession: MediaSession,
        mediaButtonPreferences: ImmutableList<CommandButton>,
        actionFactory: MediaNotification.ActionFactory,
        onNotificationChangedCallback: MediaNotification.Provider.Callback,
    ): MediaNotification {
        
        val player = mediaSession.player
        val metadata = player.mediaMetadata

        val smallIcon = config.smallIconRes ?: R.drawable.iconPlayer

        // Build the playback action buttons
        val actions = mutableListOf<NotificationCompat.Action>()

        // Buttons are added in a fixed order (previous, play/pause, next, close), and the
        // compact-view indices set below depend on this order.
        actions.add(
            actionFactory.createCustomAction(
                mediaSession,
                IconCompat.createWithResource(
                    context, config.actionPrevIconRes ?: android.R.drawable.ic_media_previous,
                ),
                context.getString(config.actionPrevTitleRes),
                "PREVIOUS",
                Bundle.EMPTY
            )
        )

        // Play/Pause button depending on state
        actions.add(
            when {
                // isPlaying is false while buffering even if playWhenReady is true, so during
                // buffering the Play button is shown.
                player.isPlaying -> {
                    actionFactory.createCustomAction(
                        mediaSession,
                        IconCompat.createWithResource(context, config.actionPauseIconRes ?: android.R.drawable.ic_media_pause),
                        context.getString(config.actionPauseTitleRes),
                        "PAUSE",
                        Bundle.EMPTY
                    )
                }
                else -> {
                    actionFactory.createCustomAction(
                        mediaSession,
                        IconCompat.createWithResource(context, config.actionPlayIconRes ?: android.R.drawable.ic_media_play),
                        context.getString(config.actionPlayTitleRes),
                        "PLAY",
                        Bundle.EMPTY
                    )
                }
            }
        )

        actions.add(
            actionFactory.createCustomAction(
                mediaSession,
                IconCompat.createWithResource(context, config.actionNextIconRes ?: android.R.drawable.ic_media_next),
                context.getString(config.actionNextTitleRes),
                "NEXT",
                Bundle.EMPTY
            )
        )

        // Unlike the transport buttons, close falls back to the app's own player drawable.
        actions.add(
            actionFactory.createCustomAction(
                mediaSession,
                IconCompat.createWithResource(context, config.closeIconRes ?: R.drawable.iconPlayer),
                context.getString(config.actionCloseTitleRes),
                "CLOSE",
                Bundle.EMPTY
            )
        )

        // Dismissing the notification sends the close action to the player service
        val closeIntent = PendingIntent.getService(
            context, 0,
            Intent(context, MediaPlayerService::class.java).setAction("by.a1.mediaplayer.action.CLOSE"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Build MediaStyle notification
        val notificationBuilder = NotificationCompat.Builder(context, config.channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(metadata.title ?: "")
            .setContentText(metadata.description)
            .setVisibility(config.visibility)
            .setPriority(config.priority)
            .setColorized(config.colorized)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setOngoing(player.playbackState == Player.STATE_BUFFERING || player.playWhenReady)
            .setContentIntent(mediaSession.sessionActivity)
            .setDeleteIntent(closeIntent)

        // This always adds four actions here, so the size check below always passes.
        actions.forEach { notificationBuilder.addAction(it) }

        val mediaStyle = MediaStyleNotificationHelper.MediaStyle(mediaSession)
        // The compact view shows previous, play/pause and next; close appears only in the expanded
        // notification.
        if (actions.size >= 3) mediaStyle.setShowActionsInCompactView(0, 1, 2)

        notificationBuilder.setStyle(mediaStyle)

        // Set large icon: cached bitmap for the same artwork URI, otherwise load asynchronously
        if (config.enableLargeIcon) {
            val uri = metadata.artworkUri
            val version = ++notificationVersion
            // On a cache hit (same non-null URI with a stored bitmap), the icon is set
            // synchronously and no load or callback follows.
            if (artworkBitmap != null && uri != null && uri == artworkUri) {
                notificationBuilder.setLargeIcon(artworkBitmap)
            } else if (uri != null) {
                artworkUri = uri
                // Clearing the bitmap before loading means a repeat call for the same URI while
                // this load is pending starts another load rather than reusing this one.
                artworkBitmap = null
                scope.launch {
                    val bmp = loadBitmap(context, uri)
                    if (bmp != null) {
                        withContext(Dispatchers.Main) {
                            // A result for a URI that is no longer current is not cached, so a
                            // late load for an old track cannot overwrite the newer track's
                            // artwork.
                            if (artworkUri == uri) artworkBitmap = bmp
                            if (version == notificationVersion) {
                                // The result goes onto the builder from the call that started the
                                // load, so actions, title and ongoing state reflect that moment.
                                notificationBuilder.setLargeIcon(bmp)
                                onNotificationChangedCallback.onNotificationChanged(
                                    MediaNotification(config.notificationId, notificationBuilder.build())
                                )
                            }
                        }
                    }
                }
            }
        }

        // The notification ID from config is shared by the immediate and the async-updated
        // notification, so the update replaces this one.
        return MediaNotification(config.notificationId, notificationBuilder.build())
    }
    
    override fun handleCustomCommand(
        mediaSession: MediaSession, action: String, extras: Bundle
    ): Boolean {
        // Returning false tells the session this provider handled none of the custom commands.
        return false
    }
    
    /**
     * Loads a bitmap for the large icon using Glide.
     * Runs on IO dispatcher; returns null when loading fails.
     */
    private suspend fun loadBitmap(context: Context, uri: Uri): Bitmap? = withContext(Dispatchers.IO) {
        try {
            // submit(144, 144).get() blocks the IO thread until Glide finishes; centerCrop scales
            // and crops the artwork to that square, and RESOURCE disk caching stores the
            // transformed result.
            Glide.with(context)
                .asBitmap()
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                )
                .load(uri)
                .submit(144, 144)
                .get()
        } catch (_: Exception) {
            // Any load failure yields null, so no update is posted and the bitmap stays null; the
            // next createNotification for the same URI tries again.
            null
        }
    }
}
