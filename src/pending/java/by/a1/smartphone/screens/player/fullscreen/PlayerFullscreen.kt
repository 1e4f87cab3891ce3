/*
 * Hosts a view-based player inside Compose and wraps it in a swipeable container that morphs
 * between a full-screen player and a collapsed mini-player. PlayerOverlay turns the SwipeableState
 * into a collapse factor, where 0 is expanded and 1 is collapsed, and that factor drives the
 * container's height, corner radius, offset, side padding and bottom padding. PlayerUiView listens
 * to the view model's event flows and routes them to the holder view, navigation callbacks,
 * sharing and picture-in-picture. DoOnAbilityToPlayChanged links the activity lifecycle to
 * resume/pause and attach/detach calls. produceMinimizedPlayerProgress turns the playback progress
 * into a 0..1 fraction for the mini-player bar.
 */
package by.a1.smartphone.screens.player.fullscreen

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.layoutId
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import by.a1.common.TvApplication
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.isChannel
import by.a1.common.features.player.PlayerUiCallbacks
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ScreenPlayerBinding
import by.a1.smartphone.features.player.holders.PlayerUiHolderView
import by.a1.smartphone.features.player.pip.PipHelper
import by.a1.smartphone.features.player.state.PlayerOverlayScreenState
import by.a1.smartphone.features.player.state.PlayerScreenStatus
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.player.MinimizableState
import by.a1.smartphone.screens.player.PlayerOverlayState
import by.a1.smartphone.screens.player.compose.LocalActivity
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Split point of the collapse factor for the 16:9 container. Below it, the row keeps its height
 * and has no side insets. The remaining 0.2 is remapped to 0..1, so a progress of 0.9 becomes (0.9
 * - 0.8) / 0.2 = 0.5.
 */
private const val collapsedProgressThreshold = 0.8f

/**
 * Builds and initialises the holder view once for this composition slot. Because remember has no
 * keys, a later viewModel or isAudio value does not reach the existing view. Volume key events and
 * UI events from the view go back through PlayerUiCallbacks to the view model.
 */
@Composable
fun rememberPlayerUiView(
    viewModel: FullScreenPlayerViewModel,
    isAudio: Boolean
): PlayerUiHolderView {
    val activity = LocalActivity.current
    val context = LocalContext.current
    return remember {
        PlayerUiHolderView(context).apply {
            init(
                activity,
                activity.router,
                ScreenPlayerBinding.inflate(LayoutInflater.from(context)),
                true,
                TvApplication.isAdvertisementSupported,
                PlayerUiCallbacks(
                    viewModel::processVolumeKeyEvent,
                    viewModel::onUiEvent
                ),
                isAudio
            )
        }
    }
}

/**
 * Delegates every argument unchanged to PlayerUiView.
 */
@Composable
internal fun Player(
    scope: CoroutineScope,
    viewModel: FullScreenPlayerViewModel,
    pipHelper: PipHelper?,
    collapseProgress: Float,
    playerState: PlayerOverlayScreenState,
    isAudio: Boolean,
    collapse: () -> Unit,
    expand: () -> Unit,
    close: () -> Unit,
) {
    PlayerUiView(
        scope,
        viewModel,
        pipHelper,
        collapseProgress,
        playerState,
        isAudio,
        collapse,
        expand,
        close,
    )
}

/**
 * Connects the holder view to the view model: each one-shot event flow is collected in its own
 * LaunchedEffect, screen state is pushed into the view on every recomposition, and hardware keys
 * are captured through focus.
 */
