/*
 * Drives the full-screen and collapsible player screen. It turns player, gesture, scale,
 * sleep-timer and related-content events into one PlayerOverlayScreenState and into one-shot
 * events for the view. Collectors started in onViewAttached copy each source's latest value into a
 * private field and call updateUiState, which rebuilds the whole state from those fields. The
 * collectors are kept in jobs and cancelled in onViewDetached, so attach and detach must be called
 * in pairs. UI input arrives through onUiEvent and is routed to the player, ControlsModeController
 * or the related-content observer, and many of those calls end in another updateUiState.
 */
package by.a1.smartphone.screens.player.fullscreen

import androidx.lifecycle.viewModelScope
import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.config.license.EulaAcceptedPreference
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.features.main.BaseViewModel
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.features.screensharing.ScreenSharingAction
import by.a1.common.features.screensharing.ScreenSharingHelper
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.player.PlayerController
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.related.ObserveRelatedContent
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.player.states.PlayerControllerState
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.player.states.RelatedContentPlaylist
import by.a1.common.users.AgeRestrictionManager
import by.a1.smartphone.R
import by.a1.smartphone.features.player.ControlsMode
import by.a1.smartphone.features.player.ControlsModeController
import by.a1.smartphone.features.player.OptionsListBuilder
import by.a1.smartphone.features.player.helpers.PlayerBrightnessHelper
import by.a1.smartphone.features.player.helpers.Shortcut
import by.a1.smartphone.features.player.items.PlayerOptionsListState
import by.a1.smartphone.features.player.state.ControlsUiModeState
import by.a1.smartphone.features.player.state.NavigationButtonMode
import by.a1.smartphone.features.player.state.PlayerOverlayScreenState
import by.a1.smartphone.features.player.state.PlayerScreenStatus
import by.a1.smartphone.features.player.timer.SleepTimerHelper
import by.a1.smartphone.features.player.timer.SleepTimerStatus
import by.a1.smartphone.features.player.timer.TimerInfo
import com.talnemex.coroutineplayer.scale.PlayerScaleController
import com.talnemex.coroutineplayer.scale.PlayerScaleState
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import toothpick.Scope

/**
 * ISubscribeHandler calls are delegated to the injected SubscribeHandler. The default arguments
 * resolve their dependencies from the Toothpick scope passed in.
 */
