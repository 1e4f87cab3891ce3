/*
 * PlayerHost keeps one activity-scoped player view model and renders either a fullscreen player
 * that slides down on a vertical anchored drag, or a mini bar at the bottom, switching between
 * them at 0.8 drag progress. View-model flows, the drag offset and the rects reported by both
 * players feed derived values that choose the visible surface, where the shared global video
 * surface goes and whether auto picture-in-picture is enabled. The resulting overlay state is
 * pushed to the caller after each composition. Effects keyed on content presence, sheet height and
 * drag value pass shared mutable states (anchor readiness, minimizing flags, dismiss token) to
 * helper functions, so those states are how the helpers coordinate.
 */
package by.a1.smartphone.screens.playerNew

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.util.Rational
import android.view.WindowManager
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.Player
import by.a1.common.content.ContentType
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.R
import by.a1.smartphone.features.mediaroute.CastContextFactory
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.playerNew.components.LocalActivity
import by.a1.smartphone.screens.playerNew.components.MiniPlayerBar
import by.a1.smartphone.screens.playerNew.components.MiniPlayerBarActions
import by.a1.smartphone.screens.playerNew.components.pip.PipAutoController
import by.a1.smartphone.screens.playerNew.components.surface.GlobalPlayerSurface
import by.a1.smartphone.screens.playerNew.components.surface.rememberGlobalPlayerSurfaceController
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationController
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationMode
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import com.talnemex.mvvm.factory.ViewModelFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import toothpick.ktp.KTP

/**
 * Gap under the mini bar, added on top of the bottom offset collected from the flow; it also
 * serves as a key of the mini rect effect.
 */
private val MiniPlayerBottomSpacing = 8.dp

/**
 * Root-level player host.
 *
 * Keeps the fullscreen player and the mini-player bar on one draggable sheet and reports the
 * resolved overlay state through [onPlayerOverlayStateChanged].
 *
 * The host also drives the [GlobalPlayerSurface] target rect for the mini-bar video.
 */
