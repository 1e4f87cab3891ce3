package by.a1.smartphone.screens.playerNew.components

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import androidx.media3.common.Player
import by.a1.common.content.PlayableContent
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.R
import by.a1.smartphone.features.player.timer.SleepTimerStatus
import by.a1.smartphone.features.player.timer.TimerInfo
import by.a1.smartphone.screens.playerNew.components.gesture.PlayerGestureCallbacks
import by.a1.smartphone.screens.playerNew.components.model.PlayerContent
import by.a1.smartphone.screens.playerNew.components.options.PlayerOptionsBuilder
import by.a1.smartphone.screens.playerNew.components.options.PlayerOptionsIntegration
import by.a1.smartphone.screens.playerNew.components.options.PlayerOptionsManager
import by.a1.smartphone.screens.playerNew.components.options.SpeedInfo
import by.a1.smartphone.screens.playerNew.components.options.SubtitleInfo
import by.a1.smartphone.screens.playerNew.components.options.TimerOption
import by.a1.smartphone.screens.playerNew.components.options.buildQualityInfos
import by.a1.smartphone.screens.playerNew.components.options.speedLabel
import by.a1.smartphone.screens.playerNew.components.overlay.DoubleTapRewindOverlay
import by.a1.smartphone.screens.playerNew.orientation.OrientationLockKey
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationController
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationMode
import by.a1.smartphone.screens.playerNew.state.PlayerUiAction
import by.a1.smartphone.screens.playerNew.state.RewindHint
import java.util.Locale

/**
 * The full player: video surface with its gestures, the portrait or landscape controls overlay,
 * the volume, brightness and double-tap hints, the options sheet, the screen lock and the
 * landscape tutorial. Playback actions go to [onEvent]; orientation requests go to
 * [orientationController]; the scale mode lives here. The settings button opens the options sheet
 * (quality, speed, subtitles, lock, picture-in-picture, sleep timer, share, favourites, home
 * screen).
 */
