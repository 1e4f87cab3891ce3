/*
 * Hosts a media browser service that connects a PlayerController to a media session and a playback
 * notification. onCreate resolves the controller, sends session callbacks to controller calls, and
 * builds a notification manager whose listener moves the service into and out of the foreground. A
 * coroutine collects the controller's state flow, pushes each state into the session, and writes
 * the current content and playlist through getDataStore(). When play is requested with no content
 * loaded, the last saved item is read back from that store. The playerControllerState field, set
 * by the collector, decides how the play, stop and queue-action callbacks behave.
 */
package by.a1.common.player.session

import android.app.Notification
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import by.a1.common.R
import by.a1.common.player.PlayerController
import by.a1.common.player.session.notification.MediaSessionNotificationManager
import by.a1.common.player.states.PlayerControllerState
import by.a1.common.player.states.PlayerInitialContent
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class PlayerMediaService : MediaBrowserServiceCompat() {

    /**
     * Main dispatcher, so the state collector and the restore and save jobs change the fields
     * below on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + stubExceptionHandler)
    /**
     * Kept so that repeated play requests do not start a second restore while one is still
     * running.
     */
    private var restoringCurrentMediaItemJob: Job? = null
    /**
     * Kept so that a newer item cancels a save still in progress for an older one.
     */
    private var saveCurrentMediaItemJob: Job? = null

    private lateinit var player: PlayerController
    private lateinit var mediaSession: MediaSessionWrapper
    private var notificationManager: MediaSessionNotificationManager? = null

    /**
     * Holds the stub state until the first emission of stateFlow, so callbacks that arrive earlier
     * see the stub.
     */
    private var playerControllerState = PlayerControllerState.stub()
    private var currentMediaItem: CurrentMediaItem? = null
    /**
     * Set and cleared only in the notification callbacks, so startForeground and stopForeground
     * run only when the state actually changes.
     */
    private var isForegroundService = false

    override fun onCreate() {
        super.onCreate()
        Log.d { "Create player media service $this" }

        // Resolved from the Toothpick root scope and initialised before the session callbacks that
        // use it are created.
        player = KTP.openRootScope().getInstance<PlayerController>()
        player.init()

        val volumeHelper = player.volumeHelper
        mediaSession = MediaSessionWrapper(
            volumeHelper = volumeHelper,
            onSeekTo = player::seekTo,
            onSkipToNext = {
                player.switchToNextContent()
            },
            onSkipToPrevious = {
                player.switchToPreviousContent()
            },
            onPlay = {
                if (playerControllerState.contentWithAvailability.contentStatus == null) {
                    // A null contentStatus means no content is loaded, so the saved item is
                    // restored first.
                    restoreContentAndPlay()
                } else {
                    // Plays at once during playback; in other states playIfReady is called
                    // instead.
                    if (playerControllerState is PlayerControllerState.Playback) {
                        player.play()
                    } else {
                        player.playIfReady()
                    }
                }
            },
            onPause = { player.pause() },
            onStop = {
                if (playerControllerState !is PlayerControllerState.Idle) {
                    // Stop is not forwarded while the controller is already idle.
                    player.stop()
                }
            },
            hasSeekToQueueItemAction = {
                // Queue actions are not offered for live playback without time shift.
                val progress = (playerControllerState as? PlayerControllerState.Playback)?.playback?.progress
                progress !is PlayerProgress.LiveWithoutTimeShift
            }
        )
        // Publishing the token lets browser clients connect to this session.
        sessionToken = mediaSession.sessionToken

        val builder = MediaSessionNotificationManager.Builder(
            applicationContext,
            99,
            SESSION_NOTIFICATION_CHANNEL_ID,
            mediaSession.sessionToken
        ).setNotificationListener(object : MediaSessionNotificationManager.NotificationListener {
            override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                Log.d { "onNotificationCancelled, dismissedByUser = $dismissedByUser" }
                // A cancelled notification clears the content, leaves the foreground with the
                // notification removed, and stops the service.
                player.setContent(null)
                if (isForegroundService) {
                    Log.d { "Stopping foreground service because notification was canceled" }
                    @Suppress("DEPRECATION") stopForeground(true)
                    isForegroundService = false
                }
                stopSelf()
            }

            override fun onNotificationPosted(
                notificationId: Int,
                notification: Notification?,
                ongoing: Boolean
            ) {
                if (notification != null) {
                    // Null notifications are ignored, so foreground status stays as it is.
                    startForegroundIfNeed(notificationId, notification, ongoing)
                }
            }
        })
            .setChannelNameResourceId(R.string.media_session_channel_name)
            .setChannelDescriptionResourceId(R.string.media_session_channel_description)

        notificationManager = builder.build()

        coroutineScope.launch {
            // collectLatest drops work for an older state when a newer one arrives; only the
            // launched save job outlives it.
            player.stateFlow().collectLatest {
                Log.d { "playerState = ${it::class.java.simpleName}" }
                mediaSession.updateSessionForState(it)
                // Stored after the session update, so the callbacks read the state the session now
                // shows.
                playerControllerState = it

                val contentIdentity = it.contentWithAvailability.contentStatus?.contentIdentity
                // States without a content identity leave both currentMediaItem and the stored
                // item unchanged.
                if (contentIdentity != null) {
                    val mediaItem = CurrentMediaItem(
                        content = PlayerInitialContent.ByContentIdentity(contentIdentity),
                        playlist = it.relatedContentPlaylist
                    )
                    // A write happens only when content or playlist changes. For example, several
                    // states for the same content and playlist cause one write.
                    if (mediaItem != currentMediaItem) {
                        currentMediaItem = mediaItem
                        // If content A is still being saved when B arrives, A's write is cancelled
                        // and only B is stored.
                        saveCurrentMediaItemJob?.cancel()
                        saveCurrentMediaItemJob = coroutineScope.launch {
                            getDataStore().updateData {
                                Log.d { "Update datastore for related content playlist" }
                                mediaItem
                            }
                        }
                    }
                }
            }
        }
    }

    private fun restoreContentAndPlay() {
        // Restores the last saved content and its related playlist from the data store.
        if (restoringCurrentMediaItemJob?.isActive != true) {
            restoringCurrentMediaItemJob = coroutineScope.launch {
                // A read error, or a data flow that ends without a value, gives null, and the
                // player is left untouched.
                currentMediaItem = runCatching { getDataStore().data.first() }.getOrNull()
                currentMediaItem?.apply {
                    player.setContent(content)
                    player.setPlaylist(playlist)
                }
            }
        }
    }

    override fun onDestroy() {
        Log.d { "Destroy player media service $this" }
        // The player is released before the scope is cancelled; the collector and any pending save
        // or restore stop with the scope.
        player.release()
        coroutineScope.cancel()
        super.onDestroy()
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        // Returns the same root for every client, whatever its package or hints.
        return BrowserRoot(BROWSER_ID, null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // Returns an empty list for every parent id, so clients see no browsable items.
        result.sendResult(ArrayList())
    }

    private fun startForegroundIfNeed(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
        // Exceptions from the foreground calls are logged and the content is cleared instead of
        // letting them propagate.
        runCatching {
            // The service goes to the foreground only during an ongoing playback
            if (ongoing && !isForegroundService) {
                Log.d { "Starting foreground media service" }
                // On Android Q and above the media playback foreground type is passed as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(
                        notificationId,
                        notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    )
                } else {
                    startForeground(notificationId, notification)
                }
                // Also sends a start command to this service, so it is started as well as bound.
                ContextCompat.startForegroundService(
                    applicationContext,
                    Intent(applicationContext, javaClass)
                )
                isForegroundService = true
            } else if (!ongoing && isForegroundService) {
                Log.d { "Leaving foreground, notification stays" }
                // Leaves the foreground but keeps the notification on screen, as happens when
                // playback is no longer ongoing.
                @Suppress("DEPRECATION") stopForeground(false)
                isForegroundService = false
            }
        }.onFailure {
            Log.e(it) { "startForegroundIfNeed" }
            player.setContent(null)
        }
    }

    companion object {
        /**
         * Fixed root id returned to every browser client.
         */
        private const val BROWSER_ID = "RootId"
        private const val SESSION_NOTIFICATION_CHANNEL_ID = "media_session_channel_id"
    }
}