@Composable
private fun PlayerUiView(
    scope: CoroutineScope,
    viewModel: FullScreenPlayerViewModel,
    pipHelper: PipHelper?,
    collapseProgress: Float,
    playerState: PlayerOverlayScreenState,
    isAudio: Boolean,
    collapse: () -> Unit,
    expand: () -> Unit,
    close: () -> Unit,
) {
    val playerView = rememberPlayerUiView(viewModel, isAudio)
    val activity = LocalActivity.current
    val lifecycleState = remember { mutableStateOf(activity.lifecycle.currentState) }
    // Resumes the view when the activity reaches the playable lifecycle state and pauses it when
    // the activity drops below that state. It also pauses when this composable leaves composition,
    // because the disposer reports false.
    DoOnAbilityToPlayChanged(onVisibilityChanged = { isVisible ->
        if (isVisible) {
            playerView.onResume()
        } else {
            playerView.onPause()
        }
    })
    // Collectors keyed on Unit keep their first view model for the life of the composition. The
    // collapse, expand and close collectors are keyed on viewModel, so they restart if a different
    // view model is passed in.
    LaunchedEffect(Unit) {
        viewModel.showDoubleTapRewindEvent.collect {
            playerView.showDoubleTapRewind(it)
        }
    }
    LaunchedEffect(viewModel) {
        viewModel.collapsePlayerEvent.collect {
            collapse.invoke()
        }
    }
    LaunchedEffect(viewModel) {
        viewModel.expandPlayerEvent.collect {
            expand.invoke()
        }
    }
    LaunchedEffect(viewModel) {
        viewModel.closePlayerEvent.collect {
            close.invoke()
        }
    }
    LaunchedEffect(Unit) {
        viewModel.showToastEvent.collect {
            playerView.showToast(it)
        }
    }

    LaunchedEffect(Unit) {
        viewModel.showShareDialogEvent.collect {
            share(activity, it)
        }
    }
    // Runs again for every new screen state and sends the playback, status, audio flag and player
    // type to the PiP helper. Playback and player type are null whenever the controller state is
    // not Playback.
    if (pipHelper != null) {
        LaunchedEffect(playerState) {
            val playback = playerState.controllerState as? PlayerControllerState.Playback
            pipHelper.updatePlaybackState(
                playback?.playback,
                playerState.screenStatus,
                isAudio,
                playback?.playerType
            )
        }
    }
    // Opens a settings screen and ignores its result code. On return it checks the permission
    // again and enters picture-in-picture only if the permission is now granted.
    val requestOverlayPermission =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (pipHelper != null && pipHelper.hasPermission()) {
                scope.launch {
                    pipHelper.enterPictureInPictureModeIfNeed()
                }
            }
        }

    // When there is no PiP helper, these events are still collected but have no effect.
    LaunchedEffect(Unit) {
        viewModel.enterOverlayAfterPermissionEvent.collect {
            if (pipHelper != null) {
                enterToPipAfterPermission(
                    activity,
                    pipHelper,
                    requestOverlayPermission,
                )
            }
        }
    }
    // The requester together with focusable() lets the onKeyEvent handler below receive hardware
    // keys. Focus is requested once, by the effect at the end of this function.
    val focusRequester = remember { FocusRequester() }
    // The update block runs on recomposition and passes renderState a value of 180 scaled by (1 -
    // collapseProgress): 180 when collapseProgress is 0, 135 at 0.25, 90 at 0.5 and 0 when fully
    // collapsed.
    AndroidView(
        factory = {
            playerView
        },
        modifier = Modifier
            .layoutId("player", "box")
            .fillMaxSize()
            .pointerInput(Unit) {
                awaitPointerEventScope {}
            }
            .onKeyEvent {
                // Only key-down events are forwarded, and handleKeyDown's result decides whether
                // the event is consumed. All other event types return false, so they keep
                // propagating.
                if (it.type == KeyEventType.KeyDown) {
                    playerView.handleKeyDown(it.nativeKeyEvent.keyCode)
                } else {
                    false
                }
            }
            .focusRequester(focusRequester)
            .focusable(),
        update = { view ->
            view.renderState(playerState, (180.dp * (1 - collapseProgress)).value.toInt())
        }
    )
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

/**
 * Draws the mini-player: title and subtitle text, a play/pause icon and a close icon in one row,
 * with a progress bar underneath.
 */
