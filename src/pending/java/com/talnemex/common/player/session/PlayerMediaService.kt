/*
 * Hosts a media browser service that mirrors a PlayerController into a media session and a
 * notification, and moves itself into and out of the foreground as that notification changes.
 * onCreate initializes the player, wires the session callbacks to player actions, builds the
 * notification manager, and then collects the player's state flow on the main dispatcher. Each
 * collected state updates the session and is cached for the callbacks to read. When its content
 * identity or position changes, it is also written to a persistent store. A play request with no
 * content reads the stored item back and loads it at its saved position.
 */
package com.talnemex.common.player.session

import android.app.Notification
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import com.talnemex.common.StringRes
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.session.notification.MediaSessionNotificationManager
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.eventbasedplayer.state.EventProgressState
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * A media session will be created and the service will be promoted to a foreground service with a notification.
 */
class PlayerMediaService : MediaBrowserServiceCompat() {
    /**
     * Nullable so that onDestroy releases it only if it was built.
     */
    private var notificationManager: MediaSessionNotificationManager? = null
    private lateinit var player: PlayerController
    private lateinit var mediaSession: MediaSessionWrapper
    private var currentMediaItem: CurrentMediaItem? = null
    /**
     * Lets the service enter the foreground once per ongoing notification and leave it once.
     */
    private var isForegroundService = false
    /**
     * All jobs launched here are cancelled together in onDestroy.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + stubExceptionHandler())
    /**
     * Holds the pending store write, so that a newer item cancels an unfinished older write.
     */
    private var saveCurrentMediaItemJob: Job? = null
    /**
     * Keeps a second restore from starting while one is still running.
     */
    private var restoringCurrentMediaItemJob: Job? = null
    /**
     * Starts idle, so callbacks that fire before the first emission see no content.
     */
    private var playerControllerState: PlayerControllerState = PlayerControllerState.idle()

