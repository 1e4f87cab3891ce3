/*
 * Drives a TV player screen: it pulls its collaborators from a Toothpick sub-scope, exposes screen
 * state as flows, and turns remote-control input into MediaPlayerFacade calls. Content enters
 * through loadContent, which stamps a request id, sets up heartbeats and asks the launch
 * controller to start; launch callbacks act only while their id is still active, so a newer load
 * or stopPlayback voids older ones by bumping the counter. For live channels with timeshift, a
 * program schedule is loaded and used to pick the current event, enable the skip buttons and turn
 * program boundaries into seek offsets. Going to the background pauses playback and records
 * whether to resume. Returning to the foreground then reloads, snaps to the live edge, or retries,
 * depending on the content and the player state.
 */
package by.a1.androidTv.newscreens.player

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.player.components.MiniPlayerBounds
import by.a1.androidTv.newscreens.player.navigation.SeriesNavigationProvider
import by.a1.androidTv.newscreens.player.navigation.TvNavigationProvider
import by.a1.androidTv.newscreens.player.options.PlayerOptionsManager
import by.a1.androidTv.newscreens.player.state.PlaybackStatus
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.player.state.PlayerUiState
import by.a1.androidTv.newscreens.player.state.PreviewSizeBucket
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.viewmodel.PlayerNavigationEvent
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.connectivity.ConnectionStateProvider
import by.a1.common.connectivity.ForegroundHelper
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.events.EventType
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.watchprogress.WatchProgressChangedEvent
import by.a1.common.player.PlayerAuthRecoveryHandlerImpl
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.common.player.analytics.ContentStartTrigger
import by.a1.common.player.data.PlayerContentData
import by.a1.common.player.data.PlayerLaunchRequest
import by.a1.common.player.data.PlayerStreamDataFactory
import by.a1.common.player.data.TvContentData
import by.a1.common.player.data.VodContentData
import by.a1.common.player.data.VodContentType
import by.a1.datastore.repository.AppPreferences
import by.a1.libplayercore.model.RewindDirection
import by.a1.mediaplayer.controller.MediaPlayerFacade
import by.a1.mediaplayer.state.MediaPlayerState
import com.talnemex.heartbeat.HeartbeatService
import com.talnemex.heartbeat.HeartbeatServiceBase
import com.talnemex.heartbeat.createTemplate
import com.talnemex.heartbeat.MultipleHeartbeatService
import com.talnemex.kotlin.extensions.coroutine.launchCoroutine
import com.talnemex.velcom.R
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The default scope is a sub-scope of the root, named by this class; onCleared closes the scope
 * registered under that same class name.
 */