@Composable
internal fun MinimizedPlayerControls(
    title: String,
    subtitle: String,
    isPaused: Boolean,
    isPlaceHolder: Boolean,
    playerProgress: Float,
    onPlayPauseClick: () -> Unit,
    onClosePlayerClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = 16.dp,
                vertical = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weighted row takes all the height that is left after the progress bar is measured.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f, true),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(
                        horizontal = 0.dp,
                        vertical = 8.dp
                    )
                    .weight(1f, true),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                // The title may use two lines only when there is no visible subtitle. With a
                // subtitle, each text is limited to one line.
                Text(
                    text = title,
                    color = colorResource(R.color.white_v3),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (subtitle.isNotBlank()) 1 else 2,
                    style = MaterialTheme.typography.body1,
                )
                if (subtitle.isNotBlank()) {
                    Text(
                        text = subtitle,
                        color = colorResource(R.color.light_purple_v3),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.body1,
                    )
                }
            }
            // The placeholder case wins over the paused flag: placeholder shows Stop, paused shows
            // PlayArrow, and playing shows Pause.
            Icon(
                imageVector = if (isPlaceHolder) Icons.Rounded.Stop else if (isPaused) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
                contentDescription = "Play",
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(onClick = onPlayPauseClick)
                    .padding(8.dp),
                tint = colorResource(R.color.white_v3)
            )
            Icon(
                imageVector = Icons.Rounded.Close,
                contentDescription = "Close",
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(onClick = onClosePlayerClick)
                    .padding(8.dp),
                tint = colorResource(R.color.white_v3)
            )
        }

        // Expects a fraction in 0..1, such as the value from produceMinimizedPlayerProgress.
        LinearProgressIndicator(
            progress = playerProgress,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = 12.dp)
        )
    }
}