@Composable
fun ResponsivePlayerScreen(
    player: Player?,
    mediaState: MediaPlayerState,
    content: PlayerContent,
    orientationController: PlayerOrientationController,
    isLocked: Boolean,
    sleepTimerStatus: SleepTimerStatus,
    sleepTimerOptions: List<TimerInfo>,
    onSleepTimerSelected: (Int) -> Unit,
    onEvent: (PlayerUiAction) -> Unit,
    isScreenSharingEnabled: Boolean,
    isScreenSharingConnected: Boolean,
    isFavorite: Boolean,
    onAddToFavorites: () -> Unit,
    onRemoveFromFavorites: () -> Unit,
    volumeOverlay: Float?,
    brightnessOverlay: Float?,
    rewindAnimation: RewindHint?,
    isInPipMode: Boolean,
    isRelatedContentExpanded: Boolean,
    relatedPanelHeight: Dp,
    onControlsVisibilityChanged: (Boolean) -> Unit,
    isRelatedPanelExpanded: Boolean,
    showTutorial: Boolean,
    onTutorialDismissed: () -> Unit,
    autoQualityMode: Boolean,
    enableImmersiveTaps: Boolean,
    showLockedKeepAwakeOverlay: Boolean,
    onPlayerBoundsChanged: ((Rect) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val isChannel = content.contentType == PlayableContent.Type.CHANNEL
    var controlsVisible by remember { mutableStateOf(true) }
    var scaleMode by rememberSaveable { mutableStateOf(VideoScaleMode.FIT) }
    val nextScaleMode = VideoScaleMode.entries[(scaleMode.ordinal + 1) % VideoScaleMode.entries.size]

    // The view model keeps its landscape-only gestures and the tutorial in step with this.
    LaunchedEffect(isLandscape) { onEvent(PlayerUiAction.OrientationChanged(isLandscape)) }
    LaunchedEffect(controlsVisible) { onControlsVisibilityChanged(controlsVisible) }
    // A locked screen keeps the orientation it was locked in.
    LaunchedEffect(isLocked, isLandscape) {
        orientationController.setOverride(
            OrientationLockKey.ScreenLock,
            when {
                !isLocked -> null
                isLandscape -> PlayerOrientationMode.SensorLandscape
                else -> PlayerOrientationMode.Portrait
            },
        )
    }
    DisposableEffect(orientationController) { OrientationLockDisposable(orientationController) }

    val context = LocalContext.current
    val optionsManager = remember(context) { PlayerOptionsManager(context) }
    val showOptions by rememberUpdatedState {
        optionsManager.showPlayerOptions(
            context = context,
            player = player,
            mediaState = mediaState,
            content = content,
            isLocked = isLocked,
            isFavorite = isFavorite,
            autoQualityMode = autoQualityMode,
            sleepTimerStatus = sleepTimerStatus,
            sleepTimerOptions = sleepTimerOptions,
            onSleepTimerSelected = onSleepTimerSelected,
            onAddToFavorites = onAddToFavorites,
            onRemoveFromFavorites = onRemoveFromFavorites,
            onEvent = onEvent,
        )
    }

    val onControlsAction: (PlayerControlAction) -> Unit = remember(onEvent, isLandscape, nextScaleMode) {
        { action ->
            when (action) {
                PlayerControlAction.PlayPause -> onEvent(PlayerUiAction.PlayPause)
                PlayerControlAction.SeekBack, PlayerControlAction.Rewind10 -> onEvent(PlayerUiAction.SeekBack)
                PlayerControlAction.SeekForward, PlayerControlAction.Forward10 -> onEvent(PlayerUiAction.SeekForward)
                PlayerControlAction.Next -> onEvent(PlayerUiAction.Next)
                PlayerControlAction.Previous -> onEvent(PlayerUiAction.Previous)
                PlayerControlAction.Minimize -> onEvent(PlayerUiAction.Minimize)
                PlayerControlAction.Close -> onEvent(PlayerUiAction.Close)
                PlayerControlAction.Share -> onEvent(PlayerUiAction.Share)
                PlayerControlAction.Cast -> onEvent(PlayerUiAction.Cast)
                is PlayerControlAction.Seek -> onEvent(PlayerUiAction.Seek(action.position))
                is PlayerControlAction.EpisodeClick -> onEvent(PlayerUiAction.EpisodeClick(action.episode))
                PlayerControlAction.ToggleOrientation -> orientationController.setOverride(
                    OrientationLockKey.Manual,
                    if (isLandscape) PlayerOrientationMode.Portrait else PlayerOrientationMode.SensorLandscape,
                )
                PlayerControlAction.ToggleScaleMode -> scaleMode = nextScaleMode
                PlayerControlAction.ShowSettings -> showOptions()
                PlayerControlAction.ToggleSeriesExpanded -> Unit
            }
        }
    }

    val gestureCallbacks = remember(isLocked, enableImmersiveTaps, onEvent) {
        if (isLocked) {
            PlayerGestureCallbacks(onSingleTap = { onEvent(PlayerUiAction.ShowUnlockHint) })
        } else {
            PlayerGestureCallbacks(
                onSingleTap = {
                    if (enableImmersiveTaps) controlsVisible = !controlsVisible
                    onEvent(PlayerUiAction.SingleTap)
                },
                onDoubleTap = { isLeft, x, y -> onEvent(PlayerUiAction.DoubleTap(isLeft, x, y)) },
                onVerticalScroll = { isLeft, delta -> onEvent(PlayerUiAction.VerticalScroll(isLeft, delta)) },
            )
        }
    }

    Box(
        modifier = modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        PlayerSurface(
            player = player,
            mode = scaleMode,
            showLoading = mediaState.isBuffering,
            onBoundsChanged = onPlayerBoundsChanged,
            callbacks = gestureCallbacks,
            verticalGesturesEnabled = isLandscape,
        )

        val showControls = controlsVisible && !isLocked && !(showTutorial && isLandscape)
        val isLive = if (isChannel) true else null
        if (isLandscape) {
            AnimatedVisibility(visible = showControls, enter = fadeIn(), exit = fadeOut()) {
                with(
                    LandscapePlayerLayoutContent(
                        content = content,
                        onControlsAction = onControlsAction,
                        showScreenSharingIcon = isScreenSharingEnabled,
                        isScreenSharingConnected = isScreenSharingConnected,
                        nextScaleMode = nextScaleMode,
                        isRelatedPanelExpanded = isRelatedPanelExpanded || isRelatedContentExpanded,
                        mediaPlayerState = mediaState,
                        hideProgressBar = isInPipMode,
                        bottomPadding = relatedPanelHeight.value,
                        isLive = isLive,
                    ),
                ) { Content() }
            }
        } else {
            AnimatedVisibility(visible = showControls, enter = fadeIn(), exit = fadeOut()) {
                with(
                    PortraitPlayerLayoutAnimatedContent(
                        isChannelContent = isChannel,
                        isInPip = isInPipMode,
                        content = content,
                        onControlsAction = onControlsAction,
                        showScreenSharingIcon = isScreenSharingEnabled,
                        isScreenSharingConnected = isScreenSharingConnected,
                        mediaPlayerState = mediaState,
                        hideProgressBar = isInPipMode,
                        isLive = isLive,
                    ),
                ) { Content() }
            }
        }

        AnimatedVisibility(
            visible = brightnessOverlay != null,
            modifier = Modifier.align(Alignment.CenterStart).fillMaxHeight(),
        ) { with(ResponsivePlayerBrightnessOverlayContent(brightnessOverlay)) { Content() } }
        AnimatedVisibility(
            visible = volumeOverlay != null,
            modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
        ) { with(ResponsivePlayerVolumeOverlayContent(volumeOverlay)) { Content() } }
        DoubleTapRewindOverlay(state = rewindAnimation, modifier = Modifier.fillMaxSize())

        if (isLocked || showLockedKeepAwakeOverlay) {
            LockedKeepAwakeOverlay(
                isLocked = isLocked,
                onTap = { onEvent(PlayerUiAction.ShowUnlockHint) },
                onUnlock = { onEvent(PlayerUiAction.UnlockScreen) },
            )
        }

        if (showTutorial && isLandscape && !isLocked) {
            TutorialOverlay(onDismiss = onTutorialDismissed)
        }

        PlayerOptionsIntegration(optionsManager = optionsManager)
    }
}

/**
 * Opens the options sheet on the player's current state: quality from the player's video tracks
 * (or auto), the speeds that have labels, the subtitle languages of its text tracks (or off), the
 * sleep timers with the running one (or the zero "off" entry) selected. Actions that leave the
 * sheet close it first.
 */
private fun PlayerOptionsManager.showPlayerOptions(
    context: Context,
    player: Player?,
    mediaState: MediaPlayerState,
    content: PlayerContent,
    isLocked: Boolean,
    isFavorite: Boolean,
    autoQualityMode: Boolean,
    sleepTimerStatus: SleepTimerStatus,
    sleepTimerOptions: List<TimerInfo>,
    onSleepTimerSelected: (Int) -> Unit,
    onAddToFavorites: () -> Unit,
    onRemoveFromFavorites: () -> Unit,
    onEvent: (PlayerUiAction) -> Unit,
) {
    val isChannel = content.contentType == PlayableContent.Type.CHANNEL
    val qualityData = buildQualityInfos(player, autoQualityMode, context.getString(R.string.quality_auto))
    val textLanguages = player?.currentTracks?.groups.orEmpty()
        .filter { it.type == C.TRACK_TYPE_TEXT }
        .flatMap { group -> (0 until group.length).map { group.getTrackFormat(it).language to group.isTrackSelected(it) } }
        .mapNotNull { (language, selected) -> language?.let { it to selected } }
        .distinctBy { it.first }
    val subtitles = listOf(SubtitleInfo("off", context.getString(R.string.subtitles_off), textLanguages.none { it.second })) +
        textLanguages.map { (language, selected) -> SubtitleInfo(language, Locale.forLanguageTag(language).displayLanguage, selected) }
    val runningTimer = (sleepTimerStatus as? SleepTimerStatus.Running)?.activeTimer
    val speeds = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
    showMainOptions(
        PlayerOptionsBuilder.PlayerOptionsConfig(
            hasMultipleQuality = qualityData.qualities.size > 1,
            currentQuality = if (autoQualityMode) qualityData.autoQuality?.name else qualityData.qualities.firstOrNull { it.isSelected }?.name,
            hasSubtitles = textLanguages.isNotEmpty(),
            currentSubtitle = subtitles.firstOrNull { it.isSelected }?.name,
            currentSpeed = speedLabel(mediaState.playbackSpeed),
            isLiveContent = isChannel,
            isFavorite = isFavorite,
            canAddToHomeScreen = isChannel,
            canShare = !content.shareMessage.isNullOrBlank(),
            timerText = runningTimer?.name,
            isOverlaySupported = context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE),
            isScreenLocked = isLocked,
        ),
        PlayerOptionsBuilder.PlayerOptionsCallbacks(
            onQualityClick = {
                showQualityOptions(qualityData.qualities, qualityData.autoQuality) { onEvent(PlayerUiAction.QualityChange(it)) }
            },
            onSpeedClick = {
                showSpeedOptions(speeds.map { SpeedInfo(speedLabel(it), it, it == mediaState.playbackSpeed) }) {
                    onEvent(PlayerUiAction.SpeedChange(it))
                }
            },
            onSubtitlesClick = { showSubtitleOptions(subtitles) { onEvent(PlayerUiAction.SubtitleChange(it)) } },
            onLockScreen = {
                hideOptions()
                onEvent(PlayerUiAction.LockScreen)
            },
            onOverlayMode = {
                hideOptions()
                onEvent(PlayerUiAction.EnterPip)
            },
            onTimerClick = {
                val timers = sleepTimerOptions.map { timer ->
                    TimerOption(
                        name = timer.name,
                        durationMinutes = timer.durationSec / 60,
                        isSelected = if (runningTimer == null) timer.hasZeroDuration() else timer == runningTimer,
                    )
                }
                showTimerOptions(timers, onSleepTimerSelected)
            },
            onShareClick = {
                hideOptions()
                onEvent(PlayerUiAction.ShareContent(content.shareMessage.orEmpty()))
            },
            onFavoriteAdd = {
                hideOptions()
                onAddToFavorites()
            },
            onFavoriteRemove = {
                hideOptions()
                onRemoveFromFavorites()
            },
            onAddToHomeScreen = {
                hideOptions()
                onEvent(PlayerUiAction.AddToHomeScreen)
            },
        ),
    )
}

/**
 * Keeps the screen on while shown. When the player is locked it takes every tap (each one asks
 * for the unlock hint) and offers the unlock button.
 */
@Composable
private fun LockedKeepAwakeOverlay(isLocked: Boolean, onTap: () -> Unit, onUnlock: () -> Unit) {
    val view = LocalView.current
    DisposableEffect(view) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }
    if (isLocked) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(onTap) {
                    awaitEachGesture {
                        awaitTapGesture()
                        onTap()
                    }
                },
        ) {
            TextButton(
                onClick = onUnlock,
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp),
            ) {
                Text(text = stringResource(R.string.unlock), color = Color.White)
            }
        }
    }
}

/**
 * The landscape gesture hints, shown over a scrim until the user confirms them.
 */
@Composable
private fun TutorialOverlay(onDismiss: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.player_tutorial),
                color = Color.White,
                style = MaterialTheme.typography.body1,
                textAlign = TextAlign.Center,
            )
            Button(onClick = onDismiss, content = gotItText)
        }
    }
}
