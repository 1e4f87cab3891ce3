/*
 * Drives a TV player screen: it pulls its collaborators from a Toothpick sub-scope, exposes screen
 * state as flows, and turns remote-control input into PlayerController calls. Content enters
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
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentIdentity
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentType
import by.a1.common.cleanarchitecture.domain.model.content.channels.ChannelDetailsItem
import by.a1.common.cleanarchitecture.domain.model.content.events.EventType
import by.a1.common.cleanarchitecture.domain.model.content.events.ProgramEventItem
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.player.PlayerAuthRecoveryHandlerImpl
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.datastore.repository.AppPreferences
import by.a1.libplayercore.model.RewindDirection
import com.talnemex.velcom.R
import io.sentry.android.core.m0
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
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor
import toothpick.Scope
import toothpick.ktp.KTP
import unnamed.AccessState
import unnamed.AppVisibility
import unnamed.ChannelContent
import unnamed.ChannelEventsNavigator
import unnamed.ControlsMode
import unnamed.Heartbeat
import unnamed.HeartbeatPosition
import unnamed.LaunchInProgress
import unnamed.LaunchTrigger
import unnamed.LiveOnlyWindow
import unnamed.LiveTimeline
import unnamed.LoadDirection
import unnamed.MultipleHeartbeat
import unnamed.NetworkState
import unnamed.OpenContentEvent
import unnamed.OptionsPage
import unnamed.OverlayState
import unnamed.PlaybackError
import unnamed.PlaybackErrors
import unnamed.PlaybackIdle
import unnamed.PlaybackPaused
import unnamed.PlaybackPlaying
import unnamed.PlaybackStatus
import unnamed.PlayerContent
import unnamed.PlayerController
import unnamed.PlayerDisplayMode
import unnamed.PlayerScreenState
import unnamed.PlayerScreenStateProvider
import unnamed.PlayerState
import unnamed.PlayerTimeline
import unnamed.Preference
import unnamed.ProgramEventEntry
import unnamed.ProgramEventList
import unnamed.ProgramSkipState
import unnamed.RootPage
import unnamed.SeekWindow
import unnamed.ServerClock
import unnamed.SettingsMenuState
import unnamed.SingleHeartbeat
import unnamed.SwitchDirection
import unnamed.TimeshiftWindow
import unnamed.VodContent
import unnamed.VodKind
import unnamed.VodNavigator
import unnamed.VodWindow
import unnamed.capabilitiesOf
import unnamed.durationIn
import unnamed.launchSafely
import unnamed.playbackPositionOf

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
    val playerController: PlayerController = scope.getInstance(PlayerController::class.java)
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
     * Read once at construction, which forces the lazy appPreferences lookup immediately; both
     * casts throw ClassCastException if the preference holds another type.
     */
    val isPlayerPreferenceEnabled: Boolean = (appPreferences.player.option as Preference<*>).get() as Boolean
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
    private val _displayMode = MutableStateFlow(PlayerDisplayMode.Fullscreen)
    val displayMode: StateFlow<PlayerDisplayMode> = _displayMode.asStateFlow()
    /**
     * Any value other than None hides the controls through the collector in init.
     */
    val overlayState = MutableStateFlow(OverlayState.None)
    private val _playbackStatus = MutableStateFlow<PlaybackStatus>(PlaybackIdle)
    val playbackStatus: StateFlow<PlaybackStatus> = _playbackStatus.asStateFlow()
    private val _controlsVisible = MutableStateFlow(false)
    val controlsVisible: StateFlow<Boolean> = _controlsVisible.asStateFlow()
    val hintVisible = MutableStateFlow(false)
    private val _notification = MutableStateFlow<String?>(null)
    val notification: StateFlow<String?> = _notification.asStateFlow()
    val content = MutableStateFlow<PlayerContent?>(null)
    val playerState: StateFlow<PlayerState> = playerController.state
    private val settingsMenu: SettingsMenuState by lazy(LazyThreadSafetyMode.NONE) { SettingsMenuState() }
    val settingsPage = settingsMenu.pageFlow
    private val _settingsVisible = MutableStateFlow(false)
    val settingsVisible: StateFlow<Boolean> = _settingsVisible.asStateFlow()
    /**
     * A one-slot buffer lets tryEmit succeed while a collector is busy; a second close event
     * before that one is taken is dropped.
     */
    private val _settingsClosed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val settingsClosed: SharedFlow<Unit> = _settingsClosed.asSharedFlow()
    val isFeatureEnabled: Boolean = configUseCase.getConfig().isFeatureEnabled
    val rewindActive = MutableStateFlow(false)
    private val screenState: StateFlow<PlayerScreenState> by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(PlayerScreenStateProvider::class.java).state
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
    val heartbeats = ArrayList<Heartbeat>()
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
    var channelNavigator: ChannelEventsNavigator? = null
    var vodNavigator: VodNavigator? = null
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
    var pendingContent: PlayerContent? = null
    var resumePlaybackOnForeground = false
    var pendingDisplayMode: PlayerDisplayMode = PlayerDisplayMode.Mini

    init {
        // Detached again in onCleared so the engine keeps no reference to this scope's handler.
        playerController.engine.authRecoveryHandler = authRecoveryHandler
        playerController.addListener(telemetry)
        // drop(1) skips the value current at subscription, so only a later switch to connected
        // acts; the player is retried only if it holds an error and content is loaded.
        NetworkState.isConnected.asStateFlow()
            .drop(1)
            .filter { it }
            .onEach {
                val state = playerController.state.value
                if (state.error != null && content.value != null) {
                    clearError()
                    playerController.retry()
                    playUnlessBackground("network")
                }
            }
            .launchIn(viewModelScope)
        // distinctUntilChanged then drop(1) ignores the starting visibility and repeats, so only
        // real foreground and background transitions call the handlers.
        AppVisibility.changes()
            .map { it.isVisible }
            .distinctUntilChanged()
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
                    if (!canRetry) showPlaybackError(error.toString())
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
        val channel = content.value as? ChannelContent ?: return false
        val stream = channel.stream
        if (stream != null && stream.isLive) {
            val retry = retryJob
            if (retry != null && retry.isActive || launchController.state.value is LaunchInProgress || retryAttempts < 3) {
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
        val channel = content.value as? ChannelContent ?: return
        val timeline = liveTimeline()
        if (timeline == null || !channel.hasTimeshift()) return
        val stream = channel.stream
        if (stream == null || !stream.isLive || _displayMode.value != PlayerDisplayMode.Fullscreen ||
            (!force && timeline.eventsLoaded.value)
        ) return
        val loaded: Pair<ChannelDetailsItem, List<ProgramEventItem>> = try {
            // The schedule load runs on the IO dispatcher; a failure leaves a forced refresh with
            // its old events, while a normal refresh stores an empty list.
            withContext(Dispatchers.IO) { launchController.loadChannelSchedule(channel) }
        } catch (e: Exception) {
            if (!force) {
                timeline.setEvents(emptyList())
            }
            updateProgramSkipState(playerController.state.value)
            return
        }
        val (details, events) = loaded
        val period = details.channel.catchupPeriod
        val state = playerController.state.value
        val window = timeshiftWindow(state)
        // Events are kept only within the catchup range around the current time
        val range = when {
            period != null -> period.durationIn(TimeUnit.MILLISECONDS)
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
            .map { ProgramEventItem.refreshed(it, Date(now)) }
            .filter { it.endTime.time >= now - range && it.startTime.time <= now + range }
            .sortedWith(compareBy { it.startTime })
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
            m0.s("PlayerViewModel", "play skipped in background: $reason")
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
    private fun reportPlaybackError(state: PlayerState, isFatal: Boolean) {
        val code = state.errorCode
        val details = PlaybackErrors.details(
            code,
            if (code != null) PlaybackException.getErrorCodeName(code) else null,
            state.error,
            state.errorData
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
    private fun setUpHeartbeats(data: PlayerContent) {
        heartbeats.clear()
        heartbeatStarted = false
        heartbeatPaused = false
        heartbeatReportable = false
        when (data) {
            is ChannelContent -> Unit
            is VodContent -> if (data.kind != VodKind.MOVIE && data.kind != VodKind.EPISODE) return
        }
        val stream = data.stream ?: return
        val heartbeat = stream.heartbeat
        if (heartbeat != null) {
            // SingleHeartbeat.create may return null; such a heartbeat is skipped.
            val single = SingleHeartbeat.create(heartbeat.url, heartbeat.params)
            if (single != null) {
                heartbeats.add(single)
            }
        }
        // One MultipleHeartbeat per configured item; the second argument tells whether the stream
        // has a non-blank session id.
        val multiple = stream.multipleHeartbeats.map { item ->
            val sessionId = stream.sessionId
            MultipleHeartbeat.create(
                item.url,
                !sessionId.isNullOrBlank(),
                item.interval,
                item.actions?.start,
                item.actions?.pause,
                item.actions?.resume,
                item.actions?.seek,
                item.actions?.stop,
                item.actions?.end
            )
        }
        heartbeats.addAll(multiple)
    }

    /**
     * Refreshes only for a fullscreen live channel with timeshift; any earlier refresh job is
     * cancelled first.
     */
    private fun scheduleLiveEventsRefresh() {
        val channel = content.value as? ChannelContent
        if (channel != null && channel.hasTimeshift()) {
            val stream = channel.stream
            if (stream != null && stream.isLive && _displayMode.value == PlayerDisplayMode.Fullscreen) {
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
        val channelId = navigator.currentChannelId() ?: return
        val eventId = navigator.currentEventId() ?: content.value?.identity?.id ?: return
        var target = findAdjacentEvent(navigator.events(channelId), eventId, direction)
        // If no neighbour is in the loaded list, one more page is loaded in the switch direction
        // (NEXT loads DOWN, PREVIOUS loads UP) and the search runs once more.
        if (target == null) {
            val loadDirection = when (direction) {
                SwitchDirection.NEXT -> LoadDirection.DOWN
                SwitchDirection.PREVIOUS -> LoadDirection.UP
            }
            navigator.loadEvents(channelId, loadDirection)
            target = findAdjacentEvent(navigator.events(channelId), eventId, direction)
        }
        if (target != null) {
            navigator.setCurrentEventId(target.event.id ?: "")
            _openContent.tryEmit(
                OpenContentEvent(ContentIdentity(target.event.id ?: "", ContentType.PROGRAM_EVENTS), silent = silent)
            )
            return
        }
        // Past the last catchup event, NEXT returns to the live channel and clears the event id,
        // while PREVIOUS moves on to the previous channel.
        when (direction) {
            SwitchDirection.NEXT -> {
                navigator.setCurrentEventId(null)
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
        val channels = navigator.channels()
        if (channels.isEmpty()) return
        val currentId = navigator.currentChannelId() ?: return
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
        // If the navigator refuses the channel, the player collapses to mini mode, stops
        // refreshing events and hides the controls instead of opening anything.
        if (!navigator.selectChannel(target.id)) {
            _displayMode.value = PlayerDisplayMode.Mini
            eventsRefreshJob?.cancel()
            setControlsVisible(false)
            return
        }
        _openContent.tryEmit(OpenContentEvent(target, silent = silent))
    }

    private suspend fun switchVod(direction: SwitchDirection, silent: Boolean) {
        val navigator = vodNavigator ?: return
        val id = content.value?.identity?.id ?: return
        val target = when (direction) {
            SwitchDirection.NEXT -> navigator.next(id)
            SwitchDirection.PREVIOUS -> navigator.previous(id)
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
        events: ProgramEventList,
        eventId: String,
        direction: SwitchDirection
    ): ProgramEventEntry? {
        // Example: with [A catchup, B catchup, C current], NEXT from B reaches C and returns null,
        // PREVIOUS from B returns A, and a non-catchup event on the way back is skipped.
        var index = events.indexOfFirst { it.event.id == eventId }
        if (index == -1) return null
        val step = if (direction == SwitchDirection.NEXT) 1 else -1
        while (true) {
            index += step
            if (index < 0 || index >= events.size) return null
            val type = events[index].event.type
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
        if (!settingsMenu.isVisible.value) {
            setControlsMode(ControlsMode.AUTO)
        }
        controlsHideJob?.cancel()
        setControlsVisible(false)
    }

    fun isPlaying(): Boolean = playerController.state.value.isPlaying

    fun isTimeshiftLive(): Boolean {
        val channel = content.value as? ChannelContent ?: return false
        val stream = channel.stream
        return stream != null && stream.isLive && channel.hasTimeshift()
    }

    /**
     * Live streams report a zero duration and a wall-clock live timestamp; see heartbeatPosition.
     */
    fun updateHeartbeats() {
        if (heartbeats.isNotEmpty()) {
            val position = heartbeatPosition(playerController.state.value)
            for (heartbeat in heartbeats) {
                heartbeat.update(position.duration, position.position, position.liveTimestamp)
            }
        }
    }

    /**
     * Only restarts a timer while the controls are shown, so a call with hidden controls never
     * makes them appear.
     */
    fun restartControlsHideTimer() {
        if (_controlsVisible.value) {
            controlsHideJob?.cancel()
            controlsHideJob = viewModelScope.launch {
                delay(configUseCase.getConfig().controlsHideDelayMs)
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
        if (data?.stream == null) return
        backgroundedAt = System.currentTimeMillis()
        val state = playerController.state.value
        resumePlaybackOnForeground = state.isPlaying || state.playbackState == 2
        val position = state.position
        val current = content.value
        // For VOD, the current position is stored in the content, so a later reload through
        // loadContent starts from there.
        if (current is VodContent && position > 0L) {
            content.value = VodContent.withStartPosition(current, position)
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
        restartControlsHideTimer()
        val window = timeshiftWindow(playerController.state.value) ?: return
        val events = programEvents().ifEmpty { null } ?: return
        var offset: Int? = null
        if (window.liveOffsetMs() >= 20000L) {
            val now = clock.now()
            val firstInWindow = events.firstOrNull { it.startTime.time > now - window.durationMs() }
            if (firstInWindow != null) {
                val last = events.last()
                val playing = events.firstOrNull {
                    val target = window.liveOffsetMs() - 10000L
                    target <= now - it.startTime.time && now - it.endTime.time <= target
                }
                // When that event is the last one, or none matches, the offset is 0 and the seek
                // goes to the live edge.
                offset = if (playing != null && playing.id != last.id) (now - playing.endTime.time).toInt() else 0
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
        restartControlsHideTimer()
        val window = timeshiftWindow(playerController.state.value) ?: return
        val events = programEvents().ifEmpty { null } ?: return
        val now = clock.now()
        val current = events.firstOrNull { it.startTime.time > now - window.durationMs() }
        var offset: Int? = null
        if (current != null) {
            val currentOffset = (now - current.startTime.time).toInt()
            if (window.liveOffsetMs() < currentOffset - 10000L) {
                // The event containing the point 10 s back is chosen, so more than 10 s into a
                // program this restarts it, and within its first 10 s it goes to the previous one.
                // Example: 5 min behind live in an event that started 15 min ago gives offset
                // 900,000 ms.
                val previous = events.firstOrNull {
                    val target = window.liveOffsetMs() + 10000L
                    target <= now - it.startTime.time && now - it.endTime.time <= target
                }
                if (previous != null) {
                    val previousOffset = (now - previous.startTime.time).toInt()
                    offset = if (previous.id == current.id) currentOffset else previousOffset
                }
            }
        }
        if (offset != null) {
            seekToLiveOffset(window, offset)
        }
    }

    /**
     * The previous check is cancelled so an older answer cannot overwrite a newer one. Only movies
     * are checked; everything else, or a movie without a VOD navigator, is granted.
     */
    fun refreshAccess() {
        accessJob?.cancel()
        val identity = content.value?.identity
        if (identity != null && identity.isMovie) {
            val navigator = vodNavigator
            if (navigator == null) {
                accessState.value = AccessState(true)
                return
            }
            accessJob = viewModelScope.launch {
                accessState.value = navigator.checkAccess(identity)
            }
            return
        }
        accessState.value = AccessState(true)
    }

    /**
     * Returns a window only for a live channel with timeshift whose position is live and whose
     * capabilities include a seek window; the other two branches build windows that the final cast
     * turns into null.
     */
    fun timeshiftWindow(state: PlayerState): TimeshiftWindow? {
        val channel = content.value as? ChannelContent ?: return null
        val stream = channel.stream ?: return null
        if (!(stream.isLive && channel.hasTimeshift())) return null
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
                loadContent(pending, pendingDisplayMode, true, LaunchTrigger.RESUME)
            }
            return
        }
        val channel = data as? ChannelContent
        if (channel != null) {
            val stream = channel.stream
            if (stream != null && stream.isLive) {
                val state = playerController.state.value
                if (state.isPlaying) {
                    val duration = state.duration
                    if (duration > 0L) {
                        // Example: duration 3,600,000 and position 3,540,000 give 60,000 ms
                        // behind, which is over 30 s, so playback jumps to the live edge.
                        val behind = (duration - state.position).coerceAtLeast(0L)
                        if (behind > 30000L) {
                            m0.s(
                                "PlayerViewModel",
                                "resumeLive: playing but behind live (offset=" + behind + "ms) \u2014 snap to edge"
                            )
                            playerController.seekToLive()
                        }
                    }
                } else if (!relaunchInProgress) {
                    // The flag stops a second relaunch while one is running; success only clears
                    // it, and failure clears it and falls back to a full loadContent.
                    relaunchInProgress = true
                    val id = data.identity.id
                    m0.s(
                        "PlayerViewModel",
                        "resumeLive: relaunch (backgroundMs=" + (System.currentTimeMillis() - backgroundedAt) +
                            ", playbackState=" + state.playbackState + ", err=" + state.error + ")"
                    )
                    launchController.launch(
                        id,
                        LaunchTrigger.RESUME,
                        { relaunchInProgress = false },
                        {
                            relaunchInProgress = false
                            loadContent(data, _displayMode.value, true, LaunchTrigger.RESUME)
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
                m0.s("PlayerViewModel", "resumeOnForeground: disconnect \u2014 full reload")
                loadContent(data, _displayMode.value, true, LaunchTrigger.RESUME)
                return
            }
            clearError()
            val state = playerController.state.value
            if (state.error != null || state.playbackState == 1) {
                playerController.retry()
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
            playerController.seekToLive()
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
    fun loadContent(data: PlayerContent, mode: PlayerDisplayMode, force: Boolean, trigger: LaunchTrigger) {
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
            _displayMode.value = mode
            return
        }
        viewModelScope.launch {
            // A later loadContent or stopPlayback before this coroutine is dispatched makes it
            // exit without touching state.
            if (activeRequestId != requestId) return@launch
            _displayMode.value = mode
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
                id,
                trigger,
                {
                    if (activeRequestId == requestId) {
                        _isContentReady.value = true
                        playUnlessBackground("launch")
                    }
                },
                {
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
        val state = screenState.value
        hideHint()
        setControlsVisible(true)
        val capabilities = state.capabilities
        if (capabilities.isPausable && capabilities.isSeekable) {
            setControlsMode(ControlsMode.CONTROLS)
        } else {
            setControlsMode(ControlsMode.BUTTONS)
        }
        controlsHideJob?.cancel()
        controlsHideJob = viewModelScope.launch {
            delay(configUseCase.getConfig().controlsHideDelayMs)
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
        val shouldReport = reportProgress && current != null && (current.isEpisode || current.isMovie) && heartbeatReportable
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
            viewModelScope.launchSafely {
                stopped.await()
                launchController.onPlaybackFinished(identity, data)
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
    fun expandToFullscreen() {
        playerController.setVideoSurface(null)
        _displayMode.value = PlayerDisplayMode.Fullscreen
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
        if (status == PlaybackPlaying) {
            setSeekTracking(true)
            playerController.pause()
            return
        }
        if (status == PlaybackPaused) {
            setSeekTracking(false)
            playerController.play()
            return
        }
        if (status == PlaybackIdle) {
            val data = content.value
            if (data != null && playerController.state.value.playbackState == 1) {
                clearError()
                playerController.retry()
                val stream = data.stream
                if (stream != null && stream.isLive) {
                    playerController.seekToLive()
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
    fun updateProgramSkipState(state: PlayerState) {
        val window = timeshiftWindow(state)
        val events = programEvents()
        if (window != null && events.isNotEmpty()) {
            val now = clock.now()
            val current = events.firstOrNull { it.startTime.time > now - window.durationMs() }
            if (current == null) {
                programSkipState.value = ProgramSkipState(false, false)
                return
            }
            val currentOffset = (now - current.startTime.time).toInt()
            programSkipState.value = ProgramSkipState(
                window.liveOffsetMs() > 20000L,
                window.liveOffsetMs() < currentOffset - 10000L
            )
            return
        }
        programSkipState.value = ProgramSkipState(false, false)
    }

    /**
     * With an unchanged event id, only the navigator is synced for a current-type event; otherwise
     * a new ChannelContent with the event is published, which emits a new content value. Two nulls
     * count as unchanged.
     */
    fun setCurrentProgramEvent(event: ProgramEventItem?) {
        val channel = content.value as? ChannelContent ?: return
        if (channel.currentEvent?.id == event?.id) {
            if (event != null && event.type == EventType.CURRENT) {
                channelNavigator?.setCurrentEventId(event.id)
            }
        } else {
            content.value = ChannelContent(
                channel.identity,
                channel.stream,
                channel.source,
                channel.parentIdentity,
                channel.channel,
                event
            )
            if (event != null && event.type == EventType.CURRENT) {
                channelNavigator?.setCurrentEventId(event.id)
            }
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
                setCurrentProgramEvent(findEventAtOffset((duration - state.position).coerceAtLeast(0L).toInt(), events))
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
        return events.firstOrNull { time <= it.endTime.time && it.startTime.time <= time }
    }

    fun currentContentId(): String? = content.value?.identity?.id

    /**
     * stopPlayback runs before the scope is closed because it still calls the launch controller
     * resolved from that scope.
     */
    override fun onCleared() {
        playerController.engine.authRecoveryHandler = null
        playerController.removeListener(telemetry)
        telemetry.cancel("vm_cleared")
        stopPlayback()
        KTP.closeScope(NewPlayerViewModel::class)
    }

    /**
     * Empty unless the timeline is a live timeline with a loaded schedule.
     */
    fun programEvents(): List<ProgramEventItem> =
        liveTimeline()?.schedule?.value?.events ?: emptyList()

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
     * From an options page the selected option's page is shown again; from the root page the menu
     * closes. Once the menu is no longer visible, the settings job stops and a closed event is
     * emitted.
     */
    fun onSettingsBack() {
        val menu = settingsMenu
        val page = menu.page
        when (page.value) {
            is OptionsPage -> {
                val option = menu.selectedOption
                if (option != null) {
                    page.value = menu.pageFor(option)
                }
            }
            is RootPage -> {
                menu.page.value = null
                menu.isOpen.value = false
            }
            null -> Unit
        }
        if (!settingsMenu.isVisible.value) {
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
            wasPlayingBeforeRewind = _playbackStatus.value == PlaybackPlaying
            if (wasPlayingBeforeRewind) {
                controller.pause()
            }
            isRewinding = true
            rewindActive.value = true
        }
        restartControlsHideTimer()
        if (stepMs != null) {
            val state = controller.state.value
            val position = state.position
            val duration = state.duration
            // Example: position 50,000 and step 10,000 give 40,000 going back; going forward with
            // duration 55,000 clamps to 55,000, and with duration 0 there is no upper bound.
            val target = when (direction) {
                RewindDirection.FORWARD ->
                    if (duration > 0L) (stepMs + position).coerceAtMost(duration) else stepMs + position
                RewindDirection.BACK -> (position - stepMs).coerceAtLeast(0L)
            }
            markSeek()
            controller.seekTo(target)
            updateHeartbeats()
        } else {
            when (direction) {
                RewindDirection.FORWARD -> {
                    markSeek()
                    controller.engine.executeCommand("SEEK_FORWARD")
                    updateHeartbeats()
                }
                RewindDirection.BACK -> {
                    markSeek()
                    controller.engine.executeCommand("SEEK_BACK")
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
    fun heartbeatPosition(state: PlayerState): HeartbeatPosition {
        val position = state.position.coerceAtLeast(0L)
        val stream = content.value?.stream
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
            pendingDisplayMode = _displayMode.value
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
        playerController.setVideoSurface(null)
        playerController.clearMediaItems()
        playerController.reset()
        overlayState.value = OverlayState.None
        timeline?.release()
        timeline = null
        content.value = null
        _isContentReady.value = false
        _notification.value = null
        _playbackStatus.value = PlaybackIdle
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
}
