/*
 * Draws the portrait player's overlay inside an animated visibility scope, using only the values
 * passed to the constructor. The container is a width-filling 16:9 box for channel content outside
 * picture-in-picture, and fills the whole area otherwise. Every control forwards a single
 * PlayerControlAction to onControlsAction. Playback position, duration and play state are read
 * from mediaPlayerState each time Content recomposes. Timeshift events are turned into offsets
 * within the seekable window before they reach the progress bar.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.systemGestures
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import by.a1.common.content.PlayableContent
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.screens.playerNew.components.model.PlayerContent

/**
 * Animated overlay of the portrait player.
 *
 * Renders (a) the dim overlay, (b) the top bar, (c) the centered controls,
 * and (d) unless [hideProgressBar] is set, the bottom progress bar.
 *
 * All actions are emitted via [onControlsAction]; the lambdas handed to the
 * controls are remembered per [onControlsAction].
 */
class PortraitPlayerLayoutAnimatedContent(
    private val isChannelContent: Boolean,
    private val isInPip: Boolean,
    private val content: PlayerContent,
    private val onControlsAction: (PlayerControlAction) -> Unit,
    private val showScreenSharingIcon: Boolean,
    private val isScreenSharingConnected: Boolean,
    private val mediaPlayerState: MediaPlayerState,
    private val hideProgressBar: Boolean,
    private val isLive: Boolean?,
) {
    /**
     * Declared as an AnimatedVisibilityScope extension, so callers invoke it from inside an
     * AnimatedVisibility content block. That scope is available to the body, but no animation
     * modifier is applied here.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // For example, a 360dp-wide screen gives a 202.5dp-tall box. Every child is aligned within
        // this box, so the controls sit over the video area rather than the whole screen.
        val modifier = if (isChannelContent && !isInPip) {
            Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
        } else {
            Modifier.fillMaxSize()
        }

        // Uses the same condition as the 16:9 sizing. The top bar then gets an empty title and a
        // null subtitle, but its action buttons remain.
        val hideTopBarText = isChannelContent && !isInPip

        Box(
            modifier = modifier,
        ) {
            // matchParentSize sizes the dim layer to the outer box without taking part in its
            // measurement. Because it is declared first, it is drawn beneath the bars and
            // controls.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(Color.Black.copy(alpha = 0.3f)),
            )

            PlayerTopBar(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top)),
                title = if (hideTopBarText) "" else content.title,
                subtitle = if (hideTopBarText) null else content.subtitle,
                actions = PlayerTopBarActions(
                    onMinimize = remember(onControlsAction) { { onControlsAction(PlayerControlAction.Minimize) } },
                    onCast = remember(onControlsAction) { { onControlsAction(PlayerControlAction.Cast) } },
                    onScreenShare = remember(onControlsAction) { { onControlsAction(PlayerControlAction.Share) } },
                    onSettings = remember(onControlsAction) { { onControlsAction(PlayerControlAction.ShowSettings) } },
                    onScaleModeToggle = remember(onControlsAction) {
                        { onControlsAction(PlayerControlAction.ToggleScaleMode) }
                    },
                ),
                showScreenShare = showScreenSharingIcon,
                isScreenSharingConnected = isScreenSharingConnected,
            )

            val isPlaying = mediaPlayerState.isPlaying

            // Seek and track navigation are switched off here, yet their callbacks are still
            // supplied.
            PlayerControls(
                modifier = Modifier.align(Alignment.Center),
                isPlaying = isPlaying,
                isSeekVisible = false,
                isTrackNavVisible = false,
                actions = PlayerControlsActions(
                    onPlayPause = remember(onControlsAction) { { onControlsAction(PlayerControlAction.PlayPause) } },
                    onSeekBack = remember(onControlsAction) { { onControlsAction(PlayerControlAction.SeekBack) } },
                    onSeekForward = remember(onControlsAction) {
                        { onControlsAction(PlayerControlAction.SeekForward) }
                    },
                    onPrevious = remember(onControlsAction) { { onControlsAction(PlayerControlAction.Previous) } },
                    onNext = remember(onControlsAction) { { onControlsAction(PlayerControlAction.Next) } },
                ),
            )

            if (!hideProgressBar) {
                // Both values are in milliseconds. The duration also sets the length of the
                // seekable window used below.
                val absolutePlayheadMs = mediaPlayerState.currentPosition
                val durationMs = mediaPlayerState.duration

                // Offsets of the timeshift events that fall inside the seekable window
                val timeshiftOffsets: List<Long> = if (
                    content.timeshiftEvents.isNotEmpty() &&
                    durationMs > 0L
                ) {
                    // The window is taken as the last durationMs milliseconds ending at the
                    // wall-clock time now. For example, with a duration of 3600000 and an event
                    // 600000 ms before now, the offset is 3000000. Events earlier than the window
                    // start or later than now are dropped by mapNotNull, and the rest keep their
                    // list order.
                    val nowMs = System.currentTimeMillis()
                    val seekableStartMs = nowMs - durationMs
                    content.timeshiftEvents.mapNotNull { event ->
                        val eventMs = event.startAt.time
                        if (eventMs < seekableStartMs || eventMs > nowMs) return@mapNotNull null
                        eventMs - seekableStartMs
                    }
                } else {
                    emptyList()
                }

                PlayerProgressBar(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .then(
                            if (!isChannelContent && !isInPip) {
                                // Bottom navigation-bar and gesture insets are applied only to
                                // full-screen, non-channel content. This keeps the bar clear of
                                // the system gesture area, whereas the 16:9 channel box and
                                // picture-in-picture get no padding.
                                Modifier.windowInsetsPadding(
                                    WindowInsets.navigationBars
                                        .union(WindowInsets.systemGestures)
                                        .only(WindowInsetsSides.Bottom),
                                )
                            } else {
                                Modifier
                            },
                        ),
                    progressState = ProgressState(
                        currentPosition = absolutePlayheadMs,
                        duration = durationMs,
                        isLive = content.contentType == PlayableContent.Type.CHANNEL,
                        timeshiftMarkersMs = timeshiftOffsets,
                    ),
                    onSeek = remember(onControlsAction) {
                    { positionMs: Long -> onControlsAction(PlayerControlAction.Seek(positionMs)) }
                },
                    onFullscreenClick = remember(onControlsAction) {
                        { onControlsAction(PlayerControlAction.ToggleOrientation) }
                    },
                    isLandscape = false,
                    isLive = isLive,
                )
            }
        }
    }
}
