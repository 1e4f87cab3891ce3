/*
 * Drives a media player screen and its mini player. showContent, a related-item click or a skip
 * passes the chosen content to ContentController; once availability reports Ready,
 * loadAndPlayContent fetches a stream and hands the media item to PlaybackController. Collectors
 * started in init merge playback state, errors, content info, availability, cast state and the
 * content flag into uiState and miniPlayerUiState, track progress, favourites and the sleep timer,
 * and advance to the next related item when media ends. Mutable fields such as lastPlayableContent
 * and hasStartedPlayback are shared between these collectors and the public actions, and
 * dismissPlayer resets all of them together.
 */
package by.a1.smartphone.screens.playerNew

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import by.a1.common.TvApplication
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.stream.cases.GetStreamForPlayableContent
import by.a1.common.features.main.BaseViewModel
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.features.screensharing.ScreenSharingAction
import by.a1.common.features.screensharing.ScreenSharingHelper
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.related.ObserveRelatedContent
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.ContentWithAvailabilityState
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.player.usecases.ObservePlayerContentWithAvailabilityState
import by.a1.mediaplayer.controller.MediaPlayerFacade
import by.a1.mediaplayer.session.MediaNavigationCallback
import by.a1.mediaplayer.session.MediaNavigationOwner
import by.a1.mediaplayer.session.MediaPlayerService
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.R
import by.a1.smartphone.features.chromecast.ChromecastCreator
import by.a1.smartphone.features.player.helpers.Shortcut
import by.a1.smartphone.features.player.timer.SleepTimerHelper
import by.a1.smartphone.features.player.timer.SleepTimerStatus
import by.a1.smartphone.features.player.timer.TimerInfo
import by.a1.smartphone.features.player.tutorial.TutorialShownPreference
import by.a1.smartphone.screens.playerNew.domain.CastState
import by.a1.smartphone.screens.playerNew.domain.ChromecastController
import by.a1.smartphone.screens.playerNew.domain.ContentController
import by.a1.smartphone.screens.playerNew.domain.LoadResult
import by.a1.smartphone.screens.playerNew.domain.PlaybackController
import by.a1.smartphone.screens.playerNew.domain.PlayerBrightnessHelper
import by.a1.smartphone.screens.playerNew.domain.PlayerStateBuilder
import by.a1.smartphone.screens.playerNew.domain.RewindDirection
import by.a1.smartphone.screens.playerNew.domain.VolumeHelper
import by.a1.smartphone.screens.playerNew.state.ErrorMapper
import by.a1.smartphone.screens.playerNew.state.MiniPlayerUiState
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.playerNew.state.PlayerError
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayPayload
import by.a1.smartphone.screens.playerNew.state.PlayerUiAction
import by.a1.smartphone.screens.playerNew.state.PlayerUiState
import by.a1.smartphone.screens.playerNew.state.RewindHint
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.libmediaplayercommon.base.player.speed.PlaybackSpeed
import com.talnemex.libmediaplayercommon.base.player.speed.SpeedPlaybackHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import toothpick.Scope

/**
 * Each default argument is resolved from the toothpick scope with no name qualifier, so a caller
 * can pass its own controllers instead. ISubscribeHandler calls are forwarded to the injected
 * subscribeHandler.
 */
