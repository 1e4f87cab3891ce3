/*
 * Turns a Media3 media item's metadata extras into a Conviva content-metadata map and reports it
 * to an adapter as a playback request. attachPlayer registers a player listener and a foreground
 * listener: each media item transition ends the current session and requests a new one, going to
 * the background ends it, and returning to the foreground re-requests the current item on the
 * player's application looper. The playbackStarted flag pairs each successful request with at most
 * one end report. createPlaybackBundle writes the extras keys that buildMetadata later reads.
 * Adapter failures are logged and never thrown to the caller.
 */
package by.a1.mediaplayer.analytics

import android.content.Context
import android.os.Bundle
import android.os.Handler
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import by.a1.mediaplayer.controller.MediaPlayerStreamData
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Bridges Media3 [ExoPlayer] events with the Conviva SDK by reporting playback lifecycle updates.
 *
 * The tracker listens to playlist transitions and foreground/background state to align Conviva
 * content sessions with what the user currently sees on screen.
 */
class ConvivaMedia3Tracker internal constructor(
    adapterFactory: () -> ConvivaVideoAnalyticsAdapter,
) {

    /**
     * The factory keeps only the application context, and the adapter it builds is not created
     * until first use.
     */
    constructor(context: Context) : this(adapterFactoryFor(context))

    /**
     * LazyThreadSafetyMode.NONE adds no locking, so a first access from two threads at once could
     * build two adapters.
     */
    private val adapter: ConvivaVideoAnalyticsAdapter by lazy(LazyThreadSafetyMode.NONE, adapterFactory)

    private var player: ExoPlayer? = null
    /**
     * Bound to the attached player's application looper; the foreground callback posts its
     * re-report through it.
     */
    private var handler: Handler? = null
    /**
     * Written from the foreground callback, which runs on whichever thread calls
     * ConvivaAppForegroundState.enterForeground or enterBackground.
     */
    @Volatile
    private var inForeground: Boolean = ConvivaAppForegroundState.isForeground()
    /**
     * True only between a request the adapter accepted and the next endPlayback, so an end is
     * never sent for a session that was not started.
     */
    private var playbackStarted: Boolean = false

    private val foregroundListener = object : ConvivaAppForegroundState.Listener {
        override fun onForeground() {
            // Set before posting, so reportPlaybackRequested inside the posted block passes its
            // foreground check.
            inForeground = true
            val attached = player ?: return
            // attachPlayer normally sets the handler; this builds one on the player's looper if it
            // is missing.
            val targetHandler = handler ?: Handler(attached.applicationLooper).also { handler = it }
            targetHandler.post {
                // Skips the report if the player was detached or replaced before the posted block
                // ran; reading currentMediaItem here happens on the player's application thread.
                if (player === attached) {
                    reportPlaybackRequested(attached.currentMediaItem)
                }
            }
        }

        override fun onBackground() {
            inForeground = false
            // No new requests follow until onForeground, because reportPlaybackRequested returns
            // early while inForeground is false.
            endPlayback()
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // Ends the previous item's session first, so each item gets its own session; a null
            // new item only ends the session.
            endPlayback()
            reportPlaybackRequested(mediaItem)
        }
    }

    /**
     * Binds the tracker to a [player], replacing any previously attached instance, and configures
     * the Conviva SDK with standard player info.
     */
    fun attachPlayer(player: ExoPlayer) {
        // Re-attaching the same instance would otherwise add a second listener and open a second
        // session.
        if (this.player === player) return
        detachPlayer()
        this.player = player
        handler = Handler(player.applicationLooper)
        // Refreshed here because foreground changes made while no player was attached were
        // ignored.
        inForeground = ConvivaAppForegroundState.isForeground()
        ConvivaAppForegroundState.addListener(foregroundListener)
        playbackStarted = false
        // If setPlayer throws, the player listener is not added and nothing is reported, but the
        // player field and the foreground listener stay set.
        runCatching {
            adapter.setPlayer(
                player = player,
                playerInfo = mapOf(
                    "Conviva.framework" to "Media3 ExoPlayer",
                    "Conviva.frameworkVersion" to "1.9.3",
                ),
            )
            player.addListener(playerListener)
            // Reports the item already loaded, because the listener only sees later transitions.
            reportPlaybackRequested(player.currentMediaItem)
        }.onFailure { error ->
            SentryLogcatAdapter.e(TAG, "Failed to attach Conviva Media3 tracker", error)
        }
    }

    /**
     * Detaches callbacks from the currently attached player and stops reporting events.
     */
    fun detachPlayer() {
        val current = player ?: return
        ConvivaAppForegroundState.removeListener(foregroundListener)
        runCatching { current.removeListener(playerListener) }
        // Ends the session while the player reference is still held, before the fields are
        // cleared.
        endPlayback()
        player = null
        handler = null
        playbackStarted = false
    }

    /**
     * Reports a playback request for [mediaItem].
     */
    fun onMediaItem(mediaItem: MediaItem) {
        // Unlike the transition listener, this does not end a current session before requesting.
        reportPlaybackRequested(mediaItem)
    }

    private fun reportPlaybackRequested(mediaItem: MediaItem?) {
        // A request made in the background is dropped, not queued; onForeground requests the
        // current item again.
        if (!inForeground) return
        val metadata = buildMetadata(mediaItem)
        // Only a null item gives an empty map, because buildMetadata always puts
        // Conviva.playerName for a non-null item.
        if (metadata.isEmpty()) return
        runCatching {
            adapter.reportPlaybackRequested(metadata)
            // Set only after the adapter call returns, so a failed request leaves no session to
            // end.
            playbackStarted = true
        }.onFailure { error ->
            SentryLogcatAdapter.e(TAG, "Failed to report Conviva playback request", error)
        }
    }

    fun endPlayback() {
        if (!playbackStarted) return
        runCatching {
            adapter.reportPlaybackEnded()
        }.onFailure { error ->
            SentryLogcatAdapter.e(TAG, "Failed to end Conviva playback", error)
        }
        // Cleared even when the adapter throws, so a failed end is not retried by later calls.
        playbackStarted = false
    }

    private fun buildMetadata(mediaItem: MediaItem?): Map<String, Any> {
        if (mediaItem == null) return emptyMap()
        val extras: Bundle? = mediaItem.mediaMetadata.extras
        val mediaId = mediaItem.mediaId
        val streamUrl = mediaItem.localConfiguration?.uri?.toString()
        // A missing bundle or key counts as not live.
        val isLive: Boolean = extras?.getBoolean(EXTRA_IS_LIVE) == true
        val viewerId: String? = extras?.getString(EXTRA_VIEWER_ID)

        return buildMap {
            val appName: String? = extras?.getString(EXTRA_APP_NAME)
            put("Conviva.playerName", appName ?: DEFAULT_PLAYER_NAME)

            // Fallback order: non-blank title, then non-blank mediaId, then the URI string, then
            // "". For example, a title of "  ", an empty mediaId and a set URI give the URI
            // string.
            val assetName: String = mediaItem.mediaMetadata.title
                ?.toString()
                ?.takeIf { it.isNotBlank() }
                ?: mediaId.takeIf { it.isNotBlank() }
                ?: streamUrl.orEmpty()
            put("Conviva.assetName", assetName)

            // Use media ID if available, otherwise fall back to "unknown"
            val cmId = mediaId.takeIf { it.isNotBlank() } ?: "unknown"
            put("c3.cm.id", cmId)
            // Optional string extras are copied only when present.
            extras?.getString(EXTRA_BUILD_NUMBER)?.let { put("buildNumber", it) }
            put("Conviva.isLive", isLive)
            streamUrl?.takeIf { it.isNotBlank() }?.let {
                put("Conviva.streamUrl", it)
            }
            viewerId?.takeIf { it.isNotBlank() }?.let {
                put("Conviva.viewerId", it)
            }
            extras?.getString(EXTRA_CONTENT_TYPE)?.let { put("c3.cm.contentType", it) }
            extras?.getString(EXTRA_CATEGORY_TYPE)?.let { put("c3.cm.categoryType", it) }
            extras?.getString(EXTRA_GENRE_LIST)?.let { put("c3.cm.genreList", it) }
            extras?.getString(EXTRA_GENRE_PRIMARY)?.let { put("c3.cm.genre", it) }
            // A channel name also adds the fixed c3.cm.name value.
            extras?.getString(EXTRA_CHANNEL_NAME)?.let { channel ->
                put("c3.cm.channel", channel)
                put("c3.cm.name", DEFAULT_CNAME)
            }
            extras?.getString(EXTRA_SERIES_NAME)?.let { put("c3.cm.seriesName", it) }
            // Bundle.getInt gives 0 for a missing key, so takeIf drops both an absent and a zero
            // or negative season.
            extras?.getInt(EXTRA_SEASON_NUMBER)?.takeIf { it > 0 }?.let { season ->
                put("c3.cm.seasonNumber", season)
            }
            extras?.getString(EXTRA_EPISODE_NAME)?.let { put("c3.cm.showTitle", it) }
            extras?.getInt(EXTRA_EPISODE_NUMBER)?.takeIf { it > 0 }?.let { episode ->
                put("c3.cm.episodeNumber", episode)
            }
        }
    }

    companion object {
        private const val TAG = "ConvivaMedia3Tracker"
        private const val DEFAULT_PLAYER_NAME = "SamplePlay"
        private const val DEFAULT_CNAME = "ExampleCo"
        private const val EXTRA_APP_NAME = "conviva_app_name"
        private const val EXTRA_VIEWER_ID = "conviva_viewer_id"
        private const val EXTRA_BUILD_NUMBER = "conviva_build_number"
        private const val EXTRA_IS_LIVE = "conviva_is_live"
        private const val EXTRA_CONTENT_TYPE = "conviva_content_type"
        private const val EXTRA_CATEGORY_TYPE = "conviva_category_type"
        private const val EXTRA_GENRE_LIST = "conviva_genre_list"
        private const val EXTRA_GENRE_PRIMARY = "conviva_genre_primary"
        private const val EXTRA_CHANNEL_NAME = "conviva_channel_name"
        private const val EXTRA_SERIES_NAME = "conviva_series_name"
        private const val EXTRA_SEASON_NUMBER = "conviva_season_number"
        private const val EXTRA_EPISODE_NAME = "conviva_episode_name"
        private const val EXTRA_EPISODE_NUMBER = "conviva_episode_number"

        /**
         * Builds the extras read by buildMetadata. A bundle placed in a media item's metadata
         * extras is what the tracker turns into Conviva metadata.
         */
        fun createPlaybackBundle(
            appName: String,
            isLive: Boolean,
            viewerId: String?,
            contentType: String?,
            categoryType: String?,
            streamData: MediaPlayerStreamData.ContentData?,
            buildNumber: String,
        ): Bundle {
            return Bundle().apply {
                putString(EXTRA_APP_NAME, appName)
                putString(EXTRA_BUILD_NUMBER, buildNumber)
                putBoolean(EXTRA_IS_LIVE, isLive)
                viewerId?.let { putString(EXTRA_VIEWER_ID, it) }
                contentType?.let { putString(EXTRA_CONTENT_TYPE, it) }
                categoryType?.let { putString(EXTRA_CATEGORY_TYPE, it) }
                // An empty or null genre list writes neither key; for example ["Drama", "Crime"]
                // gives "Drama, Crime" as the list and "Drama" as the primary genre.
                streamData?.genres?.takeIf { it.isNotEmpty() }?.let { genres ->
                    putString(EXTRA_GENRE_LIST, genres.joinToString(separator = ", "))
                    putString(EXTRA_GENRE_PRIMARY, genres.firstOrNull())
                }
                // A null streamData, or any ContentData that is neither ChannelData nor VodData,
                // adds no channel, series or episode keys.
                when (streamData) {
                    is MediaPlayerStreamData.ChannelData -> {
                        // For channels, the event is sent as the series name.
                        putString(EXTRA_CHANNEL_NAME, streamData.name)
                        putString(EXTRA_SERIES_NAME, streamData.event)
                    }
                    is MediaPlayerStreamData.VodData -> {
                        putString(EXTRA_SERIES_NAME, streamData.name)
                        // Null numbers are skipped here, and buildMetadata also drops values of
                        // zero or below.
                        streamData.seasonNumber?.let { putInt(EXTRA_SEASON_NUMBER, it) }
                        streamData.episodeName?.let { putString(EXTRA_EPISODE_NAME, it) }
                        streamData.episodeNumber?.let { putInt(EXTRA_EPISODE_NUMBER, it) }
                    }
                    else -> Unit
                }
            }
        }
    }
}
