/*
 * Drives playback on a Cast receiver and turns the receiver's reports into flows for the app. init
 * registers a session listener on a main-thread scope, and each session change passes through
 * updateCastSession to setNewClient, which moves the status and progress listeners onto that
 * session's RemoteMediaClient. Those listeners call updatePlayerStatus and updateProgress, which
 * emit into two state flows that observeState, observeStatus and observeProgress combine or map.
 * Commands such as load, play, pause, stop and seekTo are launched on the same scope, so they do
 * nothing before init runs or after release completes.
 */
package by.a1.smartphone.features.chromecast

import android.content.Intent

import androidx.core.content.ContextCompat

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.common.player.chromecast.ChromecastPlayerInterface
import by.a1.common.player.chromecast.ChromecastPlayerState
import by.a1.common.player.chromecast.IChromecastListener
import by.a1.common.player.models.PlaybackState
import by.a1.common.player.models.PlaybackStatus
import by.a1.common.player.models.PlayerProgress
import by.a1.common.player.models.Size
import by.a1.smartphone.features.mediaroute.CastContextFactory
import by.a1.smartphone.features.mediaroute.MediaInfoUtils

import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * loadStreamAndPlay is invoked by the private load() when the receiver holds another item or is
 * idle, and listeners are told about each load, play, pause and stop issued from here.
 */
