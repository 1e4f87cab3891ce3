/*
 * Controls playback on a Cast receiver through the Player interface. It tracks the current
 * CastSession and its RemoteMediaClient, and turns the receiver's state into progress and status
 * flows. init registers for session changes on a main-thread scope. Session and client changes
 * then pass through updateCastSession, updateClient and updateRemoteClient, which move the
 * listeners over and refresh status and media info. play, pause, stop and seekTo are allowed or
 * ignored based on the current RemoteState, and are sent to the client from the scope.
 * castStreamAndPlay loads at once when a client exists; otherwise it sets loadPending, so load()
 * runs once an active client appears.
 */
package com.talnemex.smartphone.features.chromecast

import cast.CastContextProvider
import cast.CastMediaInfoMapper
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.utils.FlowFactory
import com.talnemex.eventbasedplayer.state.Bandwidth
import com.talnemex.eventbasedplayer.state.EventPlaybackState
import com.talnemex.eventbasedplayer.state.EventProgressState
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.TimeRange
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import player.Player
import player.PlayerListener
import player.PlayerState

class ChromecastPlayer(
    private val loadStreamAndPlay: () -> Unit,
    private var listeners: List<PlayerListener>
) : Player {
    /**
     * Created in init and cancelled in release. While it is null, every scope?.launch is skipped,
     * so no remote command is sent.
     */
    private var scope: CoroutineScope? = null

    private var castSession: CastSession? = null
    private var remoteClient: RemoteMediaClient? = null
    /**
     * Content id of the media the receiver reports. load() compares it with content?.id to choose
     * between reloading and resuming.
     */
    private var remoteContentId: String? = null
    /**
     * Set when castStreamAndPlay finds no remote client. updateRemoteClient reads it to run load()
     * once a client is attached, and updatePlayerStatus clears it.
     */
    private var loadPending = false
    private var content: PlayableContent? = null
    /**
     * Keeps the status at Preparing until the receiver reports Playing or there is no client.
     */
    private var startRequested = false

    /**
     * Null when no cast context is available; then registering and reading sessions become no-ops.
     */
    private val sessionManager by lazy {
        CastContextProvider.getContextOrNull()?.sessionManager
    }
    private val progressState = FlowFactory.stateFlow<EventProgressState?>(null)
    private val statusState = FlowFactory.stateFlow<RemoteState>(RemoteState.Idle)
    /**
     * Wired with updateCastSession and stop as its callbacks.
     */
    private val sessionManagerListener = SessionManagerListener(::updateCastSession, ::stop)
    private val currentSessionListener = CurrentSessionListener(::updateClient)
    private val remoteClientStatusListener = RemoteClientStatusListener(::updatePlayerStatus, ::updateRemoteMediaInfo)
    private val remoteClientProgressListener = RemoteClientProgressListener(::updateProgress)

    override fun observeProgress() = progressState.asStateFlow()

    override fun observeStatus() = statusState.map { it.mapToPlaybackStatus() }

    /**
     * Emits whenever either progress or status changes, so a new progress value alone rebuilds the
     * PlayerState.
     */
    override fun observeState() = combine(progressState, statusState) { progress, status -> status.mapToPlayerState(progress) }

    /**
     * Idle and Preparing sit outside Active, so commands are ignored until the receiver reports a
     * real player state.
     */
    override fun isActive() = statusState.value is RemoteState.Active

    override fun init() {
        Log.log { "onViewAttached" }
        scope = CoroutineScope(Dispatchers.Main).apply {
            launch {
                sessionManager?.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
                updateCastSession(sessionManager?.currentCastSession)
            }
        }
    }

    override fun release() {
        Log.log { "onViewDetached" }
        scope?.launch {
            sessionManager?.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
            // Passing null detaches the session and client listeners, and status drops to Idle.
            updateCastSession(null)
        }?.invokeOnCompletion {
            // Runs after the detach work completes, so the scope is not cancelled before that work
            // has run.
            scope?.cancel()
            scope = null
        }
    }

    override fun setLanguage(language: PlayerLanguage) {
        // Nothing to do
    }

    override fun setBandwidth(bandwidth: Bandwidth) {
        // Nothing to do
    }

    override fun setContent(content: PlayableContent?) {
        this.content = content
    }

    override fun castStreamAndPlay(stream: StreamItem, seekPositionMs: Int) {
        Log.log(this, "castStreamAndPlay")
        // Set before the status refresh, so a receiver that is paused, loading or buffering is
        // reported as Preparing. With no client the state is Idle, and the flag is cleared right
        // away.
        startRequested = true
        updatePlayerStatus()

        scope?.launch {
            // Nothing is sent when content is null or the mapper returns no media info.
            content?.let { content ->
                CastMediaInfoMapper.mapToCastMediaInfo(content, stream)?.let { mediaInfo ->
                    val client = remoteClient
                    if (client != null) {
                        // Autoplays from seekPositionMs, which is converted to a long; the time
                        // unit is passed through unchanged.
                        client.load(
                            mediaInfo,
                            MediaLoadOptions.Builder()
                                .setAutoplay(true)
                                .setPlayPosition(seekPositionMs.toLong())
                                .build()
                        )
                    } else {
                        // The load is deferred until updateRemoteClient attaches a client.
                        loadPending = true
                    }
                }
            }
        }
    }

    override fun play() {
        if (isActive() && isPaused()) {
            Log.log(this, "play")
            // Listeners are notified right away, and the remote command runs later on the scope.
            listeners.forEach { it.onPlay() }
            scope?.launch {
                remoteClient?.play()
            }
        }
    }

    override fun pause() {
        if (isActive() && isPlaying()) {
            Log.log(this, "pause")
            listeners.forEach { it.onPause() }
            scope?.launch {
                remoteClient?.pause()
            }
        }
    }

    override fun stop() {
        if (isActive() && !isStopped()) {
            Log.log(this, "stop")
            listeners.forEach { it.onStop() }
            scope?.launch {
                remoteClient?.stop()
            }
        }
    }

    override fun seekTo(position: Int) {
        if (isActive() && !isStopped()) {
            Log.log(this, "seekTo")
            scope?.launch {
                val seekOptions = MediaSeekOptions.Builder()
                    .setPosition(position.toLong())
                    .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED)
                    .build()
                // RESUME_STATE_UNCHANGED keeps a paused receiver paused after the seek.
                remoteClient?.seek(seekOptions)
            }
        }
    }

    private fun load() {
        Log.log(this, "load")
        listeners.forEach { it.onLoad() }
        scope?.launch {
            // Reloads when the receiver holds other content or has stopped. For example, local id
            // A with remote id B calls loadStreamAndPlay. Same id while paused resumes instead;
            // same id while playing does nothing.
            if (content?.id != remoteContentId || isStopped()) {
                loadStreamAndPlay()
            } else {
                if (content?.id == remoteContentId && isPaused()) {
                    play()
                }
            }
        }
    }

    private fun isPlaying(): Boolean = statusState.value is RemoteState.Active.Playing

    private fun isPaused(): Boolean = statusState.value is RemoteState.Active.Paused

    private fun isStopped(): Boolean = statusState.value is RemoteState.Active.Stopped

    private fun updateCastSession(session: CastSession?) {
        // Compares by reference, so the same session object is never registered twice.
        if (castSession !== session) {
            castSession?.removeCastListener(currentSessionListener)
            castSession = session
            castSession?.addCastListener(currentSessionListener)
            Log.log { "update session ${castSession != null}" }
        }
        // Runs even when the session is unchanged, so the client is refreshed from the current
        // session.
        updateClient()
    }

    private fun updateClient() {
        updateRemoteClient(castSession?.remoteMediaClient)
    }

    private fun updateRemoteClient(client: RemoteMediaClient?) {
        // Only a different client instance triggers re-registration and a refresh.
        if (remoteClient !== client) {
            // Listeners are removed from the old client before the new one is stored, so callbacks
            // from a replaced client stop.
            remoteClient?.removeProgressListener(remoteClientProgressListener)
            remoteClient?.unregisterCallback(remoteClientStatusListener)

            remoteClient = client

            remoteClient?.registerCallback(remoteClientStatusListener)
            // The second argument is the progress update period in milliseconds.
            remoteClient?.addProgressListener(remoteClientProgressListener, 500)

            Log.log { "update client ${remoteClient != null}" }

            // The pending flag is read before the status refresh, which may clear it.
            val pending = loadPending
            // Status is refreshed before media info, so the isStopped check in
            // updateRemoteMediaInfo, and load() after it, see the new client's state.
            updatePlayerStatus()
            updateRemoteMediaInfo()

            // load() needs an Active state; if the new client reports no known player state it is
            // Unknown, which still counts as Active.
            if (pending && isActive()) {
                load()
            }
        }
    }

    private fun updatePlayerStatus() {
        // With no client the state is Idle. Any player state not listed maps to Unknown.
        val currentState = remoteClient?.let {
            when (it.playerState) {
                MediaStatus.PLAYER_STATE_IDLE -> RemoteState.Active.Stopped
                MediaStatus.PLAYER_STATE_PLAYING -> RemoteState.Active.Playing
                MediaStatus.PLAYER_STATE_PAUSED -> RemoteState.Active.Paused
                MediaStatus.PLAYER_STATE_BUFFERING -> RemoteState.Active.Buffering
                MediaStatus.PLAYER_STATE_LOADING -> RemoteState.Active.Loading
                else -> RemoteState.Active.Unknown
            }
        } ?: RemoteState.Idle

        // While a start is requested, report preparing until the receiver is playing
        val state = if (startRequested && currentState != RemoteState.Idle && currentState != RemoteState.Active.Playing) {
            // Preparing is not Active, so play, pause, stop and seekTo are ignored while a start
            // is pending.
            RemoteState.Preparing
        } else {
            // Reached when the receiver is playing or absent, which ends the start request and any
            // deferred load.
            loadPending = false
            startRequested = false
            currentState
        }

        Log.log { "remotePlayerState = $currentState" }
        statusState.value = state
    }

    private fun updateProgress(progress: Long, duration: Long) {
        progressState.value =
            when (duration) {
                // Zero duration clears progress; -1 reports indefinite progress. Other values pass
                // through toInt, so values above Int.MAX_VALUE milliseconds, about 24.8 days,
                // wrap.
                0L -> null
                -1L -> EventProgressState.Indefinite(0)
                else -> EventProgressState.Known(
                    progress.toInt(),
                    duration.toInt(),
                    0
                )
            }
    }

    private fun updateRemoteMediaInfo() {
        // Without media info the previous remoteContentId is kept.
        val mediaInfo = remoteClient?.mediaInfo ?: return
        remoteContentId = CastMediaInfoMapper.getContentId(mediaInfo)

        Log.log { "updateRemoteMediaInfo $remoteContentId" }

        remoteContentId?.takeIf { it != content?.id && !isStopped() }?.let { contentId ->
            when (CastMediaInfoMapper.getType(mediaInfo)) {
                "channel" -> ContentIdentity.channel(contentId)
                "movie" -> ContentIdentity.movie(contentId)
                "event" -> ContentIdentity.event(contentId)
                "episode" -> ContentIdentity.episode(contentId)
                else -> null
            }
        }
    }

    private sealed class RemoteState {
        object Idle : RemoteState()
        sealed class Active : RemoteState() {
            object Playing : Active()
            object Loading : Active()
            object Paused : Active()
            object Unknown : Active()
            object Buffering : Active()
            object Stopped : Active()
        }

        /**
         * Kept outside Active, so isActive() is false during a start request.
         */
        object Preparing : RemoteState()
    }

    private fun RemoteState.mapToPlayerState(progress: EventProgressState?) = when (this) {
        RemoteState.Idle -> PlayerState.Idle
        RemoteState.Active.Loading -> PlayerState.Active.Loading
        RemoteState.Preparing -> PlayerState.Active.Loading
        // Stopped and Unknown are shown as buffering, not idle, while a client is attached.
        RemoteState.Active.Stopped -> PlayerState.Active.Buffering
        RemoteState.Active.Unknown -> PlayerState.Active.Buffering
        RemoteState.Active.Playing,
        RemoteState.Active.Paused,
        RemoteState.Active.Buffering -> {

            // Paused and buffering are both shown as Playing. The two boolean flags taken from
            // this state tell them apart.
            PlayerState.Active.Playing(
                EventPlaybackState(
                    TimeRange(0, 0),
                    TimeRange(0, 0),
                    null,
                    false,
                    progress,
                    this is RemoteState.Active.Paused,
                    this is RemoteState.Active.Buffering,
                    null,
                    null
                )
            )
        }
    }

    private fun RemoteState.mapToPlaybackStatus() = when (this) {
        RemoteState.Idle -> PlaybackStatus.IDLE
        RemoteState.Active.Loading -> PlaybackStatus.LOADING
        RemoteState.Preparing -> PlaybackStatus.LOADING
        // Stopped and Unknown report IDLE here, while mapToPlayerState treats them as buffering.
        RemoteState.Active.Stopped -> PlaybackStatus.IDLE
        RemoteState.Active.Unknown -> PlaybackStatus.IDLE
        RemoteState.Active.Playing -> PlaybackStatus.PLAYING
        RemoteState.Active.Buffering -> PlaybackStatus.PLAYING
        RemoteState.Active.Paused -> PlaybackStatus.PAUSED
    }
}
