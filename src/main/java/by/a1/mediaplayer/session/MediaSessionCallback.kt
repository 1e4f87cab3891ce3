/*
 * Serves a media3 library session: it fills in missing playback URIs for added items, exposes a
 * single browsable root with no children, and widens each controller's allowed commands with seven
 * custom actions. onConnect registers those action names and onCustomCommand dispatches on the
 * same strings, so the two lists must stay in step. Custom actions drive the session player
 * directly and notify the mutable navigationCallback. CLOSE goes through requestClose, which hands
 * the shutdown to MediaPlayerService by intent.
 */
package by.a1.mediaplayer.session

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import by.a1.mediaplayer.notification.AppMediaNotificationProvider
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Handles commands from remote controllers.
 */
@UnstableApi
class MediaSessionCallback(
    private val context: Context,
    var navigationCallback: MediaNavigationCallback?,
    val notificationConfig: AppMediaNotificationProvider.NotificationConfig
) : MediaLibraryService.MediaLibrarySession.Callback {

    @OptIn(UnstableApi::class)
    override fun onAddMediaItems(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: List<MediaItem>
    ): ListenableFuture<List<MediaItem>> {
        // An item whose mediaId is non-blank but has no URI gets that mediaId copied in as its
        // URI. Items with a blank id or an existing URI pass through unchanged.
        val updatedMediaItems = mediaItems.map { mediaItem ->
            if (mediaItem.mediaId.isNotBlank() && mediaItem.localConfiguration?.uri == null) {
                mediaItem.buildUpon()
                    .setUri(mediaItem.mediaId)
                    .build()
            } else {
                mediaItem
            }
        }
        // The result is already complete, so it is returned as a finished future.
        return Futures.immediateFuture(updatedMediaItems)
    }

    override fun onDisconnected(session: MediaSession, controller: MediaSession.ControllerInfo) {
        // Optional cleanup on controller disconnect.
    }

    override fun onGetChildren(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        parentId: String,
        page: Int,
        pageSize: Int,
        params: MediaLibraryService.LibraryParams?
    ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
        // The result is always empty, whatever parentId, page or pageSize is passed, so browsers
        // see the root but nothing under it.
        return Futures.immediateFuture(LibraryResult.ofItemList(ImmutableList.of<MediaItem>(), params))
    }

    override fun onGetLibraryRoot(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        params: MediaLibraryService.LibraryParams?
    ): ListenableFuture<LibraryResult<MediaItem>> {
        // The root is marked both browsable and playable, with the mixed-folder media type.
        val rootItem = MediaItem.Builder()
            .setMediaId("root")
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setIsBrowsable(true)
                    .setIsPlayable(true)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_MIXED)
                    .build()
            )
            .build()

        return Futures.immediateFuture(LibraryResult.ofItem(rootItem, params))
    }

    @OptIn(UnstableApi::class)
    override fun onConnect(
        session: MediaSession,
        controller: MediaSession.ControllerInfo
    ): MediaSession.ConnectionResult {
        // Starting from the default result keeps the standard session and player commands and adds
        // the custom ones on top.
        val connectionResult = super.onConnect(session, controller)
        // These action strings are the keys matched in onCustomCommand. An action added here
        // without a branch there gets RESULT_ERROR_BAD_VALUE.
        return MediaSession.ConnectionResult.accept(
            connectionResult.availableSessionCommands.buildUpon().let { builder ->
                builder.add(SessionCommand("PREVIOUS", Bundle.EMPTY))
                builder.add(SessionCommand("NEXT", Bundle.EMPTY))
                builder.add(SessionCommand("PLAY", Bundle.EMPTY))
                builder.add(SessionCommand("PAUSE", Bundle.EMPTY))
                builder.add(SessionCommand("CLOSE", Bundle.EMPTY))
                builder.add(SessionCommand("SEEK_BACK", Bundle.EMPTY))
                builder.add(SessionCommand("SEEK_FORWARD", Bundle.EMPTY))
                builder.build()
            },
            connectionResult.availablePlayerCommands
        )
    }

    override fun onCustomCommand(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        customCommand: SessionCommand,
        args: Bundle
    ): ListenableFuture<SessionResult> {
        val player = session.player
        // Every recognised action reports RESULT_SUCCESS immediately, even when the player call
        // has no effect.
        when (customCommand.customAction) {
            "PREVIOUS" -> {
                // Fall back to the player when the navigation callback does not handle it
                if (navigationCallback?.onPrevious() == null) {
                    player.seekToPrevious()
                }
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            "NEXT" -> {
                // The player seeks only when there is no navigation callback or its onNext returns
                // null. A non-null return means the callback took over.
                if (navigationCallback?.onNext() == null) {
                    player.seekToNext()
                }
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            "PLAY" -> {
                player.play()
                // The callback hears about play or pause after the player call, whether or not
                // playback actually changed.
                navigationCallback?.onPlayingChanged(true)
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            "PAUSE" -> {
                player.pause()
                navigationCallback?.onPlayingChanged(false)
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            "SEEK_BACK" -> {
                // Steps back 10 s but never below zero. For example, a position of 4000 ms gives
                // -6000, which is clamped to 0.
                val seekBackPosition = (player.currentPosition - 10_000L).coerceAtLeast(0L)
                player.seekTo(seekBackPosition)
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            "SEEK_FORWARD" -> {
                val duration = player.duration
                val seekForwardPosition = (player.currentPosition + 10_000L)
                    .coerceAtMost(if (duration > 0) duration else Long.MAX_VALUE)
                player.seekTo(seekForwardPosition)
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            "CLOSE" -> {
                // Playing is reported as false before the close request, so listeners update even
                // if the service call fails.
                navigationCallback?.onPlayingChanged(false)
                requestClose()
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            else -> {
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_BAD_VALUE))
            }
        }
    }

    /**
     * Also public, so code outside the CLOSE command can trigger the same shutdown path.
     */
    fun requestClose() {
        try {
            val closeIntent = Intent(context, MediaPlayerService::class.java).setAction(
                "by.a1.mediaplayer.action.CLOSE"
            )
            // startService can throw, for example under Android background start limits. The
            // exception is logged and swallowed, so the caller still returns success.
            context.startService(closeIntent)
        } catch (e: Exception) {
            SentryLogcatAdapter.e("MediaSessionCallback", "Failed to request close action", e)
        }
    }
}