class NewPlayerViewModel(
    private val scope: Scope,
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
    internal val contentController: ContentController = ContentController(
        scope.getInstance(GetStreamForPlayableContent::class.java, null),
        scope.getInstance(ObservePlayerContentWithAvailabilityState::class.java, null)
    ),
    internal val playbackController: PlaybackController =
        PlaybackController(
            scope.getInstance(MediaPlayerFacade::class.java, null)
        ),
    private val screenSharingHelper: ScreenSharingHelper = scope.getInstance(ScreenSharingHelper::class.java, null),
    internal val favoritesManager: FavoritesManager = scope.getInstance(FavoritesManager::class.java, null),
    internal val playerSessionManager: PlayerSessionManager = scope.getInstance(PlayerSessionManager::class.java, null),
    private val brightnessHelper: PlayerBrightnessHelper = PlayerBrightnessHelper()
) : BaseViewModel(),
    ISubscribeHandler by subscribeHandler {

    /**
     * Called like a function in setupRelatedContentObserver to get the related-content stream; UI
     * scroll and expand events feed its visible range and visibility.
     */
    private val relatedContentFlow = ObserveRelatedContent(scope)
    /**
     * Shares contentController with the player, so the cast side works on the same content.
     */
    internal val chromecastController: ChromecastController =
        ChromecastController(ChromecastCreator(), contentController)
    /**
     * Level changes made by vertical-scroll gestures are passed on to the player's own volume.
     */
    private val volumeHelper = VolumeHelper(TvApplication.instance) { level -> playbackController.setVolume(level) }
    /**
     * Shows its messages through emitToast; on expiry it calls onSleepTimerExpired, which closes
     * the player.
     */
    internal val sleepTimerHelper = SleepTimerHelper(viewModelScope, ::emitToast) { onSleepTimerExpired() }
    private val availableSleepTimers: List<TimerInfo> = SleepTimerHelper.getAvailableTimers()

    /**
     * Holds the level to display, or null to hide the overlay; showVolumeOverlay clears it about
     * one second after the last change.
     */
    private val _volumeOverlay: MutableStateFlow<Float?> = MutableStateFlow(null)
    val volumeOverlay: StateFlow<Float?> = _volumeOverlay.asStateFlow()
    private val _brightnessOverlay: MutableStateFlow<Float?> = MutableStateFlow(null)
    val brightnessOverlay: StateFlow<Float?> = _brightnessOverlay.asStateFlow()
    /**
     * Holds the double-tap seek hint; it is cleared 800 ms after the last tap.
     */
    private val _rewindAnimation = MutableStateFlow<RewindHint?>(null)
    val rewindAnimation: StateFlow<RewindHint?> = _rewindAnimation.asStateFlow()
    /**
     * One-shot events for the host screen to act on: close, minimize, share text,
     * picture-in-picture and toasts.
     */
    val closePlayerEvent = eventFlow<Unit>()
    val minimizeEvent = eventFlow<Unit>()
    val shareContentEvent = eventFlow<String>()
    val requestPipEvent = eventFlow<Unit>()
    /**
     * Each toast carries its text together with a Toast length constant.
     */
    val toastEvent = eventFlow<Pair<String, Int>>()
    private val _isScreenLocked = MutableStateFlow(false)
    val isScreenLocked: StateFlow<Boolean> = _isScreenLocked.asStateFlow()
    /**
     * Set when content is shown or restored and cleared by dismissPlayer. While false, uiState is
     * forced to Loading, the sleep timer is cancelled and the navigation callback is removed.
     */
    internal val _hasContent = MutableStateFlow(false)
    val hasContent: StateFlow<Boolean> = _hasContent.asStateFlow()
    /**
     * A non-null value is fed into the uiState builder; it is cleared on every content switch,
     * retry and dismiss.
     */
    internal val _error = MutableStateFlow<PlayerError?>(null)
    internal val _uiState = MutableStateFlow<PlayerUiState>(PlayerUiState.Loading)
    internal val _miniPlayerUiState = MutableStateFlow(MiniPlayerUiState())
    /**
     * Within this class it is only written in dismissPlayer, which sets it back to Empty.
     */
    internal val _overlayPayload = MutableStateFlow(PlayerOverlayPayload.Empty)

    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()
    val miniPlayerUiState: StateFlow<MiniPlayerUiState> = _miniPlayerUiState.asStateFlow()
    val overlayPayload: StateFlow<PlayerOverlayPayload> = _overlayPayload.asStateFlow()
    val mediaPlayerState: StateFlow<MediaPlayerState> = playbackController.state
    val isAutoQualityMode: StateFlow<Boolean> = playbackController.isAutoQualityMode
    val isScreenSharingEnabled: StateFlow<Boolean> = WebSocketClient.screenSharingIsEnable()
    val isScreenSharingConnected: StateFlow<Boolean> = WebSocketClient.getConnectedStatus()
    val castState: StateFlow<CastState> = chromecastController.castState
    val playableContentInfo: StateFlow<PlayableContentInfo?> = contentController.playableContentInfo

    /**
     * Mirrors sleepTimerHelper.observeStatus(); dismissPlayer also forces it to Idle directly.
     */
    internal val _sleepTimerStatus = MutableStateFlow<SleepTimerStatus>(SleepTimerStatus.Idle)
    val sleepTimerStatus: StateFlow<SleepTimerStatus> = _sleepTimerStatus.asStateFlow()
    /**
     * updateSleepTimer matches entries by durationSec, so the minute values it receives must equal
     * one of these durations divided by 60.
     */
    val sleepTimerOptions: List<TimerInfo> = availableSleepTimers

    /**
     * True only in landscape while the tutorial-shown preference is still unset.
     */
    private val _showTutorial = MutableStateFlow(false)
    val showTutorial: StateFlow<Boolean> = _showTutorial.asStateFlow()

    internal val _isFavorite = MutableStateFlow(false)
    val isFavorite: StateFlow<Boolean> = _isFavorite.asStateFlow()

    /**
     * The latest value from contentController.observeAvailability(). It feeds the uiState builder
     * and addToHomeScreen, and is reset to null on dismiss.
     */
    private val _contentAvailability = MutableStateFlow<ContentWithAvailabilityState?>(null)

    /**
     * Gates the tutorial and the brightness and volume scroll gestures.
     */
    private var isLandscape = false
    internal val _relatedContentState = MutableStateFlow<RelatedContentState>(RelatedContentState.None)
    val relatedContentState: StateFlow<RelatedContentState> = _relatedContentState.asStateFlow()
    /**
     * Last fallback in currentPlayerContentIdentity when neither content info nor a loaded item is
     * available.
     */
    private var currentInitialContent: PlayerInitialContent? = null
    private var relatedContentContext: RelatedContentContext = RelatedContentContext.Empty
    /**
     * Set before a stream load starts. setupContentObserver compares against it so that repeated
     * Ready emissions for the same content do not restart playback; retry reloads it.
     */
    internal var lastPlayableContent: PlayableContent? = null
    /**
     * While non-null, shouldAutoDismiss never closes the player; retry falls back to it when
     * lastPlayableContent is null.
     */
    private var pendingPlayableContent: PlayableContent? = null
    internal var pendingSeekPositionMs: Long? = null
    /**
     * Latched true once the player reports isPlaying. Auto-dismiss requires it, so an idle player
     * that never started is not closed.
     */
    internal var hasStartedPlayback = false
    internal var currentStreamUrl: String? = null
    /**
     * Makes register and clear idempotent, so MediaPlayerService is called only on an actual
     * change.
     */
    private var isVideoNavigationCallbackRegistered = false
    /**
     * Set when the screen turns off during playback; the first onUserPresent or onForeground
     * afterwards consumes it.
     */
    private var resumeAfterUnlock = false
    /**
     * Read once by consumeCollapseOnBackAfterUnlock, so the host collapses the expanded sheet on
     * the next back press.
     */
    private var collapseOnBackAfterUnlock = false
    /**
     * Kept so that each new double tap cancels the pending hide and restarts the 800 ms delay.
     */
    private var rewindAnimationJob: Job? = null

    /**
     * Session arguments are restored before the observers below are launched, so the first values
     * they read already reflect the restored content. The content flag is raised only if the
     * player still holds media.
     */
    init {
        playerSessionManager.getArgumentsForAutoRestore()?.let { arguments ->
            currentInitialContent = arguments.initialContent
            relatedContentContext = arguments.relatedContentContext
            if (playbackController.state.value.hasMedia) _hasContent.value = true
        }
        playerSessionManager.getStreamUrl()?.let { url -> currentStreamUrl = url }
        // Runs before setupChromecastObserver subscribes to castState.
        chromecastController.init()
        setupContentObserver()
        setupPlaybackObserver()
        setupChromecastObserver()
        setupUiStateBuilder()
        setupProgressTracker()
        setupFavoritesObserver()
        setupSleepTimerObserver()
        setupPaymentCompletedHandler()
        setupRelatedContentObserver()
        setupPlayerProgressUpdater()
        setupPlaybackCompletionHandler()
    }

    /**
     * Starts overriding system brightness for gestures; onCleared turns the override off again.
     */
    fun initControllers() {
        brightnessHelper.onViewAttached()
        brightnessHelper.setOverridingSystemBrightness(true)
    }

    fun onOrientationChanged(isLandscape: Boolean) {
        this.isLandscape = isLandscape
        updateTutorialVisibility()
    }

    /**
     * The captured level is compared after one second, and the overlay is hidden only if nothing
     * has changed it since. For example, if it shows 0.4 and a scroll at 0.6 s sets 0.5, the first
     * job leaves it visible and the second hides it at 1.6 s.
     */
    private fun showVolumeOverlay() {
        val currentVolume = volumeHelper.volume
        _volumeOverlay.value = currentVolume
        viewModelScope.launch {
            delay(1000)
            if (_volumeOverlay.value == currentVolume) _volumeOverlay.value = null
        }
    }

    private fun showBrightnessOverlay() {
        // Falls back to 0.5 when brightness has not yet been overridden, so the overlay always has
        // a value to show.
        val currentBrightness = brightnessHelper.lastOverriddenBrightness ?: 0.5f
        _brightnessOverlay.value = currentBrightness
        viewModelScope.launch {
            delay(1000)
            if (_brightnessOverlay.value == currentBrightness) _brightnessOverlay.value = null
        }
    }

    /**
     * Resets both the controller and the shared SpeedPlaybackHelper, so the next content starts at
     * normal speed.
     */
    private fun resetPlaybackSpeedState() {
        playbackController.resetPlaybackSpeed()
        SpeedPlaybackHelper.setSpeed(PlaybackSpeed.SPEED_1_0)
    }

    /**
     * Returns without any change when args or their initial content is null. Flags are reset
     * before setContent, so by the time availability reports Ready for the new item, stale errors
     * and the started flag are already cleared. Playback begins later, from setupContentObserver.
     */
    fun showContent(args: PlayerOverlayArguments?) {
        val initialContent = args?.initialContent ?: return
        // Loading is set here but is replaced as soon as the uiState collector emits again.
        resetPlaybackSpeedState()
        _uiState.value = PlayerUiState.Loading
        contentController.clearContentMetadata()
        currentInitialContent = initialContent
        relatedContentContext = args.relatedContentContext
        _hasContent.value = true
        hasStartedPlayback = false
        _error.value = null
        pendingPlayableContent = null
        pendingSeekPositionMs = null
        contentController.setContent(initialContent)
    }

    fun play() = playbackController.play()
    fun pause() = playbackController.pause()
    fun togglePlayPause() = playbackController.togglePlayPause()
    fun seekTo(positionMs: Long) = playbackController.seekTo(positionMs)
    fun seekForward() = playbackController.seekForward()
    fun seekBack() = playbackController.seekBack()
    /**
     * Skipping goes through related-content navigation first; the player's own playlist is only a
     * fallback.
     */
    fun skipToNext() = switchToRelatedContentByOffset(1)
    fun skipToPrevious() = switchToRelatedContentByOffset(-1)

    /**
     * Records playing state whether or not it pauses. With shouldPause false the flags are still
     * set, so playback is resumed later even though it was never paused here.
     */
    fun onScreenTurnedOff(currentSheetState: MinimizableState, shouldPause: Boolean = true) {
        val isPlaying = mediaPlayerState.value.isPlaying
        resumeAfterUnlock = isPlaying
        // Collapse on back is armed only when the sheet was expanded and something was playing.
        collapseOnBackAfterUnlock = isPlaying && currentSheetState is MinimizableState.Shown.Expanded
        if (isPlaying && shouldPause) {
            pause()
        }
    }

    /**
     * This and onForeground share one flag, so only the first of the two after a screen-off
     * resumes playback.
     */
    fun onUserPresent(currentSheetState: MinimizableState) {
        resumePlaybackIfNeeded(currentSheetState)
    }

    fun onForeground(currentSheetState: MinimizableState) {
        resumePlaybackIfNeeded(currentSheetState)
    }

    /**
     * Read-once: a second call returns false until the flag is armed again.
     */
    fun consumeCollapseOnBackAfterUnlock(): Boolean {
        val value = collapseOnBackAfterUnlock
        collapseOnBackAfterUnlock = false
        return value
    }

    /**
     * Does nothing unless playback was running when the screen turned off; clearing the flag at
     * the end prevents a second resume.
     */
    private fun resumePlaybackIfNeeded(currentSheetState: MinimizableState) {
        if (!resumeAfterUnlock) return
        play()
        if (currentSheetState is MinimizableState.Shown.Expanded) {
            collapseOnBackAfterUnlock = true
        }
        resumeAfterUnlock = false
    }

    /**
     * Works only in the Success state. Fallbacks run in this order: with no content info, the
     * player playlist is used. A channel with timeshift events seeks within the timeline.
     * Otherwise related items are flattened and indexed. For example, seasons of 3 and 2 episodes
     * give 5 entries; from index 3 an offset of 1 picks index 4, and from index 4 nothing happens.
     */
    private fun switchToRelatedContentByOffset(offset: Int) {
        val state = _uiState.value as? PlayerUiState.Success ?: return
        val currentContent = playableContentInfo.value?.content ?: run {
            if (offset > 0) playbackController.skipToNext() else playbackController.skipToPrevious()
            return
        }
        val relatedContent = _relatedContentState.value
        val timeshiftEvents = state.content.timeshiftEvents
        if (currentContent.isChannel && timeshiftEvents.isNotEmpty()) {
            seekToNearTimeshiftEvent(
                timeshiftEvents = timeshiftEvents,
                direction = if (offset > 0) RewindDirection.FORWARD else RewindDirection.BACKWARD
            )
            return
        }
        // Series episodes are flattened in season order. Cards whose toInitialContent returns null
        // are dropped, matching the list built in currentPlaylist.
        val initialContents = when (relatedContent) {
            is RelatedContentState.Series -> relatedContent.items.flatMap { season ->
                season.episodes.map { episode -> PlayerInitialContent.ByContentIdentity(episode.identity) }
            }

            is RelatedContentState.Content -> relatedContent.items.mapNotNull { card ->
                card.toInitialContent()
            }

            else -> emptyList()
        }

        if (initialContents.isNotEmpty()) {
            val currentIndex = initialContents.indexOfFirst { it.identity.id == currentContent.identity.id }
            // A current item missing from the related list hands the skip to the player. A found
            // item whose neighbour is out of range does nothing at all.
            if (currentIndex != -1) {
                val nextIndex = currentIndex + offset
                if (nextIndex in initialContents.indices) {
                    val nextContent = initialContents[nextIndex]
                    contentController.setContent(nextContent)
                    currentInitialContent = nextContent
                    // Stores the switched-to item with the unchanged related context as the
                    // session's player arguments.
                    playerSessionManager.storeArguments(
                        PlayerOverlayArguments(nextContent, relatedContentContext, false),
                        true
                    )
                }
            } else {
                if (offset > 0) playbackController.skipToNext() else playbackController.skipToPrevious()
            }
            return
        }

        if (offset > 0) playbackController.skipToNext() else playbackController.skipToPrevious()
    }

    /**
     * Treats the end of the seekable range as the present moment and measures each event's start
     * from the current wall clock. distanceToEnd is how far playback lags behind the live edge. If
     * no event qualifies, the seek goes to the end for forward or to 0 for backward.
     */
    private fun seekToNearTimeshiftEvent(
        timeshiftEvents: List<ProgramEventItem>,
        direction: RewindDirection
    ) {
        val mediaState = mediaPlayerState.value
        if (!mediaState.hasMedia) return

        val position = mediaState.currentPosition
        val duration = mediaState.duration
        if (duration <= 0L) return

        val now = System.currentTimeMillis()
        val distanceToEnd = duration - position
        // Worked example: duration 3,600,000 and position 3,000,000 give distanceToEnd 600,000.
        // Events that started 50, 25 and 5 minutes ago give deltas 3,000,000, 1,500,000 and
        // 300,000. Forward picks the first delta below 580,000, which is 300,000, and seeks to
        // 3,300,000. Backward scans from the end for a delta above 620,000, finds 1,500,000 and
        // seeks to 2,100,000.
        val candidateDeltas = timeshiftEvents.map { event -> now - event.startAt.time }
        val targetDistance = when (direction) {
            // The 20 s margin skips an event that starts within 20 s of the current point. A
            // backward press less than 20 s into a programme therefore goes to the previous one
            // instead of restarting the current one.
            RewindDirection.FORWARD -> {
                candidateDeltas.firstOrNull { eventDelta -> eventDelta < distanceToEnd - 20_000L }
            }
            RewindDirection.BACKWARD -> {
                candidateDeltas
                    .asReversed()
                    .firstOrNull { eventDelta -> eventDelta > distanceToEnd + 20_000L }
            }
        }

        // Clamping keeps events that started before the seekable window at position 0.
        val targetPosition = targetDistance
            ?.let { distanceToStart -> (duration - distanceToStart).coerceIn(0L, duration) }

        if (targetPosition != null) {
            seekTo(targetPosition)
        } else if (direction == RewindDirection.FORWARD) {
            seekTo(duration)
        } else {
            seekTo(0L)
        }
    }

    fun setPlaybackSpeed(speed: Float) = playbackController.setPlaybackSpeed(speed)
    val player: Player? get() = playbackController.getPlayer()
    fun close() = dismissPlayer()
    fun minimize() {
        minimizeEvent.tryEmit(Unit)
    }

    /**
     * Idempotent: a second lock emits no toast.
     */
    fun lockScreen() {
        if (_isScreenLocked.value) return
        _isScreenLocked.value = true
        emitToast(TvApplication.instance.getString(R.string.lock))
    }

    /**
     * dismissPlayer passes false, so closing the player unlocks it without a toast.
     */
    fun unlockScreen(showToast: Boolean = true) {
        if (!_isScreenLocked.value) return
        _isScreenLocked.value = false
        if (showToast) {
            emitToast(TvApplication.instance.getString(R.string.unlock))
        }
    }

    fun showUnlockHint() {
        emitToast(TvApplication.instance.getString(R.string.unlock_message))
    }

    fun addToHomeScreen() {
        val contentStatus = _contentAvailability.value?.contentStatus
        // Only ready channels with a logo get a shortcut. Any other content is ignored.
        if (contentStatus is PlayerContentStatus.Ready.Channel) {
            val channel = contentStatus.item.info
            // A ready channel without a logo URL gets no shortcut either.
            channel.logoUrl?.let { channelLogo ->
                Shortcut.create(channel.id, channel.name, channelLogo)
            }
        }
    }

    /**
     * Persisting the preference keeps updateTutorialVisibility from showing it again on later
     * rotations.
     */
    fun dismissTutorial() {
        if (_showTutorial.value) {
            TutorialShownPreference.value = true
            _showTutorial.value = false
        }
    }

    /**
     * The error is cleared first so that uiState drops it at once. A media item still held by the
     * player is replayed without fetching a new stream; otherwise the last loaded or pending
     * content is reloaded. With neither, only the error is cleared.
     */
    fun retry() {
        _error.value = null
        val currentPlayableMedia = mediaPlayerState.value.currentMediaItem
        if (currentPlayableMedia != null) {
            playbackController.playMedia(currentPlayableMedia, playWhenReady = true)
            registerVideoNavigationCallbackIfNeeded()
            return
        }

        val shouldReloadContent = lastPlayableContent ?: pendingPlayableContent
        if (shouldReloadContent != null) {
            viewModelScope.launch {
                loadAndPlayContent(shouldReloadContent)
            }
        }
    }

    internal fun emitToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        toastEvent.tryEmit(message to duration)
    }

    /**
     * Recomputed only on orientation change; dismissTutorial and dismissPlayer hide it directly.
     */
    private fun updateTutorialVisibility() {
        _showTutorial.value = isLandscape && !TutorialShownPreference.value
    }

    /**
     * Opens the socket if it is not connected but does not wait, and goes on to send the action.
     * Nothing is sent without content info. Local playback is paused after the device picker is
     * requested.
     */
    fun onScreenSharingClick() {
        if (!WebSocketClient.getConnectedStatus().value) WebSocketClient.openWebSocket()

        val currentContent = contentController.playableContentInfo.value?.content ?: return
        // Uses the poster when non-empty, otherwise the preview URL, otherwise an empty string.
        val imageUrl = currentContent.posterUrl?.takeIf { it.isNotEmpty() }
            ?: currentContent.previewUrl.orEmpty()
        // A title of Movie with subtitle Part 2 gives "Movie. Part 2"; an empty or null subtitle
        // gives just "Movie".
        val description = currentContent.title.orEmpty() + currentContent.subtitle?.takeIf { it.isNotEmpty() }?.let { ". $it" }.orEmpty()
        val contentMessage = ContentMessage(
            currentContent.id,
            description,
            imageUrl,
            currentContent.identity.type.key,
            contentController.playableContentInfo.value?.ratingItem?.minimumAge ?: 0
        )

        screenSharingHelper.sendAction(ScreenSharingAction.ShowAvailableDevices(contentMessage))
        pause()
    }

    /**
     * The flag is set only after the manager call returns on the IO dispatcher; if that call
     * throws, the flag keeps its old value.
     */
    fun addToFavorites() {
        val content = contentController.playableContentInfo.value?.content ?: return
        viewModelScope.launch(Dispatchers.IO) {
            favoritesManager.addToFavorites(content.identity, content.slug)
            _isFavorite.value = true
        }
    }

    fun removeFromFavorites() {
        val content = contentController.playableContentInfo.value?.content ?: return
        viewModelScope.launch(Dispatchers.IO) {
            favoritesManager.removeFromFavorites(content.identity)
            _isFavorite.value = false
        }
    }

    /**
     * Maps each UI action to a handler; several actions are accepted but do nothing here.
     */
    fun onAction(action: PlayerUiAction) {
        when (action) {
            is PlayerUiAction.Close -> close()
            is PlayerUiAction.Minimize -> minimize()
            is PlayerUiAction.PlayPause -> togglePlayPause()
            is PlayerUiAction.SeekBack -> seekBack()
            is PlayerUiAction.SeekForward -> seekForward()
            is PlayerUiAction.Previous -> skipToPrevious()
            is PlayerUiAction.Next -> skipToNext()
            is PlayerUiAction.Seek -> seekTo(action.positionMs)
            is PlayerUiAction.SpeedChange -> setPlaybackSpeed(action.speed)
            is PlayerUiAction.EpisodeClick -> Unit
            is PlayerUiAction.QualityChange -> {
                // "auto" passes null. "720p" becomes 720 after the suffix is removed, while an id
                // that does not parse also passes null.
                if (action.id == "auto") playbackController.setVideoQualityByHeight(null)
                else playbackController.setVideoQualityByHeight(action.id.removeSuffix("p").toIntOrNull())
            }

            is PlayerUiAction.SubtitleChange -> playbackController.setSubtitleLanguage(action.id.takeIf { it != "off" })
            is PlayerUiAction.Cast -> Unit
            is PlayerUiAction.Share -> onScreenSharingClick()
            is PlayerUiAction.ShareContent -> {
                if (action.message.isNotBlank()) {
                    shareContentEvent.tryEmit(action.message)
                }
            }

            is PlayerUiAction.EnterPip -> {
                if (_hasContent.value) {
                    requestPipEvent.tryEmit(Unit)
                }
            }

            is PlayerUiAction.Retry -> retry()
            is PlayerUiAction.AddToHomeScreen -> addToHomeScreen()
            is PlayerUiAction.SingleTap -> Unit
            is PlayerUiAction.DoubleTap -> {
                // Needs media with a positive duration. Each tap seeks 10 s from the current
                // position, while the hint's amount adds 10 for each tap in the same direction
                // while a hint is still shown. Three right taps within 800 ms show 10, 20, 30 and
                // seek +10 s each time; changing direction restarts the count at 10.
                val mediaState = mediaPlayerState.value
                if (mediaState.hasMedia && mediaState.duration > 0L) {
                    val direction = if (action.isLeftSide) RewindDirection.BACKWARD else RewindDirection.FORWARD
                    val previousAmount = _rewindAnimation.value?.takeIf { it.direction == direction }?.amount ?: 0
                    val newAmount = previousAmount + 10
                    val currentPosition = mediaState.currentPosition
                    val offsetMs = 10 * 1000L
                    val targetPosition = when (direction) {
                        // Clamped to the range 0 to duration, so taps near either end stop at the
                        // boundary.
                        RewindDirection.BACKWARD -> (currentPosition - offsetMs).coerceAtLeast(0L)
                        RewindDirection.FORWARD -> {
                            val maxPosition = mediaState.duration.takeIf { it > 0L }
                            (currentPosition + offsetMs).let { target -> maxPosition?.let(target::coerceAtMost) ?: target }
                        }
                    }
                    playbackController.seekTo(targetPosition)
                    _rewindAnimation.value = RewindHint(
                        direction = direction,
                        amount = newAmount,
                        eventX = action.x,
                        eventY = action.y
                    )
                    // Cancelling the old job keeps the hint visible until 800 ms after the latest
                    // tap.
                    rewindAnimationJob?.cancel()
                    rewindAnimationJob = viewModelScope.launch {
                        delay(800)
                        _rewindAnimation.value = null
                        rewindAnimationJob = null
                    }
                }
            }

            is PlayerUiAction.VerticalScroll -> {
                val mediaState = mediaPlayerState.value
                // Brightness and volume gestures work only in landscape while playing locally; a
                // cast session that is Connected or Casting disables both.
                val isCasting = castState.value is CastState.Casting || castState.value is CastState.Connected
                if (isLandscape && mediaState.isPlaying && !isCasting) {
                    if (action.isLeftSide) {
                        brightnessHelper.changeBy(action.diff)
                        showBrightnessOverlay()
                    } else {
                        volumeHelper.changeBy(action.diff)
                        showVolumeOverlay()
                    }
                }
            }

            is PlayerUiAction.OrientationChanged -> onOrientationChanged(action.isLandscape)
            is PlayerUiAction.LockScreen -> lockScreen()
            is PlayerUiAction.UnlockScreen -> unlockScreen()
            is PlayerUiAction.ShowUnlockHint -> showUnlockHint()
        }
    }

    /**
     * Sign-in emits the auth-needed event, purchase goes to resolvePaymentAction, and accepting
     * the EULA restarts the availability check.
     */
    fun onWatchAvailabilityEvent(event: PlayerUiEvent.WatchAvailabilityEvent) {
        when (event) {
            is PlayerUiEvent.WatchAvailabilityEvent.StartPlayback -> play()
            is PlayerUiEvent.WatchAvailabilityEvent.SignInClick -> viewModelScope.launch { eventNeedAuth.emit(Unit) }
            is PlayerUiEvent.WatchAvailabilityEvent.PurchaseClick -> resolvePaymentAction(event.purchasableContent)
            is PlayerUiEvent.WatchAvailabilityEvent.SubscriptionsClick -> Unit
            is PlayerUiEvent.WatchAvailabilityEvent.ReminderClick -> Unit
            is PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult -> Unit
            is PlayerUiEvent.WatchAvailabilityEvent.EulaAccepted -> restartWatchAvailability()
        }
    }

    fun onRelatedContentEvent(event: PlayerUiEvent.RelatedContentEvent) {
        when (event) {
            is PlayerUiEvent.RelatedContentEvent.RelatedContentClick -> {
                // Resets the same flags as showContent but pauses the current media instead of
                // resetting speed, and keeps the existing related context. Cards that map to no
                // initial content are ignored.
                event.content.toInitialContent()?.let { initialContent ->
                    playbackController.pause()
                    currentInitialContent = initialContent
                    _hasContent.value = true
                    hasStartedPlayback = false
                    _error.value = null
                    pendingPlayableContent = null
                    pendingSeekPositionMs = null
                    contentController.setContent(initialContent)
                }
            }

            is PlayerUiEvent.RelatedContentEvent.ScrolledToItem -> {
                // Feeds the visible index range to the related-content source, which uses it
                // together with the scroll-near-end signal.
                relatedContentFlow.displayedListState.visibleIndexRangeFlow.value = event.firstPosition..event.lastPosition
            }

            is PlayerUiEvent.RelatedContentEvent.ScrollNearToEnd -> {
                relatedContentFlow.handleScrollNearToEnd()
            }

            is PlayerUiEvent.RelatedContentEvent.Expanded -> relatedContentFlow.isVisible.value = true
            is PlayerUiEvent.RelatedContentEvent.Collapsed -> relatedContentFlow.isVisible.value = false
        }
    }

    /**
     * Reads the controller state at call time rather than the UI state.
     */
    fun onMiniPlayPause() {
        if (playbackController.state.value.isPlaying) {
            pause()
        } else {
            play()
        }
    }

    fun onMiniClose() {
        close()
    }

    /**
     * Prefers live content info, then the last loaded item, then the requested initial content.
     */
    fun currentPlayerContentIdentity(): ContentIdentity? {
        return playableContentInfo.value?.content?.identity
            ?: lastPlayableContent?.identity
            ?: currentInitialContent?.identity
    }

    fun restartWatchAvailability() {
        contentController.restartWatchAvailability()
    }

    /**
     * Minutes are converted to seconds before matching; for example 15 matches a durationSec of
     * 900. No match or a zero-duration entry cancels the timer.
     */
    fun updateSleepTimer(durationMinutes: Int) {
        val timer = sleepTimerOptions.firstOrNull { it.durationSec == durationMinutes * 60 }
        if (timer != null && !timer.hasZeroDuration()) {
            sleepTimerHelper.updateTimer(timer)
        } else {
            sleepTimerHelper.cancelTimer()
        }
    }

    /**
     * collectLatest cancels an older block when availability changes. loadAndPlayContent starts
     * its own coroutine, however, so a load that has already begun is not cancelled. Reloading is
     * skipped when the content equals the last loaded item.
     */
    private fun setupContentObserver() {
        viewModelScope.launch {
            contentController.observeAvailability().collectLatest { availability ->
                _contentAvailability.value = availability
                val content = contentController.playableContentInfo.value?.content
                if (availability?.contentStatus is PlayerContentStatus.Ready<*> &&
                    content != null &&
                    content != lastPlayableContent
                ) {
                    loadAndPlayContent(content)
                }
            }
        }
    }

    /**
     * Also closes the player when playback is interrupted after it has started, as judged by
     * shouldAutoDismiss.
     */
    private fun setupPlaybackObserver() {
        viewModelScope.launch {
            playbackController.state.collectLatest { mediaState ->
                if (mediaState.isPlaying) {
                    hasStartedPlayback = true
                }
                if (shouldAutoDismiss(mediaState)) {
                    dismissPlayer()
                }
            }
        }
    }

    /**
     * The combine transform writes the mini-player state itself; collect() only keeps the flow
     * running.
     */
    private fun setupPlayerProgressUpdater() {
        viewModelScope.launch {
            combine(playbackController.state, playableContentInfo) { playbackState, info ->
                _miniPlayerUiState.value = PlayerStateBuilder.buildMiniPlayerUiState(playbackState, info)
            }.collect()
        }
    }

    /**
     * Pausing on Casting keeps the phone and the cast device from playing at the same time.
     */
    private fun setupChromecastObserver() {
        viewModelScope.launch {
            chromecastController.castState.collectLatest { state ->
                // Local playback yields to the cast device
                if (state is CastState.Casting) {
                    playbackController.pause()
                }
            }
        }
    }

    /**
     * The inner combine builds the full state from playback, error, content info and availability.
     * The outer combine adds castState, whose value is ignored but makes the state rebuild on cast
     * changes, and forces Loading while there is no content.
     */
    private fun setupUiStateBuilder() {
        viewModelScope.launch {
            combine(
                combine(
                    playbackController.state,
                    _error,
                    contentController.playableContentInfo,
                    _contentAvailability
                ) { mediaState, error, info, availability ->
                    PlayerStateBuilder.buildPlayerUiState(mediaState, error, info, availability?.contentStatus, availability?.watchAvailability)
                },
                chromecastController.castState,
                _hasContent
            ) { state, _, hasContent ->
                if (hasContent) state else PlayerUiState.Loading
            }.collectLatest { state ->
                _uiState.value = state
            }
        }
    }

    /**
     * previousPlaybackState lives outside the collector, so completion fires only on the
     * transition into ENDED. Repeated ENDED emissions do not trigger it again, and neither do
     * states without media or without a connection.
     */
    private fun setupPlaybackCompletionHandler() {
        var previousPlaybackState = Player.STATE_IDLE
        viewModelScope.launch {
            playbackController.state.collect { mediaState ->
                val playbackState = mediaState.playbackState
                val didCompleteCurrentMedia = mediaState.hasMedia &&
                    mediaState.isConnected &&
                    previousPlaybackState != Player.STATE_ENDED &&
                    playbackState == Player.STATE_ENDED
                previousPlaybackState = playbackState
                if (didCompleteCurrentMedia) {
                    onPlaybackCompleted()
                }
            }
        }
    }

    /**
     * Auto-advance uses the same path as Next; for a channel with timeshift events it seeks to the
     * following event instead.
     */
    internal fun onPlaybackCompleted() {
        switchToRelatedContentByOffset(1)
    }

    /**
     * Runs on the Default dispatcher and saves the position on every state emission while media is
     * playing.
     */
    private fun setupProgressTracker() {
        viewModelScope.launch(Dispatchers.Default) {
            playbackController.state.collectLatest { mediaState ->
                if (mediaState.hasMedia && mediaState.isPlaying) {
                    playerSessionManager.updatePlaybackPosition(mediaState.currentPosition)
                }
            }
        }
    }

    /**
     * Only the first favourite-status value per content is read, so outside changes show up only
     * when content info changes. addToFavorites and removeFromFavorites set the flag directly.
     */
    private fun setupFavoritesObserver() {
        viewModelScope.launch {
            contentController.playableContentInfo.collectLatest { info ->
                val content = info?.content
                _isFavorite.value = content != null && favoritesManager.observeFavoriteStatusByIdentity(content.identity).first() == true
            }
        }
    }

    private fun setupSleepTimerObserver() {
        viewModelScope.launch {
            launch {
                sleepTimerHelper.observeStatus().collect { status -> _sleepTimerStatus.value = status }
            }
            // Because _hasContent is a StateFlow, its current value arrives at once. Starting
            // without content therefore cancels any timer silently, with no toast.
            launch {
                _hasContent.collect { hasContent ->
                    if (!hasContent) sleepTimerHelper.cancelTimer(false)
                }
            }
        }
    }

    /**
     * A completed payment re-runs the availability check, which can move the content to Ready and
     * start playback.
     */
    private fun setupPaymentCompletedHandler() {
        viewModelScope.launch {
            eventPaymentCompleted.collectLatest { restartWatchAvailability() }
        }
    }

    private fun setupRelatedContentObserver() {
        viewModelScope.launch {
            relatedContentFlow().collectLatest { relatedContent -> onRelatedContentChanged(relatedContent) }
        }
    }

    /**
     * The navigation callback is offered to the media session only while content is shown;
     * registerVideoNavigationCallbackIfNeeded then decides based on whether neighbours exist.
     */
    internal fun onRelatedContentChanged(relatedContent: RelatedContentState) {
        _relatedContentState.value = relatedContent

        val itemCount = when (relatedContent) {
            is RelatedContentState.Content -> relatedContent.items.size
            is RelatedContentState.Series -> relatedContent.items.sumOf { it.episodes.size }
            else -> 0
        }

        if (_hasContent.value) {
            registerVideoNavigationCallbackIfNeeded()
        } else {
            clearVideoNavigationCallback()
        }
    }

    /**
     * lastPlayableContent is set synchronously, before the launch, so the availability observer's
     * duplicate check sees it immediately. The stream is fetched on IO, and playback and callback
     * registration run on Main. A failure only sets the mapped error and leaves
     * lastPlayableContent, so retry can reload it.
     */
    internal fun loadAndPlayContent(content: PlayableContent) {
        lastPlayableContent = content
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result: LoadResult = contentController.loadContent(content, false)
                withContext(Dispatchers.Main) {
                    currentStreamUrl = result.streamUrl
                    playbackController.playMedia(result.mediaItem, true)
                    registerVideoNavigationCallbackIfNeeded()
                }
            } catch (e: Exception) {
                _error.value = ErrorMapper.fromThrowable(e)
            }
        }
    }

    /**
     * Stops playback before clearing state, and cancels the sleep timer with a toast unless the
     * timer itself caused the dismiss. Auto-restore is disabled before the session is cleared,
     * then the close event is emitted. Clearing _hasContent also drives uiState back to Loading.
     */
    internal fun dismissPlayer(suppressSleepTimerToast: Boolean = false) {
        resetPlaybackSpeedState()
        playbackController.stop()
        playbackController.clearPlaylist()
        if (suppressSleepTimerToast) {
            sleepTimerHelper.cancelTimer(false)
        } else {
            sleepTimerHelper.cancelTimer()
        }
        _sleepTimerStatus.value = SleepTimerStatus.Idle
        unlockScreen(showToast = false)
        _showTutorial.value = false
        currentInitialContent = null
        _hasContent.value = false
        lastPlayableContent = null
        pendingPlayableContent = null
        pendingSeekPositionMs = null
        hasStartedPlayback = false
        currentStreamUrl = null
        _error.value = null
        _contentAvailability.value = null
        _miniPlayerUiState.value = MiniPlayerUiState()
        PlayerStateBuilder.reset()
        rewindAnimationJob?.cancel()
        _rewindAnimation.value = null
        _overlayPayload.value = PlayerOverlayPayload.Empty
        playerSessionManager.disableAutoRestore()
        playerSessionManager.clear()
        contentController.clearContent()
        closePlayerEvent.tryEmit(Unit)
        clearVideoNavigationCallback()
    }

    /**
     * Dismisses on Main with the timer toast suppressed.
     */
    private fun onSleepTimerExpired() {
        viewModelScope.launch(Dispatchers.Main) {
            dismissPlayer(suppressSleepTimerToast = true)
        }
    }

    private fun shouldAutoDismiss(state: MediaPlayerState): Boolean {
        val isTerminalState = state.playbackState == Player.STATE_IDLE || state.playbackState == Player.STATE_ENDED
        // && binds tighter than ||. The player counts as interrupted when it has no media while
        // idle or ended, or whenever it is disconnected. ENDED with media still loaded is not an
        // interruption, so the completion handler deals with it.
        val isInterrupted = !state.hasMedia && isTerminalState || !state.isConnected
        return _hasContent.value && hasStartedPlayback && pendingPlayableContent == null && isInterrupted
    }

    /**
     * Clears the callback when there is no neighbour in either direction; otherwise registers it
     * once.
     */
    internal fun registerVideoNavigationCallbackIfNeeded() {
        val hasRelatedContent = hasPreviousRelatedContent() || hasNextRelatedContent()

        if (!hasRelatedContent) {
            clearVideoNavigationCallback()
            return
        }

        if (isVideoNavigationCallbackRegistered) return
        MediaPlayerService.setNavigationCallback(MediaNavigationOwner.VIDEO, videoNavigationCallback)
        isVideoNavigationCallbackRegistered = true
    }

    private fun clearVideoNavigationCallback() {
        if (!isVideoNavigationCallbackRegistered) return
        MediaPlayerService.clearNavigationCallback(MediaNavigationOwner.VIDEO)
        isVideoNavigationCallbackRegistered = false
    }

    /**
     * Given to MediaPlayerService for the VIDEO owner, so session next and previous commands use
     * the same related-content navigation as the on-screen buttons.
     */
    private val videoNavigationCallback = object : MediaNavigationCallback {
        override fun onNavigateToNext() {
            switchToRelatedContentByOffset(1)
        }

        override fun onNavigateToPrevious() {
            switchToRelatedContentByOffset(-1)
        }

        override fun hasPrevious(): Boolean = hasPreviousRelatedContent()

        override fun hasNext(): Boolean = hasNextRelatedContent()
    }

    /**
     * Builds the same ordered id list as switchToRelatedContentByOffset and returns it with the
     * current index. It returns null when there is no content, the id is null, the list is empty
     * or the id is not in it.
     */
    private fun currentPlaylist(): Pair<List<String?>, Int>? {
        val relatedContent = _relatedContentState.value
        val currentContent = playableContentInfo.value?.content ?: return null
        val currentId = currentContent.identity.id ?: return null

        val allContent = when (relatedContent) {
            is RelatedContentState.Series -> relatedContent.items.flatMap { season ->
                season.episodes.map { episode -> episode.identity.id }
            }
            is RelatedContentState.Content -> relatedContent.items.mapNotNull { item ->
                item.toInitialContent()?.identity?.id
            }
            else -> emptyList()
        }

        if (allContent.isEmpty()) return null
        val currentIndex = allContent.indexOf(currentId)
        if (currentIndex == -1) return null
        return allContent to currentIndex
    }

    /**
     * With 5 entries, index 0 has no previous item; with index 4, hasNextRelatedContent returns
     * false.
     */
    private fun hasPreviousRelatedContent(): Boolean {
        val playlist = currentPlaylist() ?: return false
        return playlist.second > 0
    }

    private fun hasNextRelatedContent(): Boolean {
        val playlist = currentPlaylist() ?: return false
        return playlist.second < playlist.first.size - 1
    }

    /**
     * Undoes initControllers and releases the cast controller. It does not call dismissPlayer, so
     * player and session state are left as they are.
     */
    override fun onCleared() {
        super.onCleared()
        brightnessHelper.setOverridingSystemBrightness(false)
        brightnessHelper.onViewDetached()
        chromecastController.release()
        rewindAnimationJob?.cancel()
        clearVideoNavigationCallback()
    }
}