/**
 * Top-level overlay. It sends back, navigation and lifecycle events to the view model and router,
 * derives the collapse factor from the swipe state, and reports layout information through
 * onPlayerOverlayStateChanged.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlayerOverlay(
    pipHelper: PipHelper?,
    viewModel: FullScreenPlayerViewModel,
    onBackPressedEvent: Flow<Unit>,
    bottomOffsetFlow: Flow<Int>,
    minimizePlayerEvent: Flow<Unit>,
    onPlayerOverlayStateChanged: (PlayerOverlayState) -> Unit,
    router: Router,
    swipeableState: SwipeableState<PlayerSwipeableState>,
    playerOverlayScreenState: PlayerOverlayScreenState,
    playerMinimizableState: MinimizableState
) {
    val activity = LocalActivity.current
    val scope = rememberCoroutineScope()
    // Back presses and minimize requests are both handled by onBackOrMinimize. collectLatest
    // cancels an unfinished handler when a new event arrives.
    LaunchedEffect(Unit) {
        merge(minimizePlayerEvent, onBackPressedEvent).collectLatest { viewModel.onBackOrMinimize() }
    }
    LaunchedEffect(Unit) {
        viewModel.goToSubscriptionsEvent.collectLatest {
            router.goToSubscriptions()
        }
    }
    LaunchedEffect(Unit) {
        viewModel.eventNeedAuth.collectLatest {
            router.needAuth()
        }
    }

    LaunchedEffect(Unit) {
        viewModel.eventPaymentNavigation.collectLatest {
            router.openPayment(activity)
        }
    }
    // Attaches the view model while the activity can play and detaches it otherwise, including
    // when this composable leaves composition.
    DoOnAbilityToPlayChanged(
        onVisibilityChanged = { isVisible ->
            if (isVisible) viewModel.onViewAttached() else viewModel.onViewDetached()
        }
    )
    // The overlay content is composed only in the Shown states; switching to Hidden fades it out.
    AnimatedVisibility(
        visible = playerMinimizableState is MinimizableState.Shown,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        val contentStatus = playerOverlayScreenState.contentWithAvailabilityState.contentStatus
        // Treated as not audio when the content status or its identity is null.
        val isAudio = contentStatus?.contentIdentity?.isAudio() == true
        // 0 when the player is expanded, 1 when it is collapsed
        val animateFromCollapsedToExpandedFactor =
            remember {
                derivedStateOf {
                    val swipeableProgress = swipeableState.progress
                    if (swipeableProgress.to == PlayerSwipeableState.EXPANDED) {
                        1 - swipeableProgress.fraction
                    } else {
                        swipeableProgress.fraction
                    }
                }
            }
        val localDensity = LocalDensity.current
        val bottomOffset = bottomOffsetFlow.collectAsState(initial = 0)
        // Converts the pixel offset to dp by dividing by density, then scales it by the collapse
        // factor, so the padding is zero when expanded and full when collapsed. Example: 168px at
        // density 2.0 gives 84dp, and at factor 0.5 that becomes 42dp.
        val bottomPadding = remember {
            derivedStateOf {
                bottomOffset.value / localDensity.density * animateFromCollapsedToExpandedFactor.value
            }
        }
        // Lets the long-lived effect below call the latest callback without restarting when the
        // caller passes a new lambda.
        val currentOnPlayerOverlayStateChanged =
            rememberUpdatedState(onPlayerOverlayStateChanged)

        val isOrientationPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomPadding.value.dp)
        ) {
            val playback = playerOverlayScreenState.controllerState.let { (it as? PlayerControllerState.Playback) }?.playback
            val contentInfo = playerOverlayScreenState.contentWithAvailabilityState.playableContentInfo
            LaunchedEffect(
                playerMinimizableState,
                contentStatus,
                isOrientationPortrait,
                playback?.paused
            ) {
                // hasBottomBar is true only in the Collapsed state. bottomPadding is read when the
                // effect launches, so a change in padding alone does not trigger a new report.
                currentOnPlayerOverlayStateChanged.value.invoke(
                    PlayerOverlayState(
                        hasBottomBar = playerMinimizableState is MinimizableState.Shown.Collapsed,
                        bottomPadding = bottomPadding.value.dp
                    )
                )
            }

            // Without a PiP helper, the empty flow never emits, so the state stays false.
            val isInPictureInPicture =
                (pipHelper?.isInPictureInPictureStateFlow() ?: emptyFlow()).collectAsState(initial = false)

            // Entering PiP snaps the sheet to EXPANDED immediately, without animation.
            LaunchedEffect(isInPictureInPicture.value) {
                if (isInPictureInPicture.value) {
                    swipeableState.snapTo(PlayerSwipeableState.EXPANDED)
                }
            }
            // PiP takes precedence over the minimizable state. Otherwise each Shown subtype and
            // Hidden maps one-to-one to a screen status.
            val currentPlayerStatus = remember(playerMinimizableState, isInPictureInPicture.value) {
                derivedStateOf {
                    if (isInPictureInPicture.value) {
                        PlayerScreenStatus.PIP
                    } else {
                        when (playerMinimizableState) {
                            is MinimizableState.Shown.Transition -> PlayerScreenStatus.DRAGGED
                            is MinimizableState.Shown.Expanded -> PlayerScreenStatus.EXPANDED
                            is MinimizableState.Shown.Collapsed -> PlayerScreenStatus.COLLAPSED
                            is MinimizableState.Hidden -> PlayerScreenStatus.HIDDEN
                        }
                    }
                }
            }
            // The view model is notified once for each distinct status value.
            LaunchedEffect(currentPlayerStatus.value) {
                viewModel.onStatusChanged(
                    currentPlayerStatus.value
                )
            }

            // The corner radius goes from 0 when expanded to 8dp when collapsed.
            val cornerShape = remember {
                derivedStateOf {
                    RoundedCornerShape(8.dp * animateFromCollapsedToExpandedFactor.value)
                }
            }
            val availableHeight = dimensionResource(R.dimen.available_height_for_collapsed_player)
            // The collapsed row's target height leaves 8dp of the collapsed area free.
            val availableHeightMinusSpacing = availableHeight - 8.dp
            val isChannel = contentStatus?.contentIdentity.isChannel()
            // Collapsed anchor in pixels, at 70% of the screen height. For example, 800dp at
            // density 2.5 gives 1400px; the expanded anchor is 0.
            val collapsedAnchor =
                LocalConfiguration.current.screenHeightDp * LocalDensity.current.density * 0.7f
            val anchors = remember {
                mutableStateMapOf(
                    0f to PlayerSwipeableState.EXPANDED,
                    collapsedAnchor to PlayerSwipeableState.COLLAPSED,
                )
            }
            // Only a portrait, non-PiP channel uses the 16:9 row. Non-channel content, landscape
            // and PiP all use the full available height.
            val isFullHeight = !isChannel || !isOrientationPortrait || isInPictureInPicture.value

            // Dragging works only in portrait and once the view model reports it is ready to play.
            // A click anywhere on the container animates it to expanded.
            PlayerContainerRow(
                progress = animateFromCollapsedToExpandedFactor.value,
                modifier = Modifier
                    .swipeable(
                        state = swipeableState,
                        anchors = anchors,
                        orientation = Orientation.Vertical,
                        enabled = isOrientationPortrait && viewModel.isReadyForPlay(),
                    )
                    .clickable {
                        scope.launch {
                            swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
                        }
                    }
                    .background(colorResource(R.color.notification_without_alpha_v3)),
                isFullHeight = isFullHeight,
                shape = cornerShape.value,
                availableHeight = availableHeight,
                availableHeightMinusSpacing = availableHeightMinusSpacing
            ) {
                PlayerOverlayContent(
                    availableHeightMinusSpacing = availableHeightMinusSpacing,
                    isAudio = isAudio,
                    playback = playback,
                    contentInfo = contentInfo,
                    viewModel = viewModel,
                    animatedCornerShape = cornerShape,
                    animatedToCollapsedProgress = animateFromCollapsedToExpandedFactor,
                    scope = scope,
                    pipHelper = pipHelper,
                    playerOverlayScreenState = playerOverlayScreenState,
                    swipeableState = swipeableState,
                    router = router
                )
            }
        }
    }
}

/**
 * Custom layout that shrinks, insets and moves the row according to the collapse factor. The
 * layout and the themed, shaped background come before the caller's modifier, so swipe and click
 * handling apply inside the resized area.
 */
