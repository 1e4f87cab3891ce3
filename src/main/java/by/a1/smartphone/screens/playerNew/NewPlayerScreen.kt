/*
 * Shows the player screen for the view model's current UI state: a full-screen spinner while
 * loading, an error overlay with a retry button on failure, or the full player on success. On
 * success a Box stacks the responsive player, an accessibility overlay for watch availability and,
 * in landscape outside picture-in-picture, a draggable related-content panel along the bottom. The
 * player and the panel are linked through two local states: the panel's expand or collapse updates
 * a flag passed back to the player, and the player's controls visibility decides whether the panel
 * can be dragged. User actions from each part go to view model methods.
 */
package by.a1.smartphone.screens.playerNew

import android.content.res.Configuration
import android.graphics.Rect
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.player.related.RelatedContentState
import by.a1.smartphone.R
import by.a1.smartphone.screens.playerNew.components.DraggableRelatedContentPanel
import by.a1.smartphone.screens.playerNew.components.RelatedPanelState
import by.a1.smartphone.screens.playerNew.components.ResponsivePlayerScreen
import by.a1.smartphone.screens.playerNew.components.ImmersiveSystemBars
import by.a1.smartphone.screens.playerNew.components.overlay.AccessibilityOverlay
import by.a1.smartphone.screens.playerNew.components.pip.rememberIsInPipMode
import by.a1.smartphone.screens.playerNew.orientation.PlayerOrientationController
import by.a1.smartphone.screens.playerNew.state.PlayerError
import by.a1.smartphone.screens.playerNew.state.PlayerUiState

/**
 * Hides the system bars, then branches on the state. Many view model flows are collected only
 * inside the success branch, so they are gathered only while the player is shown.
 */