@Composable
internal fun PlayerHost(
    router: Router,
    onBackPressedEvent: Flow<Unit>,
    minimizePlayerEvent: Flow<Unit>,
    onPlayerOverlayStateChanged: (PlayerOverlayState) -> Unit,
    bottomOffsetFlow: Flow<Int>
) {
    val activity = LocalActivity.current
    val coroutineScope = rememberCoroutineScope()
    val resources = LocalContext.current.resources

    // The creator lambda is remembered so the factory sees the same function across
    // recompositions. Because the store owner is the activity, the view model outlives this
    // composable and is shared with any other activity-scoped request for the same type.
    val viewModelCreator = remember { { NewPlayerViewModel(KTP.openRootScope()) } }
    val viewModel: NewPlayerViewModel = viewModel(
        viewModelStoreOwner = activity,
        factory = ViewModelFactory(viewModelCreator)
    )

    // The mode is picked once per activity: layouts flagged as tablet follow the sensor, all
    // others are held in portrait.
    val orientationController = remember(activity) {
        val mode = if (activity.resources.getBoolean(R.bool.is_tablet)) {
            PlayerOrientationMode.Sensor
        } else {
            PlayerOrientationMode.Portrait
        }
        PlayerOrientationController(mode)
    }

    // Dialogs raised by the subscribe flows are shown by the host.
    val dialogState = remember { mutableStateOf<DialogUiState?>(null) }
    // The view model itself is the subscribe handler; dialogs it raises land in dialogState and
    // are drawn by CustomDialog at the end of the host.
    val subscribeHandler: ISubscribeHandler = viewModel
    SubscribeFlowsHandler(
        subscribeHandler = subscribeHandler,
        onDialogStateChange = { dialogUiState -> dialogState.value = dialogUiState },
        resources = resources,
        navController = router.mainNavController
    )
    // Keyed on Unit, so controllers are initialised once each time the host enters composition.
    LaunchedEffect(Unit) {
        viewModel.initControllers()
    }

    // Both the state object and its delegated value are kept: the value drives recomposition and
    // effect keys, while the state object is handed to helpers so that suspended code reads the
    // current value rather than a captured one.
    val hasContentState = viewModel.hasContent.collectAsStateWithLifecycle()
    val readHasContent by hasContentState
    val readMediaPlayerState by viewModel.mediaPlayerState.collectAsStateWithLifecycle()
    val readMiniPlayerUiState by viewModel.miniPlayerUiState.collectAsStateWithLifecycle()
    val readOverlayPayload by viewModel.overlayPayload.collectAsStateWithLifecycle()
    // Rects reported by the fullscreen player and the mini bar; both are stored as copies, so
    // later changes to the reporter's Rect do not leak in.
    val fullscreenTargetRect = remember { mutableStateOf<Rect?>(null) }
    val miniTargetRect = remember { mutableStateOf<Rect?>(null) }
    // A reused mutable Rect that is not observable state; hasLastSurfaceRect records whether it
    // holds a rect that was pushed to the surface controller.
    val lastSurfaceRect = remember { Rect() }
    val hasLastSurfaceRect = remember { mutableStateOf(false) }
    val surfaceController = rememberGlobalPlayerSurfaceController()
    val density = LocalDensity.current
    val bottomOffsetState = bottomOffsetFlow.collectAsStateWithLifecycle(initialValue = 0)
    val readBottomOffsetPx by bottomOffsetState
    // Only syncDismissToken touches these two; the token is copied into every PlayerOverlayState
    // sent to the caller.
    val hadRenderedContent = remember { mutableStateOf(false) }
    val dismissToken = remember { mutableStateOf(0) }

    // The sheet starts expanded. A release past half the distance to the next anchor settles
    // there, a fling faster than 400 px per second settles in the fling direction, and snaps use a
    // slightly underdamped spring.
    val dragState = remember {
        AnchoredDraggableState(
            initialValue = PlayerSheetValue.Expanded,
            positionalThreshold = { distance -> distance * 0.5f },
            velocityThreshold = { 400f },
            snapAnimationSpec = spring(dampingRatio = 0.8f, stiffness = 500f),
            decayAnimationSpec = exponentialDecay()
        )
    }
    // Shared by the helper coroutines below; dragging stays disabled until anchorsReady is true.
    val anchorsReady = remember { mutableStateOf(false) }
    val isMinimizing = remember { mutableStateOf(false) }
    val userMinimized = remember { mutableStateOf(false) }

    // Orientation requests are collected for as long as the activity and controller stay the same.
    LaunchedEffect(activity, orientationController) {
        orientationController.orientation().collect(OrientationCollector(activity))
    }

    // The screen is kept on only while there is content and released as soon as content
    // disappears.
    LaunchedEffect(readHasContent) {
        if (readHasContent) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // Six collectors run in parallel under one effect, so all are cancelled and restarted together
    // when the view model or router changes.
    LaunchedEffect(viewModel, router) {
        launch { observeShareContent(viewModel, activity) }
        launch { observeToast(viewModel, activity) }
        launch { observeClosePlayer(viewModel, router) }
        launch { observePlayerArguments(router, viewModel) }
        launch { observeBackPressed(onBackPressedEvent, viewModel) }
        launch {
            collectMinimizeEvents(minimizePlayerEvent, viewModel, activity, orientationController, dragState, isMinimizing, userMinimized)
        }
    }

    // The constraints give the container height from which the drag distance is derived.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val maxHeightPx = constraints.maxHeight.toFloat()
        val availableHeight = dimensionResource(id = R.dimen.available_height_for_collapsed_player)
        // A 100 dp fallback used until the mini bar reports its measured height through
        // onGloballyPositioned.
        val initialMiniPlayerHeightPx = remember {
            with(density) { 100.dp.toPx() }
        }
        val miniPlayerHeightPx = remember {
            mutableFloatStateOf(initialMiniPlayerHeightPx)
        }

        // Drag distance of the fullscreen player: container height minus mini bar height, for
        // example 2000 - 100 = 1900 px; a bar taller than the container gives 0. A new height
        // re-syncs the anchors.
        val sheetHeightPx = remember(maxHeightPx, miniPlayerHeightPx.floatValue) {
            (maxHeightPx - miniPlayerHeightPx.floatValue).coerceAtLeast(0f)
        }
        LaunchedEffect(sheetHeightPx) {
            syncDragAnchors(dragState, sheetHeightPx, anchorsReady, isMinimizing)
        }

        val currentContentId = readOverlayPayload.playerContent?.contentIdentity
        // The content identity is a key, so new content reruns the expansion check even when
        // hasContent stays true.
        LaunchedEffect(readHasContent, anchorsReady.value, currentContentId) {
            expandWhenContentReady(dragState, hasContentState, anchorsReady, userMinimized)
        }
        // Runs each time the drag settles on a different anchor.
        LaunchedEffect(dragState.currentValue) {
            resetUserMinimized(dragState, userMinimized)
        }
        LaunchedEffect(readHasContent) {
            syncDismissToken(hasContentState, hadRenderedContent, dismissToken)
        }
        LaunchedEffect(readHasContent, dragState) {
            syncPlayerOrientation(activity, dragState, hasContentState, orientationController, isMinimizing)
        }

        // Progress is the drag offset divided by the sheet height, clamped to 0..1, where 0 is
        // expanded and 1 is collapsed. For example, an offset of 950 px on a 1900 px sheet gives
        // 0.5. A zero height yields 0 instead of dividing by zero. The height is read through a
        // state that each composition updates, so the values derived below follow a new height.
        val currentSheetHeightPx by rememberUpdatedState(sheetHeightPx)
        val sheetProgressState = remember {
            derivedStateOf {
                val offset = dragState.offset
                if (currentSheetHeightPx == 0f) 0f else (offset / currentSheetHeightPx).coerceIn(0f, 1f)
            }
        }
        val readSheetProgress by sheetProgressState
        // readVisualProgress mirrors the sheet progress; every visibility threshold below compares
        // against it at 0.8.
        val readVisualProgress by remember {
            derivedStateOf { readSheetProgress }
        }
        // The alphas are hard switches, not a crossfade: below 0.8 only the fullscreen player is
        // opaque, from 0.8 only the bar.
        val readFullscreenAlpha by remember {
            derivedStateOf { if (readVisualProgress < 0.8f) 1f else 0f }
        }
        val readMiniBarAlpha by remember {
            derivedStateOf { if (readVisualProgress >= 0.8f) 1f else 0f }
        }

        val isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val miniRect = miniTargetRect.value
        // Also keyed on the router's visibility value, so the sync reruns when that value is
        // changed elsewhere.
        LaunchedEffect(router.playerVisibility.value, readHasContent) {
            updatePlayerVisibility(router, hasContentState)
        }

        val payload = readOverlayPayload
        // The live layout applies only with content and in portrait, when the payload is live or
        // the content is an event or channel by status or by content type. When true, the root box
        // is drawn with zIndex -1.
        val fullscreenLiveRect = remember(readHasContent, isPortrait, payload) {
            derivedStateOf {
                readHasContent && isPortrait &&
                    (
                        payload.isLive ||
                            payload.playerContent is PlayerContentStatus.Ready.Event ||
                            payload.playerContent is PlayerContentStatus.Ready.Channel ||
                            payload.playerContent?.contentIdentity?.type == ContentType.CHANNELS ||
                            payload.playerContent?.contentIdentity?.type == ContentType.PROGRAM_EVENTS
                        )
            }
        }
        val baseModifier = Modifier.fillMaxSize()
        val rootModifier = if (fullscreenLiveRect.value) {
            baseModifier.zIndex(-1f)
        } else {
            baseModifier
        }

        Box(
            modifier = rootModifier,
            contentAlignment = Alignment.TopStart
        ) {
            val targetRect = fullscreenTargetRect.value
            val showEmbeddedPlayer = readOverlayPayload.shouldShowPlayer
            // The mini rect counts only once content exists and the sheet is at least 0.8
            // collapsed; a rect with zero width or height is dropped so the surface never targets
            // an empty area.
            val miniTargetRectWhenOpen = if (readHasContent && readVisualProgress >= 0.8f) miniRect else null
            val validMiniTargetRect = miniTargetRectWhenOpen?.takeIf { it.width() > 0 && it.height() > 0 }

            // Moves the global surface onto the mini-bar rect while the embedded player is not shown.
            SideEffect {
                // While the embedded player is shown, any pushed target is cleared once and the
                // flag reset, so the next mini rect is pushed again.
                if (showEmbeddedPlayer) {
                    if (hasLastSurfaceRect.value) {
                        hasLastSurfaceRect.value = false
                        surfaceController.setTargetRect(null)
                    }
                } else if (validMiniTargetRect != null) {
                    // Rect equality compares by value, so the controller is called only when the
                    // rect really changes; it receives a copy so it never holds the reused
                    // lastSurfaceRect.
                    if (!hasLastSurfaceRect.value || lastSurfaceRect != validMiniTargetRect) {
                        lastSurfaceRect.set(validMiniTargetRect)
                        hasLastSurfaceRect.value = true
                        surfaceController.setTargetRect(Rect(lastSurfaceRect), true)
                    }
                } else if (hasLastSurfaceRect.value) {
                    hasLastSurfaceRect.value = false
                    surfaceController.setTargetRect(null)
                }
            }

            // The surface is needed only with content and when the payload asks for the player or
            // the media state has media or is buffering.
            val showSurface = remember(readHasContent, readOverlayPayload, readMediaPlayerState) {
                derivedStateOf {
                    readHasContent && (
                        readOverlayPayload.shouldShowPlayer ||
                            readMediaPlayerState.hasMedia ||
                            readMediaPlayerState.isBuffering
                        )
                }
            }.value

            // Progress 0 maps to Expanded and 1 to Collapsed; in between, a Transition carries the
            // progress and the anchor the drag is heading to, for example progress 0.3 with target
            // Collapsed gives Transition(0.3, Collapsed).
            val minimizableState: MinimizableState = when {
                !showSurface -> MinimizableState.Hidden
                readSheetProgress <= 0f -> MinimizableState.Shown.Expanded
                readSheetProgress >= 1f -> MinimizableState.Shown.Collapsed
                else -> {
                    val target = if (dragState.targetValue == PlayerSheetValue.Expanded) {
                        MinimizableState.Shown.Expanded
                    } else {
                        MinimizableState.Shown.Collapsed
                    }
                    MinimizableState.Shown.Transition(
                        progress = readSheetProgress,
                        target = target
                    )
                }
            }
            val aspect = computeAspectRational(readMediaPlayerState)
            // PiP is offered only with content, outside the live layout and while the sheet is not
            // fully collapsed.
            val canPip = readHasContent && !fullscreenLiveRect.value && readSheetProgress < 1f
            val stateForCallback = payload
            // Sent after every successful composition, so the caller can receive equal states in a
            // row; the status is null whenever there is no content, even if the payload still
            // holds one.
            SideEffect {
                val status = if (readHasContent) stateForCallback.playerContent else null
                onPlayerOverlayStateChanged(
                    PlayerOverlayState(
                        minimizableState,
                        status,
                        stateForCallback.relatedContentContext,
                        canPip,
                        fullscreenLiveRect.value,
                        stateForCallback.isPaused,
                        stateForCallback.isCastingActive,
                        dismissToken.value
                    )
                )
            }

            // Without a fullscreen rect the last rect pushed to the global surface is used. The
            // PiP hint is null when neither exists, even if a mini rect is known; otherwise it is
            // the mini rect once progress reaches 0.8, or the fullscreen rect.
            val effectiveFullscreenRect = targetRect ?: if (hasLastSurfaceRect.value) lastSurfaceRect else null
            val effectiveMiniRectForAutoPip = when {
                effectiveFullscreenRect == null -> null
                readVisualProgress >= 0.8f && miniRect != null -> miniRect
                else -> effectiveFullscreenRect
            }
            // The PiP collector is keyed only on the view model, so it reads the latest rect and
            // aspect through these states instead of being restarted.
            val updatedMiniRect = rememberUpdatedState(effectiveMiniRectForAutoPip)
            val updatedAspect = rememberUpdatedState(aspect)
            LaunchedEffect(viewModel) {
                collectPipRequests(viewModel, activity, updatedMiniRect, updatedAspect)
            }

            val isCastingActive = stateForCallback.isCastingActive
            // The cast session is read from the shared cast context on every recomposition; a null
            // context counts as no session.
            val castContext = CastContextFactory.getSharedInstance()
            val castSession = castContext?.sessionManager?.currentCastSession
            val hasCastSession = castSession != null
            // Idle and ended playback both count as inactive and keep auto PiP off.
            val isPlaybackInactive = readMediaPlayerState.playbackState == Player.STATE_IDLE || readMediaPlayerState.playbackState == Player.STATE_ENDED

            // Auto PiP only while local playback is running and nothing is being cast
            PipAutoController(
                enabled = readHasContent &&
                    readMediaPlayerState.hasMedia &&
                    readMediaPlayerState.isPlaying &&
                    !isCastingActive &&
                    !hasCastSession &&
                    !isPlaybackInactive,
                sourceRectHint = effectiveMiniRectForAutoPip
            )

            // The global surface takes over only when collapsed, with an open mini rect and
            // without the embedded player.
            val isFullscreenVisible by remember { derivedStateOf { readVisualProgress < 0.8f } }
            val showFullscreenPlayer = showSurface && isFullscreenVisible
            val showGlobalSurface = showSurface && !isFullscreenVisible &&
                miniTargetRectWhenOpen != null && !showEmbeddedPlayer
            // The bar shows whenever the sheet is collapsed; without the embedded player its video
            // slot is the global surface's target.
            val showMiniBar = showSurface && readVisualProgress >= 0.8f

            // Key of the fullscreen player; updated when the content or the fullscreen visibility changes.
            val playerScreenKey = remember { mutableIntStateOf(0) }
            val visibleContentId = readOverlayPayload.playerContent?.contentIdentity
            // Changing the content or flipping fullscreen visibility bumps the key, and key()
            // below then discards and rebuilds the fullscreen player's composition.
            LaunchedEffect(visibleContentId, isFullscreenVisible) {
                incrementSurfaceKey(playerScreenKey)
            }

            if (showFullscreenPlayer) {
                key(playerScreenKey.intValue) {
                    // Live content in portrait is shown in a 16:9 box.
                    val contentModifier = if (fullscreenLiveRect.value) {
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(16 / 9f)
                    } else {
                        Modifier.fillMaxSize()
                    }

                    // The drag offset moves the player down by the same amount it is dragged.
                    // Dragging needs ready anchors, a positive sheet height, portrait and a
                    // visible surface, so in landscape the sheet cannot be dragged.
                    val playerModifier = contentModifier
                        .graphicsLayer { alpha = readFullscreenAlpha }
                        .offset { IntOffset(x = 0, y = dragState.offset.roundToInt()) }
                        .anchoredDraggable(
                            state = dragState,
                            orientation = Orientation.Vertical,
                            enabled = anchorsReady.value && sheetHeightPx > 0 && isPortrait && showSurface
                        )
                    NewPlayerScreen(
                        viewModel = viewModel,
                        orientationController = orientationController,
                        onClose = viewModel::close,
                        modifier = playerModifier
                    ) { rect: Rect ->
                        fullscreenTargetRect.value = Rect(rect)
                    }
                }
            }

            if (showGlobalSurface) {
                // The global surface is composed only when the view model has a player.
                viewModel.player?.let { GlobalPlayerSurface(it, Modifier.fillMaxSize(), surfaceController, false) }
            }

            if (showMiniBar) {
                // The bar starts below its rest position and rises as the drag completes: at
                // progress 0.8 with a 100 px bar it sits 20 px lower, at 1 it is at 0.
                val miniOffsetPx = ((1f - readVisualProgress) * miniPlayerHeightPx.floatValue)
                    .roundToInt()
                // onExpand runs in the host's coroutine scope, so the expand animation is
                // cancelled if the host leaves composition.
                val actions = remember(viewModel, coroutineScope) {
                    MiniPlayerBarActions(
                        onExpand = {
                            coroutineScope.launch {
                                expandPlayerSheet(dragState)
                            }
                        },
                        onPlayPause = MiniPlayPauseAction(viewModel),
                        onClose = MiniCloseAction(viewModel)
                    )
                }
                val miniPlayerUiState = readMiniPlayerUiState
                val playerRef = viewModel.player
                // The measured bar height written here changes sheetHeightPx, which re-syncs the
                // drag anchors.
                val miniBarModifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = with(density) { readBottomOffsetPx.toDp() } + MiniPlayerBottomSpacing)
                    .onGloballyPositioned { coordinates -> miniPlayerHeightPx.floatValue = coordinates.size.height.toFloat() }
                    .offset { IntOffset(x = 0, y = miniOffsetPx) }
                    .alpha(readMiniBarAlpha)

                MiniPlayerBar(
                    state = miniPlayerUiState,
                    player = playerRef,
                    actions = actions,
                    modifier = miniBarModifier,
                    showVideo = showEmbeddedPlayer
                ) { rect: Rect ->
                    miniTargetRect.value = Rect(rect)
                }
            } else if (!showEmbeddedPlayer)
            {
                // While the bar is hidden and no embedded player is shown, updateMiniRect derives
                // the mini rect from the container height, bottom offset, spacing and collapsed
                // height instead of a measured bar.
                LaunchedEffect(
                    maxHeightPx,
                    readBottomOffsetPx,
                    MiniPlayerBottomSpacing,
                    availableHeight,
                    density
                ) {
                    updateMiniRect(
                        density = density,
                        miniHeightPxState = miniPlayerHeightPx,
                        containerHeightPx = maxHeightPx,
                        miniRect = miniTargetRect,
                        collapsedMiniHeight = availableHeight,
                        miniPlayerBottomSpacing = MiniPlayerBottomSpacing,
                        bottomOffsetPx = bottomOffsetState
                    )
                }
            }
        }
    }

    // Host-level dialog overlay, shown regardless of the sheet position.
    CustomDialog(state = dialogState.value) {}
}