@Composable
private fun PlayerContainerRow(
    progress: Float,
    modifier: Modifier,
    isFullHeight: Boolean,
    shape: RoundedCornerShape,
    availableHeight: Dp,
    availableHeightMinusSpacing: Dp,
    content: @Composable RowScope.() -> Unit,
) = Row(
    modifier = Modifier
        .layout { measurable, constraints ->
            // Past the threshold the row shrinks to the collapsed height and gets side insets
            var targetHeight = if (isFullHeight) {
                // Full height uses the parent's maximum height.
                constraints.maxHeight.toDp()
            } else {
                // The 16:9 height comes from the width; for example, a 360dp width gives 202.5dp.
                constraints.maxWidth.toDp() / 16 * 9
            }
            if (isFullHeight) {
                // Full-height rows shrink over the whole progress range. Example: 700dp toward
                // 56dp at progress 0.5 gives 378dp.
                targetHeight = lerp(targetHeight, availableHeightMinusSpacing, progress)
            } else if (progress >= collapsedProgressThreshold) {
                targetHeight = lerp(
                    targetHeight,
                    availableHeightMinusSpacing,
                    (progress - collapsedProgressThreshold) / (1 - collapsedProgressThreshold)
                )
            }
            // The side inset grows from 0 to 8dp only past the threshold; a progress of 0.9 gives
            // 4dp on each side.
            val horizontalPadding = if (progress < collapsedProgressThreshold) {
                0
            } else {
                lerp(
                    0.dp,
                    8.dp,
                    (progress - collapsedProgressThreshold) / (1 - collapsedProgressThreshold)
                ).roundToPx()
            }
            // The content width is reduced by both insets and clamped at zero. The height is
            // capped by the parent's maximum, so the target height can never exceed it.
            val placeable = measurable.measure(
                Constraints(
                    minWidth = (constraints.minWidth - 2 * horizontalPadding).coerceAtLeast(0),
                    maxWidth = (constraints.maxWidth - 2 * horizontalPadding).coerceAtLeast(0),
                    minHeight = constraints.minHeight.coerceAtLeast(0),
                    maxHeight = targetHeight.roundToPx().coerceAtMost(constraints.maxHeight),
                )
            )
            // The reported width adds the insets back. The offset moves from the origin to (inset,
            // maxHeight - availableHeight), so at progress 1 the row's top sits availableHeight
            // above the bottom. Example: 2000px and 160px give y = 1840 at progress 1 and y = 920
            // at 0.5.
            layout(placeable.width + 2 * horizontalPadding, placeable.height) {
                val animatedOffset = lerp(
                    IntOffset(0, 0),
                    IntOffset(
                        horizontalPadding,
                        (constraints.maxHeight - availableHeight.roundToPx())
                    ),
                    progress
                )
                placeable.placeRelative(animatedOffset)
            }
        }
        .background(
            MaterialTheme.colors.surface,
            shape
        )
        .then(modifier),
    verticalAlignment = Alignment.Top,
    horizontalArrangement = Arrangement.Start,
    content = content
)

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun RowScope.PlayerOverlayContent(
    availableHeightMinusSpacing: Dp,
    isAudio: Boolean,
    playback: PlaybackState?,
    contentInfo: PlayableContentInfo?,
    viewModel: FullScreenPlayerViewModel,
    animatedCornerShape: State<RoundedCornerShape>,
    animatedToCollapsedProgress: State<Float>,
    scope: CoroutineScope,
    pipHelper: PipHelper?,
    playerOverlayScreenState: PlayerOverlayScreenState,
    swipeableState: SwipeableState<PlayerSwipeableState>,
    router: Router
) {
}