class FullScreenPlayerViewModel(
    scope: Scope,
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
    internal val favoritesManager: FavoritesManager = scope.getInstance(FavoritesManager::class.java, null),
    private val ageRestrictionManager: AgeRestrictionManager =
        scope.getInstance(AgeRestrictionManager::class.java, null),
) : BaseViewModel(),
    ISubscribeHandler by subscribeHandler {
    /**
     * Set only by onOrientationChanged and reset to false on detach. processVolumeKeyEvent reads
     * it, and volume keys are handled here only in landscape.
     */
    private var isLandscape = false
    /**
     * Latest value from scaleController.scaleState, copied into every rebuilt overlay state.
     */
    internal var scaleState: PlayerScaleState? = null
    val enterOverlayAfterPermissionEvent = eventFlow<Unit>()
    val showShareDialogEvent = eventFlow<String>()
    val showToastEvent = eventFlow<Pair<String, Int>>()
    val goToSubscriptionsEvent = eventFlow<Unit>()
    internal val relatedContentFlow = ObserveRelatedContent(
        scope,
    )
    /**
     * Last related-content state given to onRelatedContentChanged. It is shown in the overlay and
     * also decides the playlist handed to the player.
     */
    private var relatedContentState: RelatedContentState = RelatedContentState.None
    private var navigationButtonMode = NavigationButtonMode.MINIMIZE
    private var screenStatus = PlayerScreenStatus.EXPANDED
    /**
     * Latest player snapshot. onPlayerControllerStateChanged reads the old value before
     * overwriting it, so it can tell when the content id changes. Starts as a stub until the first
     * emission arrives.
     */
    private var playerControllerState: PlayerControllerState = PlayerControllerState.stub()
    internal val scaleController = PlayerScaleController()
    internal val screenSharingHelper: ScreenSharingHelper = scope.getInstance(ScreenSharingHelper::class.java, null)
    /**
     * Reports timer messages through showToast and runs on viewModelScope, so it stops with the
     * view model.
     */
    internal val sleepTimer = SleepTimerHelper(viewModelScope, ::showToast)
    internal val player: PlayerController = scope.getInstance(PlayerController::class.java, null)
    private val brightnessHelper: PlayerBrightnessHelper = PlayerBrightnessHelper()
    /**
     * Gesture and control callbacks go back into this class. Volume and brightness changes go
     * through changeVolume and changeBrightnessBy so the overlay is rebuilt after each step.
     */
    internal val controlsModeController = ControlsModeController(
        player::switchToNextContent,
        player::switchToPreviousContent,
        { changeVolume(it) },
        { changeBrightnessBy(it) },
        ::showToast,
        ::rewindByDoubleTap,
    )
    /**
     * Builds option lists whose items call back into this class. Favorites reuse
     * addOrRemoveFavorites with true for add and false for remove. The overlay item only emits
     * enterOverlayAfterPermissionEvent, so the view handles the permission step.
     */
    private val optionsBuilder: OptionsListBuilder = OptionsListBuilder(
        SleepTimerHelper.getAvailableTimers(),
        ::selectBandwidth,
        ::selectLanguage,
        ::selectTimer,
        controlsModeController::onTimersOptionSelected,
        true,
        ::showShareDialog,
        { addOrRemoveFavorites(true) },
        { addOrRemoveFavorites(false) },
        ::addShortcutToHomeScreen,
        controlsModeController::onRelatedContentCollapsed,
        controlsModeController::onTutorialOpen,
        controlsModeController::onOverlayEnable,
        { enterOverlayAfterPermissionEvent.tryEmit(Unit) },
        controlsModeController::onAutoQualityOptionSelected,
    )
    /**
     * Collector jobs started in onViewAttached. onViewDetached cancels and clears them, so
     * collectors do not pile up across attach cycles.
     */
    private val jobs = mutableListOf<Job>()
    /**
     * Mirrors controlsModeController.state. It picks the shape built by buildControlsModeState and
     * blocks volume-key handling while it is SCREEN_LOCKED.
     */
    internal var controlsMode: ControlsMode = ControlsMode.HIDDEN
    internal var timerStatus: SleepTimerStatus = SleepTimerStatus.Idle
    /**
     * Replaced on every showContent, with Empty when no arguments are given. It is passed along
     * with each setRelatedData call.
     */
    private var relatedContentContext: RelatedContentContext = RelatedContentContext.Empty
    val expandPlayerEvent = eventFlow<Unit>()
    val collapsePlayerEvent = eventFlow<Unit>()
    val closePlayerEvent = eventFlow<Unit>()
    internal val showDoubleTapRewindEvent = eventFlow<DoubleTapRewindData>()
    /**
     * The initial value reads screenStatus, navigationButtonMode, playerControllerState,
     * relatedContentState and scaleState. Kotlin runs property initializers in order, so this must
     * stay below those fields or it would read them before they are set.
     */
    val playerOverlayScreenState =
        MutableStateFlow(
            PlayerOverlayScreenState(
                screenStatus = screenStatus,
                navigationButtonMode = navigationButtonMode,
                playerControllerState = playerControllerState,
                controlsUiModeState =
                ControlsUiModeState.Hidden(
                    shouldRenderScreenLockedUi = false,
                    volume = null,
                    brightness = null,
                ),
                relatedContentState = relatedContentState,
                scaleState = scaleState,
            ),
        )

    /**
     * Written from outside this class. Its collector in onViewAttached passes the identity of a
     * Ready status, or null otherwise, to the related-content observer.
     */
    val lastPlayerContentStatus = MutableStateFlow<PlayerContentStatus?>(null)

    /**
     * Starts the player and brightness helpers, then the collectors. Each launch is wrapped in
     * startJob so onViewDetached can cancel it.
     */
    fun onViewAttached() {
        player.onViewAttached()
        brightnessHelper.onViewAttached()
        startJob {
            viewModelScope.launch {
                // collectLatest drops handling of a state that is superseded mid-way, so only the
                // newest player snapshot is applied.
                player.playerControllerStateFlow.collectLatest {
                    onPlayerControllerStateChanged(it)
                }
            }
        }
        startJob {
            viewModelScope.launch {
                // When sharing to another device starts, local playback pauses so the content does
                // not play in two places.
                screenSharingHelper.action.filterIsInstance<ScreenSharingAction.SharedContentStarted>()
                    .collect { player.pause() }
            }
        }
        startJob {
            viewModelScope.launch {
                scaleController.scaleState.collectLatest {
                    scaleState = it
                    updateUiState()
                }
            }
        }
        controlsModeController.onViewAttached()
        startJob {
            viewModelScope.launch {
                controlsModeController.state.collect {
                    controlsMode = it
                    updateUiState()
                }
            }
        }
        startJob {
            // Runs on the main thread, like the other collectors that call updateUiState.
            viewModelScope.launch {
                sleepTimer.timerStatusFlow.collectLatest {
                    timerStatus = it
                    updateUiState()
                }
            }
        }
        startJob {
            viewModelScope.launch {
                // distinctUntilChanged skips equal states, so the playlist is not re-sent to the
                // player for repeats.
                relatedContentFlow.relatedContent
                    .distinctUntilChanged()
                    .collect { relatedContent -> onRelatedContentChanged(relatedContent) }
            }
        }
        startJob {
            viewModelScope.launch {
                lastPlayerContentStatus.collectLatest { contentStatus ->
                    val identity = (contentStatus as? PlayerContentStatus.Ready)?.contentIdentity
                    relatedContentFlow.setRelatedData(
                        identity = identity,
                        relatedContentContext = relatedContentContext,
                    )
                }
            }
        }
    }

    /**
     * The controller is told first, so the controls mode it emits reflects the new status. The
     * local field then feeds the rebuilt state.
     */
    fun onScreenStatusChanged(newScreenStatus: PlayerScreenStatus) {
        controlsModeController.onScreenStatusChanged(newScreenStatus)
        screenStatus = newScreenStatus
        updateUiState()
    }

    /**
     * The related context is stored before setContent, so every setRelatedData call made after
     * this uses the new context. Null arguments clear content and reset the context to Empty.
     */
    fun showContent(args: PlayerOverlayArguments?) {
        val initialContent = args?.initialContent
        relatedContentContext = args?.relatedContentContext ?: RelatedContentContext.Empty
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(
                Log.createTag(),
                "[np] showContent $initialContent relatedContentContext $relatedContentContext",
            )
        }
        player.setContent(initialContent, true)
        updateUiState()
    }

    /**
     * Unlike stop, this also tells the view to close and clears related data with null identity
     * and context.
     */
    fun stopPlayer() {
        player.stop()
        closePlayerEvent.tryEmit(Unit)
        relatedContentFlow.setRelatedData(null, null)
    }

    fun onMinimizeClick() {
        collapsePlayerEvent.tryEmit(Unit)
    }

    /**
     * Routes each UI event family to its handler. The when lists every subtype, so adding a
     * PlayerUiEvent subtype means adding a branch here.
     */
    fun onUiEvent(event: PlayerUiEvent) {
        when (event) {
            is PlayerUiEvent.ControlsEvent -> onControlsEvent(event)
            is PlayerUiEvent.SurfaceEvent -> onSurfaceEvent(event)
            is PlayerUiEvent.GestureEvent -> onGestureEvent(event)
            is PlayerUiEvent.WatchAvailabilityEvent -> onWatchAvailabilityEvent(event)
            is PlayerUiEvent.RelatedContentEvent -> onRelatedContentEvent(event)
            is PlayerUiEvent.OrientationChanged -> onOrientationChanged(event.isLandscape)
        }
    }

    /**
     * The branch order sets the priority. A paused playback resumes. A playing one pauses if the
     * progress allows rewind and pause, and stops otherwise, for example on plain live. Without
     * playback, an Idle player starts if ready. Any other state only expands a collapsed screen,
     * and does nothing when the screen is already expanded.
     */
    fun onMinimizedPlayerControlClick() {
        val playerController = playerControllerState as? PlayerControllerState.Playback
        val currentPlayback = playerController?.playback

        when {
            currentPlayback != null && currentPlayback.paused -> {
                player.play()
            }
            currentPlayback != null && currentPlayback.progress?.rewindAndPauseAllowed == true -> {
                player.pause()
            }
            currentPlayback != null -> {
                player.stop()
            }
            playerControllerState is PlayerControllerState.Idle -> {
                player.playIfReady()
            }
            screenStatus == PlayerScreenStatus.COLLAPSED -> {
                expandPlayerEvent.tryEmit(Unit)
            }
        }
    }

    fun playIfReady() {
        player.playIfReady()
    }

    fun isReadyForPlay(): Boolean {
        return player.isReadyToWatch
    }

    /** Returns true if the call is needed to be intercepted. */
    fun processVolumeKeyEvent(isUp: Boolean): Boolean {
        // Keys are handled here only for local (non-Chromecast) playback in landscape with the
        // screen not locked. In every other case the player only syncs its volume, and the caller
        // lets the system handle the key.
        val playerController = playerControllerState as? PlayerControllerState.Playback
        return if (
            playerController != null &&
            playerController.playerType != PlayerControllerState.PlayerType.Chromecast &&
            isLandscape &&
            controlsMode != ControlsMode.SCREEN_LOCKED
        ) {
            player.changeVolumeByKey(isUp)
            controlsModeController.onVolumeChanged()
            updateUiState()
            true
        } else {
            player.pendingSyncVolume()
            false
        }
    }

    /**
     * Undoes onViewAttached. It cancels the collectors, resets landscape, releases brightness and
     * player view resources and cancels the sleep timer, so a running timer does not survive
     * detaching the view.
     */
    fun onViewDetached() {
        player.onViewDetached()
        isLandscape = false
        jobs.forEach { it.cancel() }
        jobs.clear()
        brightnessHelper.onViewDetached()
        AnalyticsManager.sendIndex(null)
        sleepTimer.cancelTimer()
    }

    /**
     * Rebuilds the whole overlay state from the cached fields, so every source's latest value is
     * merged into each emission. The navigation button is MINIMIZE when content is ready to watch
     * and CLOSE otherwise. The chosen mode is also saved into navigationButtonMode.
     */
    internal fun updateUiState() {
        val isReadyToWatch = playerControllerState.contentWithAvailability.watchAvailability.isReadyToWatch()
        playerOverlayScreenState.value = PlayerOverlayScreenState(
            screenStatus = this@FullScreenPlayerViewModel.screenStatus,
            navigationButtonMode =
            if (isReadyToWatch) {
                NavigationButtonMode.MINIMIZE
            } else {
                NavigationButtonMode.CLOSE
            }.also { navigationButtonMode = it },
            playerControllerState = this@FullScreenPlayerViewModel.playerControllerState,
            controlsUiModeState = buildControlsModeState(
                mode = controlsMode,
                playback = playerControllerState as? PlayerControllerState.Playback,
            ),
            relatedContentState = relatedContentState,
            scaleState = scaleState,
        )
    }

    /**
     * Used for related-content clicks. It replaces the current content with the same setContent
     * call that showContent uses.
     */
    private fun playContent(content: PlayerInitialContent) {
        player.setContent(content, true)
    }

    /**
     * Does nothing unless the current content is Ready. The status is captured when the call is
     * made, so switching content during the IO call still changes the item that was shown.
     * Failures go to stubExceptionHandler.
     */
    private fun addOrRemoveFavorites(isAdd: Boolean) {
        val contentStatus = playerControllerState.contentWithAvailability.contentStatus
        if (contentStatus !is PlayerContentStatus.Ready) return

        viewModelScope.launch(stubExceptionHandler + Dispatchers.IO) {
            if (isAdd) {
                favoritesManager.addFavorite(contentStatus.contentIdentity)
            } else {
                favoritesManager.removeFavorite(contentStatus.contentIdentity)
            }
        }
    }

    /**
     * Works only for channels. It returns silently when the channel has no item info or when
     * getImage gives no logo image. The shortcut uses the channel's id and name.
     */
    internal fun addShortcutToHomeScreen() {
        val content = playerControllerState.contentWithAvailability.contentStatus
        if (content !is PlayerContentStatus.Ready.Channel) return
        val channel = content.item?.info ?: return
        channel
            .logo.getImage(forceOfficial = true)
            ?.let {
                Shortcut.create(
                    id = channel.id,
                    title = channel.name,
                    icon = it,
                )
            }
    }

    /**
     * A Content state becomes a playlist with the observer's context, or Empty. Items with no
     * initial content are dropped by mapNotNull. Any other state clears the player's playlist with
     * an empty list and Empty context.
     */
    internal fun onRelatedContentChanged(relatedContent: RelatedContentState) {
        relatedContentState = relatedContent

        val initialContent = when (relatedContent) {
            is RelatedContentState.Content ->
                RelatedContentPlaylist(
                    context = relatedContentFlow.context ?: RelatedContentContext.Empty,
                    items = relatedContent.items.mapNotNull { it.toInitialContent() },
                )
            else ->
                RelatedContentPlaylist(
                    context = RelatedContentContext.Empty,
                    items = emptyList(),
                )
        }
        player.setPlaylist(initialContent)
        updateUiState()
    }

    /**
     * A null id shows no dialog.
     */
    internal fun showShareDialog(contentId: String?) {
        contentId?.let { showShareDialogEvent.tryEmit(it) }
    }

    /**
     * Visibility and scroll position are written straight into the related-content observer's
     * state flows. ScrolledToItem stores the visible range, for example first 2 and last 5 give
     * 2..5.
     */
    private fun onRelatedContentEvent(event: PlayerUiEvent.RelatedContentEvent) {
        when (event) {
            PlayerUiEvent.RelatedContentEvent.Collapsed -> {
                relatedContentFlow.isVisible.value = false
                controlsModeController.onRelatedContentCollapsed()
            }
            PlayerUiEvent.RelatedContentEvent.Expanded -> {
                relatedContentFlow.isVisible.value = true
                controlsModeController.onRelatedContentExpanded()
            }
            is PlayerUiEvent.RelatedContentEvent.RelatedContentClick ->
                event.content.toInitialContent()?.let { playContent(it) }
            PlayerUiEvent.RelatedContentEvent.ScrollNearToEnd ->
                relatedContentFlow.handleScrollNearToEnd()
            is PlayerUiEvent.RelatedContentEvent.ScrolledToItem ->
                relatedContentFlow.displayedListState.visibleIndexRangeFlow.value =
                    event.firstPosition..event.lastPosition
        }
    }

    /**
     * An adult confirmation uses the content's minimum rating age. If no rating is known, it falls
     * back to the app's adult_min_age integer resource.
     */
    private fun onWatchAvailabilityEvent(event: PlayerUiEvent.WatchAvailabilityEvent) {
        when (event) {
            is PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult ->
                if (event.isAdult) {
                    ageRestrictionManager.confirmAgeByUser(
                        contentId = playerControllerState.contentWithAvailability.playableContentInfo?.content?.id,
                        age =
                        playerControllerState.contentWithAvailability.playableContentInfo?.ratingItem?.minimumAge
                            ?: TvApplication.getInstance()
                                .resources.getInteger(R.integer.adult_min_age),
                    )
                } else {
                    ageRestrictionManager.declineAgeConfirmationByUser()
                }
            PlayerUiEvent.WatchAvailabilityEvent.EulaAccepted ->
                EulaAcceptedPreference.value = true
            // Reminder clicks are accepted with no action.
            PlayerUiEvent.WatchAvailabilityEvent.ReminderClick -> Unit
            PlayerUiEvent.WatchAvailabilityEvent.SignInClick ->
                goToSignIn()
            PlayerUiEvent.WatchAvailabilityEvent.StartPlayback ->
                player.playIfReady()
            PlayerUiEvent.WatchAvailabilityEvent.SubscriptionsClick ->
                goToSubscriptions()
            is PlayerUiEvent.WatchAvailabilityEvent.PurchaseClick -> {
                stopPlayer()
                resolvePaymentAction(
                    purchasable = event.purchasableContent,
                    startPaymentFlowIfSinglePaymentOption = false,
                )
            }
        }
    }

    /**
     * Stops playback first, then asks the view to open subscriptions.
     */
    private fun goToSubscriptions() {
        stopPlayer()
        goToSubscriptionsEvent.tryEmit(Unit)
    }

    /**
     * Stops playback first, then emits eventNeedAuth.
     */
    private fun goToSignIn() {
        stopPlayer()
        eventNeedAuth.tryEmit(Unit)
    }

    private fun setOverridingSystemBrightness(isEnable: Boolean) {
        brightnessHelper.setOverridingSystemBrightness(isEnable)
    }

    /**
     * Positions are counted back from the live edge, as in onSeekPressOnPosition, so 0 is the live
     * edge itself.
     */
    private fun seekToLive() {
        player.seekTo(position = 0)
    }

    /**
     * The stop button halts playback and any sleep timer. The player view stays open, unlike
     * stopPlayer.
     */
    private fun stop() {
        player.stop()
        sleepTimer.cancelTimer()
    }

    /**
     * The controller is notified so it can show the brightness mode. The rebuilt state then
     * carries lastOverriddenBrightness.
     */
    private fun changeBrightnessBy(diff: Float) {
        brightnessHelper.changeBy(diff)
        controlsModeController.onBrightnessChanged()
        updateUiState()
    }

    /**
     * Same pattern as brightness: adjust, let the controller switch to VOLUME, then rebuild so the
     * new player.volume is shown.
     */
    private fun changeVolume(offset: Float) {
        player.changeVolumeBy(offset)
        controlsModeController.onVolumeChanged()
        updateUiState()
    }

    /**
     * Brightness overriding is on only in landscape, and the volume is synced on each rotation.
     */
    private fun onOrientationChanged(isLandscape: Boolean) {
        this.isLandscape = isLandscape
        setOverridingSystemBrightness(isLandscape)
        controlsModeController.onOrientationChanged(isLandscape)
        scaleController.onOrientationChanged(isLandscape)
        player.pendingSyncVolume()
    }

    /**
     * Passes surface lifecycle and size events straight to the player.
     */
    private fun onSurfaceEvent(event: PlayerUiEvent.SurfaceEvent) {
        when (event) {
            is PlayerUiEvent.SurfaceEvent.SurfaceCreated -> {
                player.onSurfaceCreated(event.surface)
            }
            is PlayerUiEvent.SurfaceEvent.SurfaceChanged -> {
                player.onSurfaceSizeChanged(event.size)
            }
            is PlayerUiEvent.SurfaceEvent.SurfaceDestroyed -> {
                player.onSurfaceDestroyed()
            }
        }
    }

    /**
     * A single tap on a collapsed player expands it instead of toggling the controls. Every other
     * gesture goes to the controls controller.
     */
    private fun onGestureEvent(event: PlayerUiEvent.GestureEvent) {
        when (event) {
            PlayerUiEvent.GestureEvent.SingleTap -> {
                if (screenStatus == PlayerScreenStatus.COLLAPSED) {
                    expandPlayerEvent.tryEmit(Unit)
                } else {
                    controlsModeController.onSingleTap()
                }
            }
            is PlayerUiEvent.GestureEvent.DoubleTap -> {
                controlsModeController.onDoubleTap(
                    isLeftSide = event.isLeftSide,
                    eventX = event.eventX,
                    eventY = event.eventY,
                )
            }
            is PlayerUiEvent.GestureEvent.HorizontalFling -> {
                controlsModeController.onHorizontalFling(
                    isLeftToRight = event.isLeftToRight,
                )
            }
            is PlayerUiEvent.GestureEvent.VerticalScroll -> {
                controlsModeController.onVerticalScroll(
                    isLeftSide = event.isLeftSide,
                    valuePercent = event.valuePercent,
                )
            }
            is PlayerUiEvent.GestureEvent.UserInteractingWithUiStatus -> {
                controlsModeController.updateUserInteracting(
                    isInteracting = event.isInteracting,
                )
            }
        }
    }

    /**
     * Most events map straight to one player, controller or scale call. Close goes through
     * stopPlayer, and stop through the local stop, which also cancels the sleep timer.
     */
    private fun onControlsEvent(event: PlayerUiEvent.ControlsEvent) {
        when (event) {
            PlayerUiEvent.ControlsEvent.CloseClick -> {
                stopPlayer()
            }
            PlayerUiEvent.ControlsEvent.DialogClosed -> {
                controlsModeController.onDialogClosed()
            }
            PlayerUiEvent.ControlsEvent.MinimizeClick -> {
                onMinimizeClick()
            }
            PlayerUiEvent.ControlsEvent.MoreOptionsClick -> {
                controlsModeController.onMoreOptionsClick()
            }
            PlayerUiEvent.ControlsEvent.SwitchScaleClick -> {
                scaleController.switchToNextScale()
            }
            PlayerUiEvent.ControlsEvent.TutorialPassed -> {
                controlsModeController.onTutorialPassed()
            }
            PlayerUiEvent.ControlsEvent.RetryStartPlaybackClick -> {
                player.retryAfterError()
            }
            PlayerUiEvent.ControlsEvent.PlayClick -> {
                player.play()
            }
            PlayerUiEvent.ControlsEvent.StopClick -> {
                stop()
            }
            PlayerUiEvent.ControlsEvent.PauseClick -> {
                player.pause()
            }
            PlayerUiEvent.ControlsEvent.TimerClick -> {
                controlsModeController.onTimersOptionSelected()
            }
            PlayerUiEvent.ControlsEvent.RewindButtonReleased -> {
                player.rewindController.onRewindReleased()
            }
            is PlayerUiEvent.ControlsEvent.RewindButtonPressed -> {
                player.rewindController.onRewindPressed(event.direction)
            }
            PlayerUiEvent.ControlsEvent.SeekReleased -> {
                player.rewindController.onSeekReleased()
            }
            is PlayerUiEvent.ControlsEvent.SeekPressOnProgress -> {
                onSeekPressOnPosition(event.progress)
            }
            PlayerUiEvent.ControlsEvent.LiveClick -> {
                seekToLive()
            }
            PlayerUiEvent.ControlsEvent.ScreenSharingClick ->
                openScreenSharingChooseDevice()
            is PlayerUiEvent.ControlsEvent.RewindToContent -> {
                // Any direction other than FORWARD switches to the previous content.
                if (event.direction == RewindDirection.FORWARD) {
                    player.switchToNextContent()
                } else {
                    player.switchToPreviousContent()
                }
            }
            is PlayerUiEvent.ControlsEvent.RewindToNearEvent -> {
                seekToNearTimestamp(
                    timeshiftEvents = event.timeshiftEvent,
                    direction = event.rewindDirection,
                )
            }
        }
    }

    /* If user not authorize - do nothing */
    private fun openScreenSharingChooseDevice() {
        // Returns unless the user is authorized.
        if (!UserInfo.isAuthorized) {
            return
        }

        // The socket is opened only when connectedStatus is exactly false. A null status does not
        // open it.
        if (WebSocketClient.connectedStatus.value == false) openWebSocket()
        // With no playable content nothing is sent and playback keeps running.
        val contentValue = playerControllerState.contentWithAvailability.playableContentInfo?.content

        contentValue?.let { playableContent ->
            val contentPoster =
                playableContent.poster?.posterUrl ?: ""
            // A non-empty subtitle is appended after a period. For example, title "Movie" and
            // subtitle "Part 2" give "Movie. Part 2". A missing title becomes an empty string.
            val contentTitle =
                "${playableContent.title ?: ""}${
                    if (!playableContent.subtitle.isNullOrEmpty()) ". ${playableContent.subtitle}" else ""
                }"
            // The image is the poster URL, else the preview URL, else an empty string. A missing
            // minimum age is sent as 0.
            val chosenContent =
                ContentMessage(
                    id = playableContent.id,
                    title = contentTitle,
                    image = contentPoster.ifEmpty { playableContent.preview?.imageUrl ?: "" },
                    type = playableContent.identity.type.key,
                    ageRestriction = playerControllerState.contentWithAvailability.playableContentInfo?.ratingItem?.minimumAge ?: 0,
                )
            screenSharingHelper.sendAction(
                ScreenSharingAction.ShowAvailableDevices(chosenContent),
            )
            // Playback pauses once the device chooser has been requested.
            player.pause()
        }
    }

    /**
     * Returns the timeshift offset of the nearest program start beyond a 20 s margin. Each event's
     * offset is the time since it started. Forward takes the first offset in list order below
     * progress - margin, and backward takes the last one above progress + margin. For progress
     * 100000 and offsets [300000, 150000, 60000], forward gives 60000 and backward gives 150000.
     * With no events, no match or a result not below maxValue, forward gives 0 and backward gives
     * maxValue.
     */
    private fun findEventStartPosition(
        timeshiftEvents: List<ProgramEventItem>,
        progress: Int,
        rewindDirection: RewindDirection,
        maxValue: Int,
    ): Int {
        val now = System.currentTimeMillis()
        val eventOffsets = timeshiftEvents.ifEmpty { null }
            ?.map { now - it.startAt.time }
            ?: return if (rewindDirection == RewindDirection.FORWARD) {
                0
            } else {
                maxValue
            }

        val offset =
            if (rewindDirection == RewindDirection.FORWARD) {
                eventOffsets.firstOrNull { it < (progress - REWIND_TO_NEAR_OFFEST_MS) }
            } else {
                eventOffsets.lastOrNull { it > (progress + REWIND_TO_NEAR_OFFEST_MS) }
            }

        // The Long offset is narrowed to Int and must be below maxValue. A match at or beyond
        // maxValue uses the same fallback as no match.
        return offset?.toInt()?.takeIf { it < maxValue }
            ?: if (rewindDirection == RewindDirection.FORWARD) {
                0
            } else {
                maxValue
            }
    }

    /**
     * For timeshift progress, seeks to the nearest program start from findEventStartPosition. For
     * any other progress, or with no playback, it switches to the next or previous content
     * instead.
     */
    private fun seekToNearTimestamp(
        timeshiftEvents: List<ProgramEventItem>,
        direction: RewindDirection,
    ) {
        val playerController = playerControllerState as? PlayerControllerState.Playback
        val playback = playerController?.playback?.progress
        when (playback) {
            is PlayerProgress.Timeshift -> {
                val seekTo =
                    findEventStartPosition(
                        timeshiftEvents = timeshiftEvents,
                        progress = playback.offset,
                        rewindDirection = direction,
                        maxValue = playback.maxOffset,
                    )
                player.seekTo(
                    position = seekTo,
                )
            }
            else -> {
                if (direction == RewindDirection.FORWARD) {
                    player.switchToNextContent()
                } else {
                    player.switchToPreviousContent()
                }
            }
        }
    }

    /**
     * The progress value is in milliseconds. For timeshift it becomes an offset from live: with
     * maxOffset 3600000 and progress 600000 the player gets 3000000. Other progress types pass the
     * value through unchanged.
     */
    private fun onSeekPressOnPosition(progress: Int) {
        val playerController = playerControllerState as? PlayerControllerState.Playback
        val timeshiftProgress = playerController?.playback?.progress as? PlayerProgress.Timeshift
        // For timeshift the position is counted back from the live edge.
        player.rewindController.onSeekPressedOnPositionMs(
            timeshiftProgress?.let { it.maxOffset - progress } ?: progress,
        )
    }

    /**
     * Does nothing for live playback without timeshift. Otherwise it runs one press-and-release on
     * the rewind controller and emits data for the on-screen indicator, with a fixed offsetSec of
     * 10 and the tap coordinates.
     */
    internal fun rewindByDoubleTap(
        rewindDirection: RewindDirection,
        eventX: Float,
        eventY: Float,
    ) {
        when ((playerControllerState as? PlayerControllerState.Playback)?.playback?.progress) {
            is PlayerProgress.LiveWithoutTimeShift -> Unit
            else -> {
                player.rewindController.onRewindPressed(rewindDirection)
                player.rewindController.onRewindReleased()
                showDoubleTapRewindEvent.tryEmit(
                    DoubleTapRewindData(
                        direction = rewindDirection,
                        offsetSec = 10,
                        eventX = eventX,
                        eventY = eventY,
                    ),
                )
            }
        }
    }

    internal fun selectTimer(timer: TimerInfo) {
        sleepTimer.updateTimer(timer)
    }

    /**
     * Maps the controls mode to the UI shape. MAIN_CONTROLS and RELATED both show controls with
     * options, and differ only in playlistOpen. The selection modes and OPTIONS show the options
     * list. Every other mode is Hidden.
     */
    private fun buildControlsModeState(
        mode: ControlsMode,
        playback: PlayerControllerState.Playback?,
    ): ControlsUiModeState {
        return when (mode) {
            ControlsMode.TUTORIAL ->
                ControlsUiModeState.Shown.Tutorial
            ControlsMode.MAIN_CONTROLS ->
                ControlsUiModeState.Shown.WithOptions.Controls(
                    playlistOpen = false,
                    options = buildOptionsList(playback = playback, mode = mode),
                )
            ControlsMode.BANDWIDTH_SELECTION,
            ControlsMode.AUDIO_LANGUAGE_SELECTION,
            ControlsMode.SUBTITLE_LANGUAGE_SELECTION,
            ControlsMode.SLEEP_TIMER_SELECTION,
            ControlsMode.OPTIONS,
            ->
                ControlsUiModeState.Shown.WithOptions.Options(
                    options = buildOptionsList(playback = playback, mode = mode),
                )
            ControlsMode.RELATED ->
                ControlsUiModeState.Shown.WithOptions.Controls(
                    playlistOpen = true,
                    options = buildOptionsList(playback = playback, mode = mode),
                )
            else ->
                ControlsUiModeState.Hidden(
                    shouldRenderScreenLockedUi = mode == ControlsMode.SCREEN_LOCKED,
                    volume = player.volume.takeIf { mode == ControlsMode.VOLUME },
                    brightness =
                    brightnessHelper.lastOverriddenBrightness?.takeIf { mode == ControlsMode.BRIGHTNESS },
                )
        }
    }

    /**
     * Options always reflect the current sleep-timer status and availability. The logout button on
     * connection errors is offered only for the Ivi player type.
     */
    private fun buildOptionsList(
        playback: PlayerControllerState.Playback?,
        mode: ControlsMode,
    ): PlayerOptionsListState {
        val playbackState = playback?.playback
        val isIviPlayer = playback?.playerType == PlayerControllerState.PlayerType.Ivi
        return optionsBuilder.buildOptionsList(
            playback = playbackState,
            sleepTimerStatus = timerStatus,
            controlsMode = mode,
            contentWithAvailability = playerControllerState.contentWithAvailability,
            showLogoutInConnectionErrorButton = isIviPlayer,
        )
    }

    /**
     * The old content id is read before playerControllerState is overwritten. The controller is
     * told about a content change only when the ids differ, and two null ids count as unchanged.
     * Video and surface sizes are passed to the scale controller before the new state is stored
     * and the UI rebuilt.
     */
    internal fun onPlayerControllerStateChanged(currentState: PlayerControllerState) {
        val oldContentStatus = playerControllerState.contentWithAvailability.contentStatus
        val newContentStatus = currentState.contentWithAvailability.contentStatus
        if (oldContentStatus?.contentIdentity?.id != newContentStatus?.contentIdentity?.id) {
            controlsModeController.onContentChanged()
        }
        (currentState as? PlayerControllerState.Playback)?.playback?.let { playback ->
            scaleController.updateSizes(
                videoSize = playback.videoSize,
                surfaceSize = playback.surfaceSize,
            )
        }
        // Related data follows the playable content's identity. That identity is null when there
        // is no playable content info.
        val relatedContentIdentity =
            currentState.contentWithAvailability.playableContentInfo?.content?.identity
        relatedContentFlow.setRelatedData(
            identity = relatedContentIdentity,
            relatedContentContext = relatedContentContext,
        )
        playerControllerState = currentState
        controlsModeController.onPlayerControllerStateChanged(currentState)
        updateUiState()
    }

    internal fun selectBandwidth(bandwidth: PlayerBandwidth) {
        player.setBandwidth(bandwidth)
    }

    internal fun selectLanguage(language: PlayerLanguage) {
        player.setLanguage(language)
    }

    /**
     * Runs the launcher and records the returned job for cancellation in onViewDetached.
     */
    private fun startJob(startJob: () -> Job) {
        jobs.add(startJob())
    }

    /**
     * Despite its name, stringRes is the message text itself. It is emitted together with length
     * for the view to show.
     */
    internal fun showToast(
        stringRes: String,
        length: Int,
    ) {
        showToastEvent.tryEmit(stringRes to length)
    }

    companion object {
        /**
         * A 20000 ms margin, so rewinding to a nearby event skips program starts within 20 s of
         * the current position.
         */
        private const val REWIND_TO_NEAR_OFFEST_MS = 20000
    }
}
