/*
 * Draws the landscape overlay that sits over the video: a dimming layer, a top bar, central
 * playback controls and a bottom progress bar, stacked in one full-size Box. Every button or seek
 * in these pieces becomes a PlayerControlAction and goes to the single onControlsAction callback,
 * so the class keeps no state of its own. All inputs come from the constructor, and Content has to
 * be composed inside an AnimatedVisibilityScope. While the related panel is expanded, only the dim
 * layer and the top bar stay on screen.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.systemGestures
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import by.a1.common.content.PlayableContent
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.screens.playerNew.components.model.PlayerContent

/**
 * All fields are read-only vals, so new screen values need a new instance. The nullable isLive is
 * handed to the progress bar unchanged and is separate from the live flag built from the content
 * type.
 */
internal class LandscapePlayerLayoutContent(
    private val content: PlayerContent,
    private val onControlsAction: (PlayerControlAction) -> Unit,
    private val showScreenSharingIcon: Boolean,
    private val isScreenSharingConnected: Boolean,
    private val nextScaleMode: VideoScaleMode,
    private val isRelatedPanelExpanded: Boolean,
    private val mediaPlayerState: MediaPlayerState,
    private val hideProgressBar: Boolean,
    private val bottomPadding: Float,
    private val isLive: Boolean?,
) {

    @Composable
    fun AnimatedVisibilityScope.Content() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Drawn first, so it sits beneath the bars and controls; the 30% black keeps them
            // readable over bright video.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f)),
            )

            // Only the top side of the safe drawing insets is applied, so the bar clears the
            // status bar or cutout while the side insets are left unused.
            PlayerTopBar(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top)),
                title = content.title,
                subtitle = content.subtitle,
                actions = PlayerTopBarActions(
                    onClose = { onControlsAction(PlayerControlAction.Close) },
                    onMinimize = { onControlsAction(PlayerControlAction.Minimize) },
                    onCast = { onControlsAction(PlayerControlAction.Cast) },
                    onScreenShare = { onControlsAction(PlayerControlAction.Share) },
                    onSettings = { onControlsAction(PlayerControlAction.ShowSettings) },
                    onScaleModeToggle = { onControlsAction(PlayerControlAction.ToggleScaleMode) },
                ),
                isLandscape = true,
                showScreenShare = showScreenSharingIcon,
                isScreenSharingConnected = isScreenSharingConnected,
                nextScaleMode = nextScaleMode,
            )

            // The controls are left out of composition, not disabled, while the related panel is
            // open.
            if (!isRelatedPanelExpanded) {
                PlayerControls(
                    modifier = Modifier.align(Alignment.Center),
                    isPlaying = mediaPlayerState.isPlaying,
                    isSeekVisible = true,
                    isTrackNavVisible = true,
                    actions = PlayerControlsActions(
                        onPlayPause = { onControlsAction(PlayerControlAction.PlayPause) },
                        onSeekBack = { onControlsAction(PlayerControlAction.SeekBack) },
                        onSeekForward = { onControlsAction(PlayerControlAction.SeekForward) },
                        onPrevious = { onControlsAction(PlayerControlAction.Previous) },
                        onNext = { onControlsAction(PlayerControlAction.Next) },
                        onRewind10 = { onControlsAction(PlayerControlAction.Rewind10) },
                        onForward10 = { onControlsAction(PlayerControlAction.Forward10) },
                    ),
                )
            }

            if (!hideProgressBar && !isRelatedPanelExpanded) {
                val state = mediaPlayerState
                // Offsets of programme starts that fall inside the timeshift window ending now
                val epgMarkers = if (content.timeshiftEvents.isNotEmpty() && state.duration > 0L) {
                    // The window is taken to end at the device clock; for example now = 10,000,000
                    // and duration = 3,600,000 give windowStart = 6,400,000.
                    val now = System.currentTimeMillis()
                    val windowStart = now - state.duration
                    content.timeshiftEvents.mapNotNull { event ->
                        val time = event.startAt.time
                        // Both ends are inclusive. With the numbers above, an event at 7,000,000
                        // becomes marker 600,000, and one at 6,000,000 is dropped.
                        if (time >= windowStart && time <= now) time - windowStart else null
                    }
                } else {
                    // Reached when there are no events or the duration is zero or less, so no
                    // markers are drawn.
                    emptyList()
                }
                // Here isLive comes only from a CHANNEL content type, which is independent of the
                // isLive value passed to the bar below.
                val progressState = ProgressState(
                    currentPosition = state.currentPosition,
                    duration = state.duration,
                    isLive = content.contentType == PlayableContent.Type.CHANNEL,
                    timeshiftMarkersMs = epgMarkers,
                )
                // The caller's bottom padding is applied first. The union then takes, for the
                // bottom side, the larger of the navigation bar and system gesture insets, so the
                // bar stays above both.
                PlayerProgressBar(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = bottomPadding.dp)
                        .windowInsetsPadding(
                            WindowInsets.navigationBars
                                .union(WindowInsets.systemGestures)
                                .only(WindowInsetsSides.Bottom)),
                    progressState = progressState,
                    onSeek = { position -> onControlsAction(PlayerControlAction.Seek(position)) },
                    onFullscreenClick = { onControlsAction(PlayerControlAction.ToggleOrientation) },
                    isLandscape = true,
                    isLive = isLive,
                )
            }
        }
    }

}