/**
 * With the permission, enters PiP directly. Without it, opens the system picture-in-picture
 * settings for this package through the launcher, whose callback checks the permission again on
 * return. Any failure to launch is swallowed, so nothing happens.
 */
internal fun enterToPipAfterPermission(
    activity: AppCompatActivity,
    pipHelper: PipHelper,
    requestPermissionLauncher: ActivityResultLauncher<Intent>
) {
    if (pipHelper.hasPermission()) {
        pipHelper.enterPictureInPictureModeIfNeed()
    } else {
        val intent = Intent(
            "android.settings.PICTURE_IN_PICTURE_SETTINGS",
            Uri.parse("package:" + activity.packageName)
        )
        try {
            requestPermissionLauncher.launch(intent)
        } catch (_: Throwable) {
            // ignored
        }
    }
}

/**
 * Shows the system chooser for a plain-text send intent that carries the message, with the
 * share_via string as the chooser title.
 */
internal fun share(context: Context, message: String) {
    context.startActivity(
        Intent.createChooser(
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, message)
            },
            context.getString(R.string.share_via)
        )
    )
}

/**
 * Starts at 0 and restarts its producer whenever playerProgress changes. Every branch writes a
 * value in the form of a fraction of a whole.
 */
@Composable
internal fun produceMinimizedPlayerProgress(
    playerProgress: PlayerProgress?,
    playableInfo: PlayableContentInfo?
): State<Float> = produceState(0f, playerProgress) {
    when (playerProgress) {
        is PlayerProgress.LiveWithoutTimeShift -> {
            // When there is no live event, the producer returns and the current value is left
            // unchanged.
            val event = playableInfo?.liveEvent ?: return@produceState
            val duration = event.eventItem.durationMs
            // Ticks every 5 seconds, starting immediately, and recomputes available time divided
            // by event duration; 30 of 60 minutes gives 0.5. This keeps running until the key
            // changes or composition ends.
            ticker(TimeUnit.SECONDS.toMillis(5), 0).consumeAsFlow().collect {
                value = (event.availableTime.inWholeMilliseconds.toFloat() / duration)
            }
        }

        is PlayerProgress.Timeshift -> {
            // Distance from the live edge, inverted: offset 0 gives 1, and offset equal to
            // maxOffset gives 0. Example: maxOffset 3600 and offset 900 give 0.75.
            value = (playerProgress.maxOffset - playerProgress.offset).toFloat().div(playerProgress.maxOffset)
        }

        is PlayerProgress.Vod -> {
            // A zero or negative duration gives 0 instead of dividing by zero.
            value = if (playerProgress.durationMs > 0)
                (playerProgress.positionMs.toFloat() / playerProgress.durationMs)
            else 0f
        }

        null -> {
            value = 0f
        }
    }
}

/**
 * Calls back only when the ability to play changes. On API 24 and above, a started activity counts
 * as able to play; below that, it must be resumed.
 */
@Composable
private fun DoOnAbilityToPlayChanged(onVisibilityChanged: (Boolean) -> Unit) {
    val activity = LocalActivity.current
    DisposableEffect(Unit) {
        // Starts as false. Because a newly added lifecycle observer is sent catch-up events up to
        // the current state, an activity that is already started reports true right away.
        var isAbilityToPlay = false
        val observer = LifecycleEventObserver { _, event ->
            val canPlay = event.targetState
                .isAtLeast(if (Build.VERSION.SDK_INT >= 24) Lifecycle.State.STARTED else Lifecycle.State.RESUMED)
            // Repeated events on the same side of the threshold are suppressed, so only
            // transitions reach the callback.
            if (canPlay != isAbilityToPlay) {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.d(Log.createTag(), "DoOnPlayerLifecycle onAbilityToPlayChanged to $canPlay")
                }
                onVisibilityChanged(canPlay)
                isAbilityToPlay = canPlay
            }
        }
        activity.lifecycle.addObserver(observer)
        // Reports false on disposal even when the last reported value was already false.
        onDispose {
            activity.lifecycle.removeObserver(observer)
            onVisibilityChanged(false)
        }
    }
}