@InjectConstructor
class NewPlayerViewModel(
    val scope: Scope = KTP.openRootScope().openSubScope(NewPlayerViewModel::class)
) : ViewModel() {

    /**
     * LazyThreadSafetyMode.NONE leaves these lookups unsynchronized, so concurrent first access
     * from two threads could resolve an instance twice.
     */
    private val configUseCase: ConfigUseCase by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(ConfigUseCase::class.java)
    }
    private val clock: ServerClock by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(ServerClock::class.java)
    }
    private val launchController: PlayerLaunchController by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(PlayerLaunchController::class.java)
    }
    /**
     * Resolved eagerly because init wires the engine and the listener right away.
     */
    val playerController: MediaPlayerFacade = scope.getInstance(MediaPlayerFacade::class.java)
    val telemetry: ContentStartTelemetry = scope.getInstance(ContentStartTelemetry::class.java)
    private val appPreferences: AppPreferences by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(AppPreferences::class.java)
    }
    /**
     * Application context, used here only to read string resources for the error title.
     */
    val context: Context = TvApplication.instance.applicationContext

    private val _isContentReady = MutableStateFlow(false)
    val isContentReady: StateFlow<Boolean> = _isContentReady.asStateFlow()
    /**
     * Read once at construction, which forces the lazy appPreferences lookup immediately.
     */
    val isPlayerPreferenceEnabled: Boolean = appPreferences.playerPreferences.autoPlay.flow.value
    val isLoading = MutableStateFlow(false)
    private val _controlsMode = MutableStateFlow(ControlsMode.AUTO)
    val controlsMode: StateFlow<ControlsMode> = _controlsMode.asStateFlow()
    /**
     * The first flag mirrors the skip-to-next condition and the second the skip-to-previous
     * condition; updateProgramSkipState and stopPlayback are the only writers.
     */
    val programSkipState = MutableStateFlow(ProgramSkipState(false, false))
    /**
     * Access defaults to granted; only refreshAccess for movies can publish a denial.
     */
    val accessState = MutableStateFlow(AccessState(true))
    private val _playerMode = MutableStateFlow(PlayerMode.Fullscreen)
    val playerMode: StateFlow<PlayerMode> = _playerMode.asStateFlow()
    /**
     * Any value other than None hides the controls through the collector in init.
     */
    val overlayState = MutableStateFlow(OverlayState.None)
    private val _playbackStatus = MutableStateFlow<PlaybackStatus>(PlaybackStatus.Idle)
    val playbackStatus: StateFlow<PlaybackStatus> = _playbackStatus.asStateFlow()
    private val _controlsVisible = MutableStateFlow(false)
    val controlsVisible: StateFlow<Boolean> = _controlsVisible.asStateFlow()
    val hintVisible = MutableStateFlow(false)
    private val _notification = MutableStateFlow<String?>(null)
    val notification: StateFlow<String?> = _notification.asStateFlow()
    val content = MutableStateFlow<PlayerContentData?>(null)
    val playerState: StateFlow<MediaPlayerState> = playerController.state
    private val settingsMenu: PlayerOptionsManager by lazy(LazyThreadSafetyMode.NONE) { PlayerOptionsManager(context) }
    val settingsPage = settingsMenu.menuState
    private val _settingsVisible = MutableStateFlow(false)
    val settingsVisible: StateFlow<Boolean> = _settingsVisible.asStateFlow()
    /**
     * A one-slot buffer lets tryEmit succeed while a collector is busy; a second close event
     * before that one is taken is dropped.
     */
    private val _settingsClosed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val settingsClosed: SharedFlow<Unit> = _settingsClosed.asSharedFlow()
    val rewindActive = MutableStateFlow(false)
    private val eventsRepository: EventsRepository by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(EventsRepository::class.java)
    }
    var playbackSpeed = 1.0f
    val switchMutex = Mutex()
    /**
     * Written with tryEmit by the switch functions; with the one-slot buffer full, a further
     * switch event is dropped instead of suspending.
     */
    private val _openContent = MutableSharedFlow<OpenContentEvent>(extraBufferCapacity = 1)
    val openContent: SharedFlow<OpenContentEvent> = _openContent.asSharedFlow()
    private val _closePlayer = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val closePlayer: SharedFlow<Unit> = _closePlayer.asSharedFlow()
    private val _playbackError = MutableStateFlow<PlaybackError?>(null)
    val playbackError: StateFlow<PlaybackError?> = _playbackError.asStateFlow()
    /**
     * Filled by setUpHeartbeats, updated by updateHeartbeats and drained by stopHeartbeats; it is
     * a plain ArrayList, so these calls are not synchronized with each other.
     */
    val heartbeats = ArrayList<HeartbeatServiceBase>()
    private val _retryCountdown = MutableStateFlow(0)
    val retryCountdown: StateFlow<Int> = _retryCountdown.asStateFlow()
    private val authRecoveryHandler: PlayerAuthRecoveryHandlerImpl by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(PlayerAuthRecoveryHandlerImpl::class.java)
    }

    var isRewinding = false
    var wasPlayingBeforeRewind = false
    /**
     * Wall-clock time of the last accepted switch, shared by switchChannel and switchContent for
     * their 400 ms throttle.
     */
    var lastSwitchAt = 0L
    var timeline: PlayerTimeline? = null
    var controlsHideJob: Job? = null
    var contentJob: Job? = null
    var eventsRefreshJob: Job? = null
    var launchJob: Job? = null
    var progressJob: Job? = null
    var settingsJob: Job? = null
    var accessJob: Job? = null
    var hintJob: Job? = null
    var pendingSeekOffset: Int? = null
    var isStarted = false
    var channelNavigator: TvNavigationProvider? = null
    var vodNavigator: SeriesNavigationProvider? = null
    /**
     * Incremented by loadContent and stopPlayback; activeRequestId holds the latest value so that
     * stale launch callbacks and coroutines can recognise themselves and do nothing.
     */
    var requestCounter = 0L

    /**
     * Volatile so that launch callbacks see the latest id, whichever thread runs them.
     */
    @Volatile
    var activeRequestId = 0L
    var lastStatusMessage: String? = null
    var lastPositionMs: Long? = null
    var pendingSpeed: Float? = null
    var isFirstFrameRendered = false
    var isBuffering = false
    var isStartReported = false
    var relaunchInProgress = false
    var startRequestedAt = 0L
    var firstFrameAt = 0L
    var bufferingStartedAt = 0L
    @set:JvmName("assignSeekTracking")
    var seekTracking = false
    var lastSeekAt = 0L
    var lastSeekSource: String? = null
    var lastSeekPosition = 0L
    /**
     * Passed as the origin id in VOD switch events, and cleared by stopPlayback.
     */
    var originIdentity: ContentIdentity? = null
    var errorJob: Job? = null
    var heartbeatStarted = false
    var heartbeatPaused = false
    var heartbeatReportable = false
    var recoveryAttempts = 0
    var recoveryJob: Job? = null
    var retryAttempts = 0
    var retryJob: Job? = null
    /**
     * Together with resumePlaybackOnForeground, this defers play() calls made while the app is
     * hidden until onEnterForeground.
     */
    var isInBackground = false
    var backgroundedAt = 0L
    /**
     * Captured by stopPlayback when it runs in the background; onEnterForeground replays it, with
     * pendingDisplayMode, if no content is loaded.
     */
    var pendingContent: PlayerContentData? = null
    var resumePlaybackOnForeground = false
    var pendingDisplayMode: PlayerMode = PlayerMode.Mini
    private val streamDataFactory: PlayerStreamDataFactory by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(PlayerStreamDataFactory::class.java)
    }
    private val _isPlayerVisible = MutableStateFlow(false)
    val isPlayerVisible: StateFlow<Boolean> = _isPlayerVisible.asStateFlow()
    /** Last known place of the mini player on screen, in Dp; kept while fullscreen. */
    private val _miniPlayerBounds = MutableStateFlow<MiniPlayerBounds?>(null)
    val miniPlayerBounds: StateFlow<MiniPlayerBounds?> = _miniPlayerBounds.asStateFlow()
    private val _previewSizeBucket = MutableStateFlow(PreviewSizeBucket.None)
    /** The content shown full screen; null while the player is hidden or mini. */
    val fullscreen: StateFlow<PlayerContentData?> = combine(content, _playerMode, _isPlayerVisible) { data, mode, visible ->
        data.takeIf { visible && mode == PlayerMode.Fullscreen }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val uiState: StateFlow<PlayerUiState> = combine(_isPlayerVisible, _playerMode, _playbackStatus, content, _controlsVisible) { visible, mode, status, data, controls ->
        PlayerUiState(isVisible = visible, mode = mode, playbackStatus = status, controlsVisible = controls, currentContentIdentity = data?.identity)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PlayerUiState())

    init {
        // The engine state gives the status that play/pause and rewind read.
        playerController.state
            .map { state ->
                when {
                    state.error != null -> PlaybackStatus.Error
                    state.isPlaying -> PlaybackStatus.Playing
                    state.isBuffering -> PlaybackStatus.Buffering
                    state.isReady -> PlaybackStatus.Paused
                    else -> PlaybackStatus.Idle
                }
            }
            .onEach { _playbackStatus.value = it }
            .launchIn(viewModelScope)
        playerController.state.onEach { syncHeartbeats(it) }.launchIn(viewModelScope)
        // Detached again in onCleared so the engine keeps no reference to this scope's handler.
        playerController.setAuthRecoveryHandler(authRecoveryHandler)
        // The connection flow keeps no current value, so only a later switch to connected acts;
        // the player is retried only if it holds an error and content is loaded.
        ConnectionStateProvider.connectedState
            .filter { it }
            .onEach {
                val state = playerController.state.value
                if (state.error != null && content.value != null) {
                    clearError()
                    playerController.retryPlayback()
                    playUnlessBackground("network")
                }
            }
            .launchIn(viewModelScope)
        // drop(1) ignores the starting visibility and the state flow drops repeats, so only real
        // foreground and background transitions call the handlers.
        ForegroundHelper.observeForeground()
            .drop(1)
            .onEach { visible -> if (visible) onEnterForeground() else onEnterBackground() }
            .launchIn(viewModelScope)
        // Each state carrying an error is reported. When canRetryLive allows another live retry,
        // the report is non-fatal and no dialog is shown; otherwise it is fatal and the error
        // dialog is published.
        playerController.state
            .onEach { state ->
                val error = state.error
                if (error != null) {
                    val canRetry = canRetryLive()
                    reportPlaybackError(state, !canRetry)
                    if (!canRetry) showPlaybackError(error)
                }
            }
            .catch { }
            .launchIn(viewModelScope)
        overlayState
            .map { it != OverlayState.None }
            .distinctUntilChanged()
            .onEach { hasOverlay -> if (hasOverlay) hideControls() }
            .launchIn(viewModelScope)
    }

    /**
     * A null message is allowed; the launch-failure callback in loadContent shows only the title.
     */
    private fun showPlaybackError(message: String?) {
        cancelErrorJob()
        val title = context.getString(R.string.playback_error)
        _playbackError.value = PlaybackError(title, message)
    }

    /**
     * && binds tighter than ||, so any active retry job, a launch in progress, or fewer than 3
     * attempts makes a live channel retryable. Example: retryAttempts = 3 with no job and no
     * launch gives false, and the error becomes fatal.
     */
    private fun canRetryLive(): Boolean {
        val channel = content.value as? TvContentData ?: return false
        val stream = channel.streamData
        if (stream != null && stream.isLive) {
            val retry = retryJob
            if (retry != null && retry.isActive || launchController.launchState.value is PlayerLaunchState.Loading || retryAttempts < 3) {
                return true
            }
        }
        return false
    }

    /**
     * Only runs for a live channel with timeshift, a live timeline and fullscreen mode; unless
     * force is set, an already loaded schedule is left as is.
     */
    private suspend fun refreshLiveProgramEvents(force: Boolean) {
        val channel = content.value as? TvContentData ?: return
        val timeline = liveTimeline()
        if (timeline == null || !channel.hasCatchupPeriod) return
        val stream = channel.streamData
        if (stream == null || !stream.isLive || _playerMode.value != PlayerMode.Fullscreen ||
            (!force && timeline.eventsLoaded.value)
        ) return
        val events: List<ProgramEventItem> = try {
            // The schedule load runs on the IO dispatcher; a failure leaves a forced refresh with
            // its old events, while a normal refresh stores an empty list.
            withContext(Dispatchers.IO) { eventsRepository.getEventsByChannel(channel.channelInfo) }
        } catch (e: Exception) {
            if (!force) {
                timeline.setEvents(emptyList())
            }
            updateProgramSkipState(playerController.state.value)
            return
        }
        val period = channel.channelInfo.catchupPeriod
        val state = playerController.state.value
        val window = timeshiftWindow(state)
        // Events are kept only within the catchup range around the current time
        val range = when {
            period != null -> period.toTimeInterval(TimeUnit.MILLISECONDS)
            window != null -> window.durationMs().toLong()
            else -> 0L
        }
        // With neither a catchup period nor a timeshift window there is no range, so the schedule
        // is emptied.
        if (range <= 0L) {
            timeline.setEvents(emptyList())
            updateProgramSkipState(state)
            return
        }
        val now = clock.now()
        // Sorting by start time matters because findEventAtOffset and the skip functions take the
        // first match in list order.
        val sorted = events
            .map { it.copyWithValidType(Date(now)) }
            .filter { it.endAt.time >= now - range && it.startAt.time <= now + range }
            .sortedWith(compareBy { it.startAt })
        timeline.setEvents(sorted)
        updateProgramSkipState(state)
        // The current event is the one at the window's live offset, or at the live edge when there
        // is no window.
        setCurrentProgramEvent(findEventAtOffset(window?.liveOffsetMs() ?: 0, sorted))
    }

    /**
     * In the background, play is not started; the flag makes onEnterForeground resume it and the
     * content-start telemetry is cancelled. reason only labels the message.
     */
    private fun playUnlessBackground(reason: String) {
        if (isInBackground) {
            SentryLogcatAdapter.i("PlayerViewModel", "play skipped in background: $reason")
            resumePlaybackOnForeground = true
            telemetry.cancel("background")
            return
        }
        playerController.play()
    }

    /**
     * The numeric code is also turned into its name through Media3's
     * PlaybackException.getErrorCodeName; fatal reports omit the attempt counters that non-fatal
     * ones carry.
     */
    private fun reportPlaybackError(state: MediaPlayerState, isFatal: Boolean) {
        val code = state.errorCode
        val details = PlaybackErrors.details(
            code,
            if (code != null) PlaybackException.getErrorCodeName(code) else null,
            state.error,
            state.errorHttpStatus
        )
        if (isFatal) {
            telemetry.onFatalError(currentContentId(), details)
            return
        }
        telemetry.onError(currentContentId(), details, retryAttempts, recoveryAttempts)
    }

    /**
     * The list and all three flags are reset before any early return, so content without
     * heartbeats ends up with none. Channels always continue; VOD continues only for movies and
     * episodes.
     */
    private fun setUpHeartbeats(data: PlayerContentData) {
        heartbeats.clear()
        heartbeatStarted = false
        heartbeatPaused = false
        heartbeatReportable = false
        when (data) {
            is TvContentData -> Unit
            is VodContentData -> if (data.contentType != VodContentType.MOVIE && data.contentType != VodContentType.EPISODE) return
        }
        val stream = data.streamData ?: return
        val heartbeat = stream.heartbeat
        if (heartbeat != null) {
            // A URL that makes no template is skipped.
            val template = createTemplate(heartbeat.url)
            if (template != null) {
                heartbeats.add(HeartbeatService(heartbeat.intervalMs, template))
            }
        }
        // One MultipleHeartbeatService per configured item; the second argument tells whether the
        // stream has a non-blank DRM type.
        val multiple = stream.multipleHeartbeats.orEmpty().map { item ->
            MultipleHeartbeatService.create(
                item.name,
                !stream.drmType.isNullOrBlank(),
                item.intervalMs,
                item.onStartUrl,
                item.onHeartbeatUrl,
                item.onPauseUrl,
                item.onResumeUrl,
                item.onRewindUrl,
                item.onStopUrl
            )
        }
        heartbeats.addAll(multiple)
    }

    /**
     * The heartbeats start on the first playing state and again when playing follows a pause; a
     * ready player that stops playing pauses them. Once started, the stop reports the progress.
     */
    private fun syncHeartbeats(state: MediaPlayerState) {
        if (heartbeats.isEmpty()) return
        val position = heartbeatPosition(state)
        if (state.isPlaying && (!heartbeatStarted || heartbeatPaused)) {
            heartbeats.forEach { it.start(position.duration, position.position, position.liveTimestamp) }
            heartbeatStarted = true
            heartbeatPaused = false
            heartbeatReportable = true
        } else if (heartbeatStarted && !heartbeatPaused && !state.isPlaying && state.isReady) {
            heartbeats.forEach { it.pause(position.duration, position.position, position.liveTimestamp) }
            heartbeatPaused = true
        }
    }

    /**
     * Refreshes only for a fullscreen live channel with timeshift; any earlier refresh job is
     * cancelled first.
     */
    private fun scheduleLiveEventsRefresh() {
        val channel = content.value as? TvContentData
        if (channel != null && channel.hasCatchupPeriod) {
            val stream = channel.streamData
            if (stream != null && stream.isLive && _playerMode.value == PlayerMode.Fullscreen) {
                eventsRefreshJob?.cancel()
                val channelId = channel.identity.id
                eventsRefreshJob = viewModelScope.launch {
                    // The coroutine starts later, so the channel id is checked again in case other
                    // content was loaded in between.
                    if (currentContentId() == channelId) {
                        refreshLiveProgramEvents(false)
                    }
                }
            }
        }
    }

    /**
     * eventId falls back to the loaded content's id when the navigator has no current event.
     */
    private suspend fun switchProgramEvent(direction: SwitchDirection, silent: Boolean) {
        val navigator = channelNavigator ?: return
        val channelId = navigator.getCurrentChannelId() ?: return
        val eventId = navigator.getSelectedEpgId() ?: content.value?.identity?.id ?: return
        var target = findAdjacentEvent(navigator.getEpgList(channelId), eventId, direction)
        // If no neighbour is in the loaded list, one more page is loaded in the switch direction
        // (NEXT loads DOWN, PREVIOUS loads UP) and the search runs once more.
        if (target == null) {
            val loadDirection = when (direction) {
                SwitchDirection.NEXT -> EpgLoadDirection.DOWN
                SwitchDirection.PREVIOUS -> EpgLoadDirection.UP
            }
            navigator.loadMoreEpg(channelId, loadDirection)
            target = findAdjacentEvent(navigator.getEpgList(channelId), eventId, direction)
        }
        if (target != null) {
            _openContent.tryEmit(
                OpenContentEvent(ContentIdentity(target.data.programId ?: "", ContentType.PROGRAM_EVENTS), silent = silent)
            )
            return
        }
        // Past the last catchup event, NEXT returns to the live channel, while PREVIOUS moves on to
        // the previous channel.
        when (direction) {
            SwitchDirection.NEXT -> {
                _openContent.tryEmit(OpenContentEvent(ContentIdentity(channelId, ContentType.CHANNELS), silent = silent))
            }
            SwitchDirection.PREVIOUS -> switchChannelAsync(direction, silent)
        }
    }

    /**
     * Returns quietly when there is no navigator, the list is empty, or the current channel is not
     * in it.
     */
    private suspend fun switchChannel(direction: SwitchDirection, silent: Boolean) {
        val navigator = channelNavigator ?: return
        val channels = navigator.getChannelIdentities()
        if (channels.isEmpty()) return
        val currentId = navigator.getCurrentChannelId() ?: return
        val index = channels.indexOfFirst { it.id == currentId }
        if (index == -1) return
        // Channel list wraps around at both ends
        val targetIndex = when (direction) {
            SwitchDirection.NEXT -> (index + 1).let { if (it >= channels.size) 0 else it }
            SwitchDirection.PREVIOUS -> (index - 1).let { if (it < 0) channels.lastIndex else it }
        }
        // Example: with 5 channels, NEXT from index 4 gives index 0, and PREVIOUS from index 0
        // gives index 4.
        val target = channels[targetIndex]
        navigator.switchChannel(target.id)
        _openContent.tryEmit(OpenContentEvent(target, silent = silent))
    }

    private suspend fun switchVod(direction: SwitchDirection, silent: Boolean) {
        val navigator = vodNavigator ?: return
        val id = content.value?.identity?.id ?: return
        val target = when (direction) {
            SwitchDirection.NEXT -> navigator.getNextEpisode(id)
            SwitchDirection.PREVIOUS -> navigator.getPrevEpisode(id)
        }
        // Without a neighbour nothing is emitted and playback stays on the current item.
        if (target != null) {
            _openContent.tryEmit(OpenContentEvent(target, originIdentity?.id, silent))
        }
    }

    /**
     * Finds the closest catchup event next to [eventId]; moving forward stops at the live or future events.
     */
    private fun findAdjacentEvent(
        events: List<TvEpgUi>,
        eventId: String,
        direction: SwitchDirection
    ): TvEpgUi? {
        // Example: with [A catchup, B catchup, C current], NEXT from B reaches C and returns null,
        // PREVIOUS from B returns A, and a non-catchup event on the way back is skipped.
        var index = events.indexOfFirst { it.data.programId == eventId }
        if (index == -1) return null
        val step = if (direction == SwitchDirection.NEXT) 1 else -1
        while (true) {
            index += step
            if (index < 0 || index >= events.size) return null
            val type = events[index].data.type
            if (type == EventType.CATCHUP) return events[index]
            if (direction == SwitchDirection.NEXT &&
                (type == EventType.CURRENT || type == EventType.FUTURE || type == EventType.FUTURE_WITH_REMINDER)
            ) return null
        }
    }

    /**
     * The controls mode returns to AUTO only when the settings menu is closed, so an open menu
     * keeps its mode.
     */
    fun hideControls() {
        if (!settingsMenu.menuVisible.value) {
            setControlsMode(ControlsMode.AUTO)
        }
        controlsHideJob?.cancel()
        setControlsVisible(false)
    }

    fun isPlaying(): Boolean = playerController.state.value.isPlaying

    fun isTimeshiftLive(): Boolean {
        val channel = content.value as? TvContentData ?: return false
        val stream = channel.streamData
        return stream != null && stream.isLive && channel.hasCatchupPeriod
    }

    /**
     * Live streams report a zero duration and a wall-clock live timestamp; see heartbeatPosition.
     */
    fun updateHeartbeats() {
        if (heartbeats.isNotEmpty()) {
            val position = heartbeatPosition(playerController.state.value)
            for (heartbeat in heartbeats) {
                heartbeat.updatePlayback(position.duration, position.position, position.liveTimestamp)
            }
        }
    }

    /**
     * Only restarts a timer while the controls are shown, so a call with hidden controls never
     * makes them appear.
     */
    fun onUserInteraction() {
        if (_controlsVisible.value) {
            controlsHideJob?.cancel()
            controlsHideJob = viewModelScope.launch {
                delay(CONTROLS_HIDE_DELAY_MS)
                hideControls()
            }
        }
    }

    /**
     * The seek time is stamped only while tracking is on, which onPlayPauseClicked turns on when
     * pausing.
     */
    fun markSeek() {
        if (seekTracking) {
            lastSeekAt = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Repeated calls and content without a stream are ignored. Whether to resume is decided from
     * the player state at this moment.
     */
    fun onEnterBackground() {
        if (isInBackground) return
        val data = content.value
        if (data?.streamData == null) return
        backgroundedAt = System.currentTimeMillis()
        val state = playerController.state.value
        resumePlaybackOnForeground = state.isPlaying || state.playbackState == Player.STATE_BUFFERING
        val position = state.currentPosition
        val current = content.value
        // For VOD, the current position is stored in the content, so a later reload through
        // loadContent starts from there.
        if (current is VodContentData && position > 0L) {
            content.value = current.copy(resumePositionMs = position)
        }
        playerController.pause()
        telemetry.cancel("background")
        isInBackground = true
    }

    /**
     * Works only when at least 20 s behind live. It finds the event that contains the point 10 s
     * ahead of the current position and seeks to that event's end. Example: 10 min behind, in an
     * event that ended 5 min ago, gives offset 300,000 ms.
     */
    fun skipToNextProgram() {
        onUserInteraction()
        val window = timeshiftWindow(playerController.state.value) ?: return
        val events = programEvents().ifEmpty { null } ?: return
        var offset: Int? = null
        if (window.liveOffsetMs() >= 20000L) {
            val now = clock.now()
            val firstInWindow = events.firstOrNull { it.startAt.time > now - window.durationMs() }
            if (firstInWindow != null) {
                val last = events.last()
                val playing = events.firstOrNull {
                    val target = window.liveOffsetMs() - 10000L
                    target <= now - it.startAt.time && now - it.endAt.time <= target
                }
                // When that event is the last one, or none matches, the offset is 0 and the seek
                // goes to the live edge.
                offset = if (playing != null && playing.id != last.id) (now - playing.endAt.time).toInt() else 0
            }
        }
        if (offset != null) {
            seekToLiveOffset(window, offset)
        }
    }

    /**
     * current is the oldest event starting inside the window; the skip is allowed only while the
     * position is more than 10 s after that event's start.
     */
    fun skipToPreviousProgram() {
        onUserInteraction()
        val window = timeshiftWindow(playerController.state.value) ?: return
        val events = programEvents().ifEmpty { null } ?: return
        val now = clock.now()
        val current = events.firstOrNull { it.startAt.time > now - window.durationMs() }
        var offset: Int? = null
        if (current != null) {
            val currentOffset = (now - current.startAt.time).toInt()
            if (window.liveOffsetMs() < currentOffset - 10000L) {
                // The event containing the point 10 s back is chosen, so more than 10 s into a
                // program this restarts it, and within its first 10 s it goes to the previous one.
                // Example: 5 min behind live in an event that started 15 min ago gives offset
                // 900,000 ms.
                val previous = events.firstOrNull {
                    val target = window.liveOffsetMs() + 10000L
                    target <= now - it.startAt.time && now - it.endAt.time <= target
                }
                if (previous != null) {
                    val previousOffset = (now - previous.startAt.time).toInt()
                    offset = if (previous.id == current.id) currentOffset else previousOffset
                }
            }
        }
        if (offset != null) {
            seekToLiveOffset(window, offset)
        }
    }

    /**
     * The previous check is cancelled so an older answer cannot overwrite a newer one; no content
     * is denied here.
     */
    fun refreshAccess() {
        accessJob?.cancel()
        accessState.value = AccessState(true)
    }

    /**
     * Returns a window only for a live channel with timeshift whose position is live and whose
     * capabilities include a seek window; the other two branches build windows that the final cast
     * turns into null.
     */
    fun timeshiftWindow(state: MediaPlayerState): TimeshiftWindow? {
        val channel = content.value as? TvContentData ?: return null
        val stream = channel.streamData ?: return null
        if (!(stream.isLive && channel.hasCatchupPeriod)) return null
        val position = playbackPositionOf(state, true)
        val capabilities = capabilitiesOf(channel)
        val window: SeekWindow = if (position.isLive && !capabilities.hasSeekWindow) {
            LiveOnlyWindow(position.bufferedPosition.toInt())
        } else if (capabilities.hasSeekWindow && position.isLive) {
            // Duration is raised to at least 1 and the offset clamped to [0, duration]. Example:
            // duration 0 and live offset 5000 give duration 1, offset 1.
            val duration = position.duration.toInt().let { if (it >= 1) it else 1 }
            val offset = position.liveOffset.toInt().coerceIn(0, duration)
            TimeshiftWindow(-offset, duration, position.bufferedPosition.toInt())
        } else {
            VodWindow(
                position.position.toInt(),
                position.duration.toInt().let { if (it >= 1) it else 1 },
                position.bufferedPosition.toInt()
            )
        }
        return window as? TimeshiftWindow
    }

    /**
     * Three paths: no content replays the pending content, a live channel snaps to live or is
     * relaunched, and anything else resumes after a background stay.
     */
    fun onEnterForeground() {
        val data = content.value
        if (data == null) {
            val pending = pendingContent
            if (pending != null) {
                pendingContent = null
                loadContent(pending, pendingDisplayMode, true, ContentStartTrigger.AUTO_RECOVERY)
            }
            return
        }
        val channel = data as? TvContentData
        if (channel != null) {
            val stream = channel.streamData
            if (stream != null && stream.isLive) {
                val state = playerController.state.value
                if (state.isPlaying) {
                    val duration = state.duration
                    if (duration > 0L) {
                        // Example: duration 3,600,000 and position 3,540,000 give 60,000 ms
                        // behind, which is over 30 s, so playback jumps to the live edge.
                        val behind = (duration - state.currentPosition).coerceAtLeast(0L)
                        if (behind > 30000L) {
                            SentryLogcatAdapter.i(
                                "PlayerViewModel",
                                "resumeLive: playing but behind live (offset=" + behind + "ms) \u2014 snap to edge"
                            )
                            playerController.seekToLiveEdge()
                        }
                    }
                } else if (!relaunchInProgress) {
                    // The flag stops a second relaunch while one is running; success clears it and
                    // restarts the stream, and failure clears it and falls back to a full loadContent.
                    relaunchInProgress = true
                    val id = data.identity.id
                    SentryLogcatAdapter.i(
                        "PlayerViewModel",
                        "resumeLive: relaunch (backgroundMs=" + (System.currentTimeMillis() - backgroundedAt) +
                            ", playbackState=" + state.playbackState + ", err=" + state.error + ")"
                    )
                    launchController.launch(
                        launchRequestOf(data),
                        trigger = ContentStartTrigger.AUTO_RECOVERY,
                        onSuccess = { prepared ->
                            relaunchInProgress = false
                            openContent(prepared, _playerMode.value)
                        },
                        onError = {
                            relaunchInProgress = false
                            loadContent(data, _playerMode.value, true, ContentStartTrigger.AUTO_RECOVERY)
                        }
                    )
                }
                // The live path clears the background flags even when no relaunch or seek
                // happened.
                isInBackground = false
                resumePlaybackOnForeground = false
                return
            }
        }
        if (isInBackground) {
            isInBackground = false
            val resumePlayback = resumePlaybackOnForeground
            resumePlaybackOnForeground = false
            // A disconnected controller needs a full reload; otherwise the error is cleared and
            // the player retried when it holds an error or sits in that particular state, then
            // resumed if it was playing.
            if (!playerController.state.value.isConnected) {
                SentryLogcatAdapter.i("PlayerViewModel", "resumeOnForeground: disconnect \u2014 full reload")
                loadContent(data, _playerMode.value, true, ContentStartTrigger.AUTO_RECOVERY)
                return
            }
            clearError()
            val state = playerController.state.value
            if (state.error != null || state.playbackState == Player.STATE_IDLE) {
                playerController.retryPlayback()
            }
            if (resumePlayback) {
                playerController.play()
            }
        }
    }

    /**
     * A non-positive offset goes to the live edge. Otherwise the position is duration minus
     * offset, clamped to the window. Example: duration 7,200,000 and offset 300,000 seek to
     * 6,900,000.
     */
    fun seekToLiveOffset(window: TimeshiftWindow, offsetMs: Int) {
        markSeek()
        if (offsetMs <= 0) {
            playerController.seekToLiveEdge()
            updateHeartbeats()
            setCurrentProgramEvent(findEventAtOffset(0, programEvents()))
            return
        }
        playerController.seekTo((window.durationMs() - offsetMs).coerceIn(0, window.durationMs()).toLong())
        updateHeartbeats()
        setCurrentProgramEvent(findEventAtOffset(offsetMs, programEvents()))
    }

    fun setSeekTracking(enabled: Boolean) {
        seekTracking = enabled
        lastSeekAt = if (enabled) SystemClock.elapsedRealtime() else 0L
    }

    /**
     * Each call takes a fresh request id. Same content that is ready and not forced only changes
     * the display mode, without a reload.
     */
    fun loadContent(data: PlayerContentData, mode: PlayerMode, force: Boolean, trigger: ContentStartTrigger) {
        val requestId = requestCounter + 1L
        requestCounter = requestId
        activeRequestId = requestId
        val startedAt = System.currentTimeMillis()
        val id = data.identity.id
        val sameContent = currentContentId() == id
        // Captured before the coroutine runs because _isContentReady is cleared inside it.
        val wasReady = _isContentReady.value
        pendingContent = null
        setSeekTracking(false)
        if (sameContent && !force && _isContentReady.value) {
            _playerMode.value = mode
            return
        }
        viewModelScope.launch {
            // A later loadContent or stopPlayback before this coroutine is dispatched makes it
            // exit without touching state.
            if (activeRequestId != requestId) return@launch
            _playerMode.value = mode
            startRequestedAt = startedAt
            // Heartbeats are stopped with a progress report only when the content changes or the
            // earlier load never became ready; otherwise setUpHeartbeats simply replaces the list.
            if (!sameContent || !wasReady) {
                stopHeartbeats(true)
            }
            content.value = data
            _isContentReady.value = false
            setUpHeartbeats(data)
            // The first callback handles success and the second failure; each acts only while this
            // request is still the active one.
            launchController.launch(
                launchRequestOf(data),
                trigger = trigger,
                onSuccess = { prepared ->
                    if (activeRequestId == requestId) {
                        openContent(prepared, mode)
                    }
                },
                onError = {
                    if (activeRequestId == requestId) {
                        showPlaybackError(null)
                    }
                }
            )
        }
    }

    /**
     * Full transport controls need a pausable and seekable stream; otherwise only buttons are
     * offered. The hide timer is restarted with the configured delay.
     */
    fun showControls() {
        hideHint()
        setControlsVisible(true)
        val capabilities = capabilitiesOf(content.value)
        if (capabilities.isPausable && capabilities.isSeekable) {
            setControlsMode(ControlsMode.CONTROLS)
        } else {
            setControlsMode(ControlsMode.BUTTONS)
        }
        controlsHideJob?.cancel()
        controlsHideJob = viewModelScope.launch {
            delay(CONTROLS_HIDE_DELAY_MS)
            hideControls()
        }
    }

    /**
     * The list is copied and cleared at once; each stop callback counts down, and the deferred
     * completes when the last one reports, or immediately when there were none.
     */
    fun stopHeartbeats(reportProgress: Boolean) {
        val position = heartbeatPosition(playerController.state.value)
        val data = content.value
        val identity = data?.identity
        val current = content.value?.identity
        // Progress is reported only for movies and episodes, and only when heartbeatReportable was
        // set before this call resets it.
        val shouldReport = reportProgress && current != null && (current.isEpisodes || current.isMovies) && heartbeatReportable
        val pending = heartbeats.toList()
        val stopped = CompletableDeferred<Unit>()
        val remaining = AtomicInteger(pending.size)
        if (pending.isEmpty()) {
            stopped.complete(Unit)
        } else {
            for (heartbeat in pending) {
                heartbeat.stop(position.duration, position.position, position.liveTimestamp) {
                    if (remaining.decrementAndGet() == 0) {
                        stopped.complete(Unit)
                    }
                }
            }
            heartbeats.clear()
        }
        heartbeatStarted = false
        heartbeatPaused = false
        heartbeatReportable = false
        // The finish report waits for every heartbeat stop to complete, using the identity and
        // content captured before any later change.
        if (shouldReport && identity != null) {
            viewModelScope.launchCoroutine {
                stopped.await()
                WatchProgressChangedEvent.send()
            }
        }
    }

    fun switchChannelAsync(direction: SwitchDirection, silent: Boolean) {
        viewModelScope.launch {
            switchChannel(direction, silent)
        }
    }

    /**
     * Presses less than 400 ms apart are dropped. Example: presses at 1000 and 1300 ms keep only
     * the first, and one at 1450 ms is accepted. The switch is silent while the controls are
     * hidden.
     */
    fun switchChannel(direction: SwitchDirection) {
        val now = System.currentTimeMillis()
        if (now - lastSwitchAt < 400L) return
        lastSwitchAt = now
        switchChannelAsync(direction, !_controlsVisible.value)
    }

    /**
     * The mode must be Fullscreen before the refresh, because refreshLiveProgramEvents returns
     * early in any other mode.
     */
    fun enterFullscreen() {
        playerController.player?.setVideoSurface(null)
        _playerMode.value = PlayerMode.Fullscreen
        viewModelScope.launch {
            refreshLiveProgramEvents(false)
        }
    }

    /**
     * Pausing turns seek tracking on and resuming turns it off; from idle, only content in that
     * particular player state is retried, moved to live if live, and played.
     */
    fun onPlayPauseClicked() {
        val status = _playbackStatus.value
        if (status == PlaybackStatus.Playing) {
            setSeekTracking(true)
            playerController.pause()
            return
        }
        if (status == PlaybackStatus.Paused) {
            setSeekTracking(false)
            playerController.play()
            return
        }
        if (status == PlaybackStatus.Idle) {
            val data = content.value
            if (data != null && playerController.state.value.playbackState == Player.STATE_IDLE) {
                clearError()
                playerController.retryPlayback()
                val stream = data.streamData
                if (stream != null && stream.isLive) {
                    playerController.seekToLiveEdge()
                }
                playerController.play()
            }
        }
    }

    fun setControlsVisible(visible: Boolean) {
        _controlsVisible.value = visible
    }

    fun setControlsMode(mode: ControlsMode) {
        _controlsMode.value = mode
    }

    /**
     * Example: 30 s behind live, inside an event that started 10 min ago, gives next = true
     * (30,000 > 20,000) and previous = true (30,000 < 590,000).
     */
    fun updateProgramSkipState(state: MediaPlayerState) {
        val window = timeshiftWindow(state)
        val events = programEvents()
        if (window != null && events.isNotEmpty()) {
            val now = clock.now()
            val current = events.firstOrNull { it.startAt.time > now - window.durationMs() }
            if (current == null) {
                programSkipState.value = ProgramSkipState(false, false)
                return
            }
            val currentOffset = (now - current.startAt.time).toInt()
            programSkipState.value = ProgramSkipState(
                window.liveOffsetMs() > 20000L,
                window.liveOffsetMs() < currentOffset - 10000L
            )
            return
        }
        programSkipState.value = ProgramSkipState(false, false)
    }

    /**
     * With an unchanged event id nothing changes; otherwise a new TvContentData with the event is
     * published, which emits a new content value. Two nulls count as unchanged.
     */
    fun setCurrentProgramEvent(event: ProgramEventItem?) {
        val channel = content.value as? TvContentData ?: return
        if (channel.currentEvent?.id != event?.id) {
            content.value = channel.copy(currentEvent = event)
        }
    }

    /**
     * The offset behind live is duration minus position, floored at 0; a zero duration skips the
     * update.
     */
    fun syncCurrentProgramEvent() {
        if (isTimeshiftLive()) {
            val events = programEvents().ifEmpty { null } ?: return
            val state = playerController.state.value
            val duration = state.duration
            if (duration > 0L) {
                setCurrentProgramEvent(findEventAtOffset((duration - state.currentPosition).coerceAtLeast(0L).toInt(), events))
            }
        }
    }

    /**
     * Resetting retryAttempts lets canRetryLive allow retries again.
     */
    fun cancelRetry() {
        retryJob?.cancel()
        retryJob = null
        retryAttempts = 0
    }

    fun cancelErrorJob() {
        errorJob?.cancel()
        errorJob = null
    }

    fun clearError() {
        cancelErrorJob()
        _playbackError.value = null
    }

    /**
     * Both bounds are inclusive, and the first match in start-time order wins, so at a shared
     * boundary the earlier event is picked.
     */
    fun findEventAtOffset(offsetMs: Int, events: List<ProgramEventItem>): ProgramEventItem? {
        if (events.isEmpty()) return null
        val time = clock.now() - offsetMs
        return events.firstOrNull { time <= it.endAt.time && it.startAt.time <= time }
    }

    fun currentContentId(): String? = content.value?.identity?.id

    /**
     * stopPlayback runs before the scope is closed because it still calls the launch controller
     * resolved from that scope.
     */
    override fun onCleared() {
        playerController.setAuthRecoveryHandler(null)
        telemetry.cancel("vm_cleared")
        stopPlayback()
        KTP.closeScope(NewPlayerViewModel::class)
    }

    /**
     * Empty unless the timeline is a live timeline with a loaded schedule.
     */
    fun programEvents(): List<ProgramEventItem> =
        liveTimeline()?.events?.value ?: emptyList()

    fun liveTimeline(): LiveTimeline? = timeline as? LiveTimeline

    /**
     * Uses the same 400 ms throttle as switchChannel; the time is stored before the content check,
     * so a press with no content still starts the window.
     */
    fun switchContent(direction: SwitchDirection) {
        val now = System.currentTimeMillis()
        if (now - lastSwitchAt >= 400L) {
            lastSwitchAt = now
            val data = content.value ?: return
            val identity = data.identity
            val silent = !_controlsVisible.value
            // Ordinals of ContentType: channels, program events and VOD content
            when (identity.type.ordinal) {
                0 -> switchChannelAsync(direction, silent)
                4 -> viewModelScope.launch { switchProgramEvent(direction, silent) }
                7 -> viewModelScope.launch { switchVod(direction, silent) }
            }
        }
    }

    /**
     * From an options list the categories are shown again; from the categories the menu closes. Once the menu is no longer visible, the settings job stops and a closed event is
     * emitted.
     */
    fun onSettingsBack() {
        settingsMenu.handleBack()
        if (!settingsMenu.menuVisible.value) {
            settingsJob?.cancel()
            settingsJob = null
            _settingsVisible.value = false
            _settingsClosed.tryEmit(Unit)
        }
    }

    /**
     * On release, the player resumes only if it was playing when the press began; a release
     * without a press is ignored.
     */
    fun rewind(direction: RewindDirection, isPressed: Boolean, stepMs: Long?) {
        val controller = playerController
        if (!isPressed) {
            if (!isRewinding) return
            if (wasPlayingBeforeRewind) {
                controller.play()
            }
            isRewinding = false
            rewindActive.value = false
            syncCurrentProgramEvent()
            return
        }
        // Only the first press of a hold records whether the player was playing and pauses it.
        if (!isRewinding) {
            wasPlayingBeforeRewind = _playbackStatus.value == PlaybackStatus.Playing
            if (wasPlayingBeforeRewind) {
                controller.pause()
            }
            isRewinding = true
            rewindActive.value = true
        }
        onUserInteraction()
        if (stepMs != null) {
            val state = controller.state.value
            val position = state.currentPosition
            val duration = state.duration
            // Example: position 50,000 and step 10,000 give 40,000 going back; going forward with
            // duration 55,000 clamps to 55,000, and with duration 0 there is no upper bound.
            val target = when (direction) {
                RewindDirection.FORWARD ->
                    if (duration > 0L) (stepMs + position).coerceAtMost(duration) else stepMs + position
                RewindDirection.BACKWARD -> (position - stepMs).coerceAtLeast(0L)
            }
            markSeek()
            controller.seekTo(target)
            updateHeartbeats()
        } else {
            when (direction) {
                RewindDirection.FORWARD -> {
                    markSeek()
                    controller.seekForward()
                    updateHeartbeats()
                }
                RewindDirection.BACKWARD -> {
                    markSeek()
                    controller.seekBack()
                    updateHeartbeats()
                }
            }
        }
        syncCurrentProgramEvent()
    }

    /**
     * Live streams report duration 0 and a timestamp of now minus the distance behind; example:
     * duration 3,600,000 and position 3,570,000 give now minus 30,000. VOD reports its duration
     * and -1.
     */
    fun heartbeatPosition(state: MediaPlayerState): HeartbeatPosition {
        val position = state.currentPosition.coerceAtLeast(0L)
        val stream = content.value?.streamData
        if (stream != null && stream.isLive) {
            var behind = 0L
            val duration = state.duration
            if (duration > 0L) {
                behind = (duration - position).coerceAtLeast(0L)
            }
            return HeartbeatPosition(0L, position, System.currentTimeMillis() - behind)
        }
        return HeartbeatPosition(state.duration, position, -1L)
    }

    /**
     * Content shown in the background is remembered so that onEnterForeground can reload it.
     */
    fun stopPlayback() {
        telemetry.cancel("hide")
        if (isInBackground) {
            pendingContent = content.value
            pendingDisplayMode = _playerMode.value
        }
        // Bumping the id voids any pending launch callback or load coroutine.
        requestCounter += 1L
        activeRequestId = requestCounter
        launchController.cancel()
        launchJob?.cancel()
        contentJob?.cancel()
        eventsRefreshJob?.cancel()
        controlsHideJob?.cancel()
        hintJob?.cancel()
        progressJob?.cancel()
        progressJob = null
        accessJob?.cancel()
        isInBackground = false
        isStarted = false
        clearError()
        // Heartbeats are stopped before content is cleared, since stopHeartbeats reads
        // content.value for the report.
        stopHeartbeats(true)
        playerController.stop()
        playerController.player?.setVideoSurface(null)
        playerController.clearPlaylist()
        playerController.reset()
        overlayState.value = OverlayState.None
        timeline?.release()
        timeline = null
        content.value = null
        _isContentReady.value = false
        _notification.value = null
        _playbackStatus.value = PlaybackStatus.Idle
        hintVisible.value = false
        setControlsMode(ControlsMode.AUTO)
        originIdentity = null
        setControlsVisible(false)
        programSkipState.value = ProgramSkipState(false, false)
        accessState.value = AccessState(true)
        playbackSpeed = 1.0f
        playerController.setPlaybackSpeed(1.0f)
    }

    /**
     * Cancels any pending hint job so it cannot change the hint after this call.
     */
    fun hideHint() {
        hintJob?.cancel()
        hintJob = null
        hintVisible.value = false
    }

    /**
     * Shows content that the launch controller has prepared: its stream starts in [mode], and the
     * request id is bumped so that older launch callbacks do nothing.
     */
    fun openContent(data: PlayerContentData, mode: PlayerMode) {
        requestCounter += 1L
        activeRequestId = requestCounter
        if (currentContentId() != data.identity.id) stopHeartbeats(true)
        clearError()
        content.value = data
        _playerMode.value = mode
        _isPlayerVisible.value = true
        setUpHeartbeats(data)
        streamDataFactory.createStreamData(data, !isInBackground)?.let { playerController.playStream(it) }
        resumePlaybackOnForeground = isInBackground
        _isContentReady.value = true
    }

    /** A channel screen's playback event: the running content goes fullscreen, other content is launched. */
    fun play(event: PlayerNavigationEvent, router: Router) {
        if (event.switchToFullscreen && isPlaying() && currentContentId() == event.contentIdentity.id) {
            enterFullscreen()
            return
        }
        router.launchPlayer(event.contentIdentity, mini = event.isMiniPlayer && !event.switchToFullscreen)
    }

    fun closePlayer() {
        stopPlayback()
        _isPlayerVisible.value = false
        _closePlayer.tryEmit(Unit)
    }

    fun setPlayerMode(mode: PlayerMode) {
        _playerMode.value = mode
    }

    fun setNavigationProvider(provider: TvNavigationProvider?) {
        channelNavigator = provider
    }

    fun updateMiniPlayerBounds(bounds: MiniPlayerBounds) {
        _miniPlayerBounds.value = bounds
    }

    fun setPreviewSizeBucket(bucket: PreviewSizeBucket) {
        _previewSizeBucket.value = bucket
    }

    companion object {
        /** How long the controls stay on screen after the last use. */
        private const val CONTROLS_HIDE_DELAY_MS = 5_000L
    }
}

/**
 * The request that loads [data] again: a channel or a program event by its id, on-demand content
 * with its type, series and resume position.
 */
private fun launchRequestOf(data: PlayerContentData): PlayerLaunchRequest = when (data) {
    is TvContentData -> if (data.identity.type == ContentType.PROGRAM_EVENTS) {
        PlayerLaunchRequest.Tv(eventId = data.identity.id)
    } else {
        PlayerLaunchRequest.Tv(channelId = data.identity.id)
    }
    is VodContentData -> PlayerLaunchRequest.Vod(
        contentId = data.identity.id,
        seriesId = data.seriesIdentity?.id,
        contentType = data.contentType,
        resumePositionMs = data.resumePositionMs,
    )
}