@Composable
fun NewPlayerScreen(
    viewModel: NewPlayerViewModel,
    orientationController: PlayerOrientationController,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    onPlayerBoundsChanged: ((Rect) -> Unit)? = null,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val isInPipMode = rememberIsInPipMode()

    val configuration = androidx.compose.ui.platform.LocalConfiguration.current
    // Keyed on the orientation value, so the landscape flag is recomputed only when the
    // orientation changes, not on every other configuration change.
    val isLandscape = androidx.compose.runtime.remember(configuration.orientation) {
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    // Bars are hidden only in landscape outside picture-in-picture. In portrait, or in a
    // picture-in-picture window, both stay visible.
    ImmersiveSystemBars(
        hideStatusBar = isLandscape && !isInPipMode,
        hideNavBar = isLandscape && !isInPipMode,
    )

    // The delegated uiState is copied into a local val because Kotlin cannot smart cast a
    // delegated property, and the branches need state.error and state.content.
    when (val state = uiState) {
        is PlayerUiState.Loading -> {
            LoadingState(modifier = modifier)
        }

        is PlayerUiState.Error -> {
            ErrorOverlay(
                error = state.error,
                onRetry = viewModel::retry,
                modifier = modifier,
            )
        }

        is PlayerUiState.Success -> {
            // The player instance comes straight from the view model rather than from the success
            // state, so a new success state does not replace it here.
            val player = viewModel.player
            val content = state.content
            val playableContentInfo by viewModel.playableContentInfo.collectAsStateWithLifecycle()
            val isScreenSharingEnabled by viewModel.isScreenSharingEnabled.collectAsStateWithLifecycle()
            val isScreenSharingConnected by viewModel.isScreenSharingConnected.collectAsStateWithLifecycle()
            val volumeOverlay by viewModel.volumeOverlay.collectAsStateWithLifecycle()
            val brightnessOverlay by viewModel.brightnessOverlay.collectAsStateWithLifecycle()
            val rewindAnimation by viewModel.rewindAnimation.collectAsStateWithLifecycle()
            val isFavorite by viewModel.isFavorite.collectAsStateWithLifecycle()
            val isScreenLocked by viewModel.isScreenLocked.collectAsStateWithLifecycle()
            val showTutorial by viewModel.showTutorial.collectAsStateWithLifecycle()
            val sleepTimerStatus by viewModel.sleepTimerStatus.collectAsStateWithLifecycle()
            // Remembered without a key, so the options are read once when the success branch
            // enters composition. Later changes to the view model's list are not picked up until
            // the branch is recreated.
            val sleepTimerOptions = androidx.compose.runtime.remember { viewModel.sleepTimerOptions }

            // Related content
            val relatedContentState by viewModel.relatedContentState.collectAsStateWithLifecycle()
            // Starts collapsed and is changed only by the panel's state callback. Because it is
            // remembered inside the success branch, leaving that branch (for example to Loading
            // after a retry) discards it, and it starts collapsed again.
            var isRelatedExpanded by androidx.compose.runtime.remember { mutableStateOf(false) }
            // Set by the player's controls visibility callback and used as the panel's draggable
            // flag, so the panel can be dragged only while the controls report themselves visible.
            // It starts true.
            var isPanelVisible by androidx.compose.runtime.remember { mutableStateOf(true) }

            // Quality state
            val autoQualityMode by viewModel.isAutoQualityMode.collectAsStateWithLifecycle()

            val mediaState = state.mediaState
            val watchAvailability = state.watchAvailability
            // The availability is passed to the overlay only if content is not ready to watch and
            // the app is not in picture-in-picture. An adult check or an age restriction is also
            // filtered out. For example, AdultCheckRequired or a null availability both give null,
            // and the overlay receives no state.
            val watchAvailabilityState = watchAvailability?.takeIf {
                !isReadyToWatch(it) &&
                    !isInPipMode &&
                    it !is WatchAvailabilityState.AdultCheckRequired &&
                    it !is WatchAvailabilityState.BlockedByAgeRestriction
            }

            // Space reserved for the related content panel, only when it is shown
            val relatedPanelHeight =
                if (relatedContentState is RelatedContentState.Content && isLandscape && !isInPipMode) 60.dp else 0.dp

            // Children draw in order, so the accessibility overlay sits above the player and the
            // related panel sits above both. The 60.dp reserved above uses the same condition as
            // the panel block below, so the player leaves room only when the panel is actually
            // drawn. The two conditions must change together.
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart,
            ) {
                // The same expanded flag is passed as both isRelatedContentExpanded and
                // isRelatedPanelExpanded. Immersive taps are turned off in picture-in-picture, and
                // the locked keep-awake overlay is turned on there instead.
                ResponsivePlayerScreen(
                    player = player,
                    mediaState = mediaState,
                    content = content,
                    orientationController = orientationController,
                    isLocked = isScreenLocked,
                    sleepTimerStatus = sleepTimerStatus,
                    sleepTimerOptions = sleepTimerOptions,
                    onSleepTimerSelected = viewModel::updateSleepTimer,
                    onEvent = viewModel::onAction,
                    isScreenSharingEnabled = isScreenSharingEnabled,
                    isScreenSharingConnected = isScreenSharingConnected,
                    isFavorite = isFavorite,
                    onAddToFavorites = viewModel::addToFavorites,
                    onRemoveFromFavorites = viewModel::removeFromFavorites,
                    volumeOverlay = volumeOverlay,
                    brightnessOverlay = brightnessOverlay,
                    rewindAnimation = rewindAnimation,
                    isInPipMode = isInPipMode,
                    isRelatedContentExpanded = isRelatedExpanded,
                    relatedPanelHeight = relatedPanelHeight,
                    onControlsVisibilityChanged = { isPanelVisible = it },
                    isRelatedPanelExpanded = isRelatedExpanded,
                    showTutorial = showTutorial,
                    onTutorialDismissed = viewModel::dismissTutorial,
                    autoQualityMode = autoQualityMode,
                    enableImmersiveTaps = !isInPipMode,
                    showLockedKeepAwakeOverlay = isInPipMode,
                    onPlayerBoundsChanged = onPlayerBoundsChanged,
                )

                // Filled to the whole Box and always marked active. Whether it shows anything
                // depends only on the filtered state, which is null in the excluded cases.
                AccessibilityOverlay(
                    state = watchAvailabilityState,
                    isActive = true,
                    onWatchAvailabilityEvent = viewModel::onWatchAvailabilityEvent,
                    modifier = Modifier.fillMaxSize(),
                )

                if (relatedContentState is RelatedContentState.Content && isLandscape && !isInPipMode) {
                    // Null when playableContentInfo has not emitted a value yet. The panel then
                    // receives no active content.
                    val activePlayable = playableContentInfo?.content

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                    ) {
                        // Each panel callback is wrapped in a related-content event for the view
                        // model. When the last visible index is unknown, the first index stands in
                        // for both ends. For example, (3, null) is reported as ScrolledToItem(3,
                        // 3).
                        DraggableRelatedContentPanel(
                            state = relatedContentState,
                            content = activePlayable,
                            onContentClick = { card ->
                                viewModel.onRelatedContentEvent(
                                    PlayerUiEvent.RelatedContentEvent.RelatedContentClick(
                                        card,
                                    ),
                                )
                            },
                            onScrolled = { firstVisIdx, lastVisIdx ->
                                viewModel.onRelatedContentEvent(
                                    PlayerUiEvent.RelatedContentEvent.ScrolledToItem(
                                        firstVisIdx,
                                        lastVisIdx ?: firstVisIdx,
                                    ),
                                )
                            },
                            onScrollNearEnd = {
                                viewModel.onRelatedContentEvent(
                                    PlayerUiEvent.RelatedContentEvent.ScrollNearToEnd,
                                )
                            },
                            onPanelStateChanged = { panelState ->
                                isRelatedExpanded = panelState == RelatedPanelState.EXPANDED
                                when (panelState) {
                                    // The local expanded flag is set before the view model is
                                    // told, so the player sees the new value on the next
                                    // recomposition. The when covers both panel states, and each
                                    // sends its own event.
                                    RelatedPanelState.EXPANDED -> viewModel.onRelatedContentEvent(
                                        PlayerUiEvent.RelatedContentEvent.Expanded,
                                    )
                                    RelatedPanelState.COLLAPSED -> viewModel.onRelatedContentEvent(
                                        PlayerUiEvent.RelatedContentEvent.Collapsed,
                                    )
                                }
                            },
                            isDraggable = isPanelVisible,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Picks the message by error type: TooManyStreams gets the concurrent-views-limit text, and every
 * other error gets the generic unavailable-and-retry text. The title is the same for all errors.
 * The button forwards to onRetry.
 */
@Composable
private fun ErrorOverlay(
    error: PlayerError,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val titleText = stringResource(R.string.playback_error)
    val messageText = when (error) {
        is PlayerError.TooManyStreams -> stringResource(R.string.concurrent_views_limit_reached)
        else -> stringResource(R.string.content_unavailable_retry)
    }

    // A 72% opaque black scrim fills the given bounds, dimming whatever is behind it while keeping
    // the column centered.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.72f),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The content description is null because the title and message texts below already
            // give the meaning.
            Icon(
                imageVector = Icons.Default.Error,
                contentDescription = null,
                tint = MaterialTheme.colors.error,
                modifier = Modifier.size(48.dp),
            )
            Text(
                text = titleText,
                style = MaterialTheme.typography.h6,
                color = MaterialTheme.colors.onBackground,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            Text(
                text = messageText,
                style = MaterialTheme.typography.body1,
                color = MaterialTheme.colors.onBackground,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            // The minimum width keeps the button a stable size even when the localized retry label
            // is short.
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.filledTonalButtonColors(),
                modifier = Modifier.widthIn(min = 160.dp),
            ) {
                Text(stringResource(R.string.retry_button))
            }
        }
    }
}

/**
 * A black full-size background with a centered white 48.dp spinner. The caller's modifier is
 * applied before the fill and background.
 */
@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(androidx.compose.ui.graphics.Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(48.dp),
            color = androidx.compose.ui.graphics.Color.White,
            strokeWidth = 4.dp,
        )
    }
}