class ChromecastPlayer(
    private val loadStreamAndPlay: () -> Unit,
    private var listeners: List<IChromecastListener> = listOf(),
) : ChromecastPlayerInterface {
    /**
     * Null when no shared cast context is available; every session call below is then skipped
     * through safe calls.
     */
    private val sessionManager = CastContextFactory.getSharedInstance()?.sessionManager
    /**
     * Created in init and cleared when release's job completes; while it is null, every command
     * that uses scope?.launch is silently dropped.
     */
    private var scope: CoroutineScope? = null

    private val progressState = stateFlow<PlayerProgress?>(null)
    /**
     * Starts as Disconnected and becomes a Connected subtype as soon as a remote client exists,
     * even before anything has been loaded.
     */
    private val remotePlayerState = stateFlow<CastPlayerState>(CastPlayerState.Disconnected)
    /**
     * Set when load is requested before a remote client exists, so that setNewClient can start
     * playback once one appears.
     */
    private var startWhenConnected: Boolean = false
    /**
     * While true, states other than Disconnected and Playing are reported as CastingLoading, so
     * the UI shows loading until the receiver actually plays.
     */
    private var initialLoading: Boolean = false
    private var playableContent: PlayableContent? = null

    private val sessionManagerListener = SessionManagerListener(this::updateCastSession, this::stop)
    private var currentSession: CastSession? = null
    private val currentSessionListener = CastSessionListener(this::updateClient)
    private var remoteClient: RemoteMediaClient? = null
    private val remoteClientStatusListener =
        RemoteMediaClientStatusListener(this::updatePlayerStatus, this::updateRemoteMediaInfo)
    private val remoteClientProgressListener = RemoteMediaClientProgressListener(this::updateProgress)
    private val isIdle: Boolean get() = remotePlayerState.value is CastPlayerState.Connected.Idle
    private val isPaused: Boolean get() = remotePlayerState.value is CastPlayerState.Connected.Paused
    private val isPlaying: Boolean get() = remotePlayerState.value is CastPlayerState.Connected.Playing
    /**
     * Content id read from the receiver's current media info, compared with playableContent's id
     * to decide between reloading and resuming.
     */
    private var currentItemId: String? = null

    override fun setContent(playableContent: PlayableContent?) {
        this.playableContent = playableContent
    }

    override val isChromeCastPlayerConnected: Boolean
        get() = remotePlayerState.value is CastPlayerState.Connected

    /**
     * Queries the session manager directly, so it can be true while remotePlayerState has not yet
     * caught up.
     */
    override val isChromeCastSessionActive: Boolean
        get() = sessionManager?.currentSession?.isConnected ?: false

    /**
     * Emits again whenever either the progress or the player state changes, pairing the latest
     * value of each.
     */
    override fun observeState(): Flow<ChromecastPlayerState> = combine(
        progressState,
        remotePlayerState,
    ) { progress, state -> mapToPlayerState(state, progress) }

    override fun observeStatus(): Flow<PlaybackStatus> = remotePlayerState.map { state ->
        state.toPlaybackStatus()
    }

    override fun observeProgress(): StateFlow<PlayerProgress?> = progressState.asStateFlow()
    override fun init() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "onViewAttached")
        }
        // Registration and the first session lookup run on the main dispatcher, and the current
        // session is picked up at once, so a cast already in progress is attached without waiting
        // for a callback.
        scope = CoroutineScope(Dispatchers.Main).apply {
            launch {
                sessionManager?.addSessionManagerListener(
                    sessionManagerListener,
                    CastSession::class.java,
                )
                updateCastSession(sessionManager?.currentCastSession)
            }
        }
    }

    override fun release() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "onViewDetached")
        }
        // The session listener is removed before the session is set to null;
        // updateCastSession(null) also detaches the client listeners through setNewClient. The
        // scope is cancelled only after that job finishes, so the cleanup is not cut short.
        scope?.launch {
            sessionManager?.removeSessionManagerListener(
                sessionManagerListener,
                CastSession::class.java,
            )
            updateCastSession(null)
        }?.invokeOnCompletion {
            scope?.cancel()
            scope = null
        }
    }

    override fun load(
        stream: StreamItem,
        seekPositionMs: Int,
        currentLanguageIndex: Int?,
        languagesWithIndexes: Map<Int, String>?,
    ) {
        Log.d(this, "castStreamAndPlay")
        // Emitting here, before the coroutine starts, shows CastingLoading at once when a client
        // exists; with no client the state is Disconnected, so both flags are cleared immediately.
        initialLoading = true
        updatePlayerStatus()
        scope?.launch {
            playableContent?.let { playableContent ->
                val mediaInfo =
                    MediaInfoUtils.buildMediaInfo(playableContent, stream, languagesWithIndexes)
                mediaInfo?.let {
                    remoteClient?.let { remoteClient ->
                        val load = MediaLoadOptions.Builder()
                            .setAutoplay(true).apply {
                                setPlayPosition(seekPositionMs.toLong())
                                currentLanguageIndex?.let {
                                    setActiveTrackIds(longArrayOf(it.toLong()))
                                }
                            }
                            .build()

                        // Opens the expanded controls screen from the application context, which
                        // needs FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
                        val intent = Intent(
                            ApplicationBase.instance,
                            ExpandedControlsActivity::class.java,
                        ).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        ContextCompat.startActivity(
                            ApplicationBase.instance,
                            intent,
                            null,
                        )
                        remoteClient.load(mediaInfo, load)
                    } ?: run {
                        // No client yet: the request is remembered, and setNewClient calls load()
                        // once a client appears and the player reports Connected.
                        startWhenConnected = true
                    }
                }
            } ?: run {
                // No content to cast, so the loading flag is dropped and the real receiver state
                // is emitted again.
                initialLoading = false
                updatePlayerStatus()
            }
        }
    }

    private fun load() {
        Log.d(this, "load")
        listeners.forEach {
            it.onLoad()
        }
        scope?.launch {
            // A different item on the receiver, or an idle receiver, triggers a full reload
            // through the callback; the same item while paused only resumes; in any other state,
            // such as the same item already playing, nothing is sent.
            when {
                (playableContent?.id != currentItemId) || isIdle -> {
                    loadStreamAndPlay()
                }

                playableContent?.id == currentItemId && isPaused -> {
                    play()
                }
            }
        }
    }

    fun pause() {
        // The command is sent only while connected and playing, so it is ignored during
        // CastingLoading, which is not a Connected state.
        if (!isChromeCastPlayerConnected || !isPlaying) return
        Log.d(this, "pause")
        listeners.forEach {
            it.onPause()
        }
        scope?.launch {
            remoteClient?.pause()
        }
    }

    fun play() {
        if (isChromeCastPlayerConnected && isPaused) {
            Log.d(this, "play")
            listeners.forEach {
                it.onPlay()
            }
            scope?.launch {
                remoteClient?.play()
            }
        }
    }

    fun stop() {
        if (!isChromeCastPlayerConnected || isIdle) return
        Log.d(this, "stop")
        listeners.forEach {
            it.onStop()
        }
        scope?.launch {
            remoteClient?.stop()
        }
    }

    fun seekTo(position: Int) {
        // Seeking is skipped when disconnected or idle. The position is in milliseconds, and
        // RESUME_STATE_UNCHANGED keeps the current play or pause state.
        if (!isChromeCastPlayerConnected || isIdle) return
        Log.d(this, "seekTo")
        scope?.launch {
            val options = MediaSeekOptions.Builder()
                .setPosition(position.toLong())
                .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED)
                .build()
            remoteClient?.seek(options)
        }
    }

    private fun updateCastSession(newSession: CastSession?) {
        // The listener is swapped only when the session really changes, but updateClient always
        // runs, because the client of the same session may have changed.
        if (currentSession != newSession) {
            currentSession?.removeCastListener(currentSessionListener)
            currentSession = newSession
            currentSession?.addCastListener(currentSessionListener)
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "update session ${currentSession != null}")
            }
        }
        updateClient()
    }

    private fun updateClient() {
        setNewClient(currentSession?.remoteMediaClient)
    }

    private fun setNewClient(client: RemoteMediaClient?) {
        if (remoteClient != client) {
            remoteClient?.removeProgressListener(remoteClientProgressListener)
            remoteClient?.unregisterCallback(remoteClientStatusListener)
            remoteClient = client
            remoteClient?.registerCallback(remoteClientStatusListener)
            // Progress callbacks are requested every 500 ms and feed updateProgress.
            remoteClient?.addProgressListener(remoteClientProgressListener, 500)

            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "update client ${remoteClient != null}")
            }
            // Read before updatePlayerStatus, because that call clears startWhenConnected whenever
            // it does not report CastingLoading, which would otherwise lose the pending start.
            val shouldStart = startWhenConnected
            updatePlayerStatus()
            updateRemoteMediaInfo()
            if (shouldStart && isChromeCastPlayerConnected) {
                load()
            }
        }
    }

    private fun updatePlayerStatus() {
        // A null client means Disconnected; any player state code not listed below is treated as
        // Connected.Unknown.
        val value = remoteClient?.let { client ->
            when (client.playerState) {
                MediaStatus.PLAYER_STATE_IDLE -> CastPlayerState.Connected.Idle
                MediaStatus.PLAYER_STATE_PLAYING -> CastPlayerState.Connected.Playing
                MediaStatus.PLAYER_STATE_PAUSED -> CastPlayerState.Connected.Paused
                MediaStatus.PLAYER_STATE_BUFFERING -> CastPlayerState.Connected.Buffering
                MediaStatus.PLAYER_STATE_LOADING -> CastPlayerState.Connected.Loading
                else -> CastPlayerState.Connected.Unknown
            }
        } ?: CastPlayerState.Disconnected
        // Example: after load() sets initialLoading, a receiver reporting LOADING or BUFFERING
        // yields CastingLoading; once it reports PLAYING, or the client goes away, both flags are
        // reset and the real state is emitted.
        val status =
            if (initialLoading && (
                    value != CastPlayerState.Disconnected &&
                        value != CastPlayerState.Connected.Playing
                )
            ) CastPlayerState.CastingLoading
            else {
                startWhenConnected = false
                initialLoading = false
                value
            }
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "remotePlayerState = $value")
        }
        remotePlayerState.tryEmit(status)
    }

    private fun updateProgress(startTime: Long, duration: Long) {
        // A duration of 0 gives no progress, -1 is treated as live without time shift, and any
        // other value becomes VOD. For example, (30000, 120000) gives Vod(30000, 120000, 0), with
        // the Long values converted to Int.
        val newProgress = when (duration) {
            0L -> null
            -1L -> PlayerProgress.LiveWithoutTimeShift(0)
            else -> PlayerProgress.Vod(startTime.toInt(), duration.toInt(), 0)
        }
        progressState.tryEmit(newProgress)
    }

    private fun updateRemoteMediaInfo() {
        // Does nothing when there is no client or the receiver has no media info, leaving
        // currentItemId as it was.
        val mediaInfo = remoteClient?.mediaInfo ?: return
        currentItemId = MediaInfoUtils.extractDataId(mediaInfo)
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "updateRemoteMediaInfo $currentItemId")
        }
        // The id is kept only when it differs from the local content's id and the receiver is not
        // idle; its data type then selects the kind of ContentIdentity.
        val itemId = currentItemId
            ?.takeUnless { it == playableContent?.id || isIdle }

        itemId?.let { id ->
            when (MediaInfoUtils.extractDataType(mediaInfo)) {
                "episode" -> ContentIdentity.episode(id)
                "event" -> ContentIdentity.event(id)
                "movie" -> ContentIdentity.movie(id)
                "channel" -> ContentIdentity.channel(id)
                else -> null
            }
        }
    }

    private fun mapToPlayerState(
        state: CastPlayerState,
        progress: PlayerProgress?,
    ): ChromecastPlayerState {
        return when (state) {
            CastPlayerState.Disconnected -> ChromecastPlayerState.Disconnected
            // Unknown receiver states are shown as Idle.
            CastPlayerState.Connected.Idle,
            CastPlayerState.Connected.Unknown,
            ->
                ChromecastPlayerState.Connected.Idle

            CastPlayerState.Connected.Playing,
            CastPlayerState.Connected.Paused,
            CastPlayerState.Connected.Buffering,
            ->
                ChromecastPlayerState.Connected.Playback(
                    PlaybackState(
                        Size(0, 0),
                        Size(0, 0),
                        null,
                        false,
                        progress,
                        state == CastPlayerState.Connected.Paused,
                        state == CastPlayerState.Connected.Buffering,
                        null,
                        null,
                    ),
                )

            CastPlayerState.Connected.Loading -> ChromecastPlayerState.Connected.Loading

            CastPlayerState.CastingLoading -> ChromecastPlayerState.Connected.Loading
        }
    }

    /**
     * Buffering is reported as PLAYING, and the local CastingLoading state is reported as LOADING,
     * the same as the receiver's own Loading.
     */
    private fun CastPlayerState.toPlaybackStatus(): PlaybackStatus = when (this) {
        CastPlayerState.Connected.Idle,
        CastPlayerState.Connected.Unknown,
        CastPlayerState.Disconnected,
        -> PlaybackStatus.IDLE

        CastPlayerState.Connected.Playing,
        CastPlayerState.Connected.Buffering,
        -> PlaybackStatus.PLAYING

        CastPlayerState.Connected.Paused -> PlaybackStatus.PAUSED

        CastPlayerState.Connected.Loading,
        CastPlayerState.CastingLoading,
        -> PlaybackStatus.LOADING
    }

    private sealed class CastPlayerState {
        object Disconnected : CastPlayerState()

        sealed class Connected : CastPlayerState() {
            object Idle : Connected()
            object Playing : Connected()
            object Unknown : Connected()
            object Paused : Connected()
            object Loading : Connected()
            object Buffering : Connected()
        }

        /**
         * Kept outside Connected, so isChromeCastPlayerConnected is false during it and play,
         * pause, stop and seekTo are ignored until the receiver reports a real state.
         */
        object CastingLoading : CastPlayerState()
    }
}