/**
 * Sends the message as plain text through a system chooser titled with the share_via string.
 */
internal fun shareContent(context: Context, message: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, message)
    }
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)))
}

// Aspect ratio of the displayed video, accounting for pixel ratio and rotation; null while the size is unknown.
private fun computeAspectRational(state: MediaPlayerState): Rational? {
    // Uses the reported video width, height, pixel width-to-height ratio and rotation from the
    // media state.
    val videoWidth = state.videoWidth
    val videoHeight = state.videoHeight
    // A zero or negative dimension means the size is not known yet.
    if (videoWidth <= 0 || videoHeight <= 0) return null
    // Scaling by the pixel ratio gives the displayed width, for example 1440 at ratio 1.5 gives
    // 2160, so the result is 2160/1080.
    val scaledWidth = (videoWidth * state.videoPixelWidthHeightRatio).coerceAtLeast(1f)
    val height = videoHeight.toFloat()
    // A rotation of 90 or 270 degrees swaps the sides: 1920x1080 rotated 90 gives 1080/1920.
    val isRotated = state.videoRotationDegrees % 180 != 0
    val numerator = if (isRotated) height else scaledWidth
    val denominator = if (isRotated) scaledWidth else height
    // Each side is rounded and kept at least 1, so the Rational never has a zero denominator.
    return Rational(
        numerator.roundToInt().coerceAtLeast(1),
        denominator.roundToInt().coerceAtLeast(1)
    )
}