    override fun onCreate() {
        super.onCreate()
        Log.d { "Create player media service $this" }
        // All later calls depend on this lateinit field, so it must be assigned first.
        player = KTP.openRootScope().getInstance(PlayerController::class.java, null)

        player.initialize()
        // The audio-focus rule is also true for any non-playback state, because the safe cast
        // yields null and null is not IdleProgress. For example, an IdleState gives null, and so
        // true.
        mediaSession = MediaSessionWrapper(
            volumeHelper = player.volumeHelper(),
            seekTo = player::seekTo,
            skipToNext = player::switchToNextContent,
            skipToPrevious = player::switchToPreviousContent,
            playIfAllowed = {
                if (playerControllerState.contentWithAvailability.content == null) {
                    // With no content loaded, play restores the saved item instead of asking the
                    // player to play.
                    restoreContentAndPlay()
                } else if (playerControllerState is PlayerControllerState.PlaybackState) {
                    player.resume()
                } else {
                    player.play()
                }
            },
            pauseIfAllowed = player::pause,
            close = {
                if (playerControllerState !is PlayerControllerState.IdleState) {
                    // Close has no effect while the player is idle.
                    player.refresh()
                }
            },
            shouldBePausedOnAudioFocusLoss = {
                (playerControllerState as? PlayerControllerState.PlaybackState)?.playback?.progress !is EventProgressState.IdleProgress
            }
        )
        // Publishing the token lets browser clients connect to this session.
        sessionToken = mediaSession.sessionToken2

        notificationManager = MediaSessionNotificationManager.Builder(
            applicationContext,
            99,
            SESSION_NOTIFICATION_CHANNEL_ID,
            mediaSession.sessionToken2
        ).setCallback(object : MediaSessionNotificationManager.Callback {
            override fun onNotificationPosted(
                notificationId: Int,
                notification: Notification?,
                ongoing: Boolean
            ) {
                // Posted notifications drive foreground entry and exit. A null notification is
                // ignored.
                notification?.let { startForegroundIfNeed(notificationId, it, ongoing) }
            }

            override fun onNotificationCancelled(
                notificationId: Int,
                dismissedByUser: Boolean
            ) {
                Log.d { "onNotificationCancelled, dismissedByUser = $dismissedByUser" }
                // Content is cleared before the service leaves the foreground and stops itself.
                player.setContent(null)
                if (isForegroundService) {
                    Log.d { "Stopping foreground service because notification was canceled" }
                    // Passing true also removes the notification.
                    stopForeground(true)
                    isForegroundService = false
                }
                stopSelf()
            }
        })
            .setChannelName(StringRes.mediaSessionChannelName)
            .setChannelDescription(StringRes.mediaSessionChannelDescription)
            .build()

        coroutineScope.launch {
            // collectLatest can cancel handling of an older state. The store write runs as its own
            // job, though, so only a later differing item cancels it.
            player.playerStateFlow.collectLatest { playerState ->
                Log.d { "playerState = ${playerState::class.java.simpleName}" }
                mediaSession.applyPlayerState(playerState)
                playerControllerState = playerState
                val currentContentIdentity = playerState.contentWithAvailability.content?.identity
                // States without content leave the last saved item in place.
                if (currentContentIdentity != null) {
                    with(CurrentMediaItem(PlayerInitialContent.ByContentIdentity(currentContentIdentity), playerState.position)) {
                        // Writes only when the new item differs from the last saved one, so
                        // repeated equal states cause no store traffic.
                        if (this != currentMediaItem) {
                            currentMediaItem = this
                            saveCurrentMediaItemJob?.cancel()
                            saveCurrentMediaItemJob = coroutineScope.launch {
                                currentMediaItemStore.updateData {
                                    Log.d { "Update datastore for related content playlist" }
                                    // Returns the new item, which replaces the stored value.
                                    this@with
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        Log.d { "Destroy player media service $this" }
        player.release()
        coroutineScope.cancel()
        notificationManager?.release()
        mediaSession.release()
        super.onDestroy()
    }

    private fun restoreContentAndPlay() {
        // Launches only when no restore exists or the previous one has finished.
        if (restoringCurrentMediaItemJob == null || restoringCurrentMediaItemJob?.isActive != true) {
            restoringCurrentMediaItemJob = coroutineScope.launch {
                // A failed read yields null, and then nothing is loaded. Assigning the field also
                // means a later state that is equal to this item is not saved again.
                currentMediaItem = runCatching { currentMediaItemStore.data.first() }.getOrNull()
                currentMediaItem?.let { store ->
                    player.setContent(store.content)
                    player.seekToPosition(store.position)
                }
            }
        }
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        // Fixed root for every client.
        return BrowserRoot(BROWSER_ID, null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // The browse tree is always empty.
        result.sendResult(ArrayList<MediaBrowserCompat.MediaItem>())
    }

    private fun startForegroundIfNeed(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
        try {
            // Enters the foreground for an ongoing notification and leaves it for a non-ongoing
            // one. Other combinations do nothing.
            if (ongoing && !isForegroundService) {
                Log.d { "Starting foreground media service" }
                // From Android Q on, the media playback foreground type is declared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(
                        notificationId,
                        notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    )
                } else {
                    startForeground(notificationId, notification)
                }
                ContextCompat.startForegroundService(
                    applicationContext,
                    Intent(applicationContext, PlayerMediaService::class.java)
                )
                isForegroundService = true
            } else if (!ongoing && isForegroundService) {
                Log.d { "Leaving foreground, notification stays" }
                // Passing false keeps the notification shown after leaving the foreground.
                stopForeground(false)
                isForegroundService = false
            }
        } catch (throwable: Throwable) {
            // Any failure is logged and the player's content is cleared.
            Log.e(throwable) { "startForegroundIfNeed" }
            player.setContent(null)
        }
    }

    companion object {

        /**
         * Root id that onGetRoot hands to every client.
         */
        private const val BROWSER_ID = "RootId"
        private const val SESSION_NOTIFICATION_CHANNEL_ID = "media_session_channel_id"
    }
}
