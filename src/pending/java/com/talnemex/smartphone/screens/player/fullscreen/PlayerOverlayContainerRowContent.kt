/*
 * Supplies the content of a row that holds the player surface followed by the minimized controls,
 * both driven by one motion progress value. A custom layout modifier resizes and offsets the
 * surface from motionProgress, and the surface's shape comes from the rounded corner state. The
 * player callbacks either launch swipeable animations on the held coroutine scope or post a null
 * router event to close. The controls take their title, live flag and progress from the nullable
 * playback state and content info, with fallbacks when either is absent.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import by.a1.common.content.PlayableContentInfo
import com.talnemex.eventbasedplayer.state.EventPlaybackState
import com.talnemex.eventbasedplayer.state.EventProgressState
import by.a1.smartphone.screens.main.Router
import dg.PipHelper
import eg.PlayerOverlayScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PlayerOverlayContainerRowContent(
    private val collapsedPlayerHeight: Float,
    private val isAudio: Boolean,
    private val playbackProgressState: EventPlaybackState?,
    private val playableContentInfo: PlayableContentInfo?,
    private val viewModel: FullScreenPlayerViewModel,
    private val roundedCornerShape: State<Shape>,
    private val motionProgress: State<Float>,
    private val scope: CoroutineScope,
    private val pipHelper: PipHelper,
    private val playerOverlayScreenState: State<PlayerOverlayScreenState>,
    private val swipeableState: SwipeableState<PlayerSwipeableState>,
    private val router: Router
) : @Composable RowScope.() -> Unit {
    // Keeps the player at full width until 80% of the motion progress,
    // then shrinks it to the collapsed size and adds a padding around it
    @Composable
    override fun invoke(scope: RowScope) {
        scope.run {
            Surface(
                modifier = Modifier.fillMaxWidth().layout(
                    remember<MeasureScope.(Measurable, Constraints) -> MeasureResult>(
                        collapsedPlayerHeight,
                        isAudio
                    ) {
                        { measurable, constraints ->
                            val sizeInDp = (collapsedPlayerHeight - 16.dp.value).dp * if (isAudio) {
                                1f
                            } else {
                                16 / 12f
                            }
                            // The full width available to the row is the starting size that the
                            // surface shrinks from.
                            val fullScreenPlayerWidth = constraints.maxWidth.toDp()

                            // Rescales the last fifth of the motion into 0..1: progress 0.9 gives
                            // (0.9 - 0.8) / 0.2 = 0.5. Below 0.8 the value is negative, but it is
                            // not used there.
                            val expansionProgress = (motionProgress.value - 0.8f) / (1.0f - 0.8f)

                            // With full width 400dp, target 74.7dp and progress 0.9, lerp gives
                            // about 237dp; at 1.0 it reaches the target.
                            val videoHeight = if (motionProgress.value < 0.8f) {
                                fullScreenPlayerWidth
                            } else {
                                lerp(
                                    start = fullScreenPlayerWidth,
                                    stop = sizeInDp,
                                    fraction = expansionProgress
                                )
                            }
                            // This pixel value becomes both the minimum and maximum width of the
                            // surface; coercing it to zero or more keeps the constraints valid.
                            val videoHeightWithOffset = videoHeight.roundToPx().coerceAtLeast(0)

                            // The offset grows from 0 to 16dp over the same range, so at progress
                            // 0.9 it is 8dp.
                            val videoRightSideOffset = if (motionProgress.value < 0.8f) {
                                0
                            } else {
                                lerp(
                                    start = 0.dp,
                                    stop = 16.dp,
                                    fraction = expansionProgress
                                ).roundToPx()
                            }

                            // The offset is taken from the height constraints and then added back
                            // to the layout size, so the surface stays within the incoming height.
                            // motionProgress is read from State inside this lambda, which is
                            // remembered only by height and audio flag, so progress changes reach
                            // it during layout.
                            val placeable = measurable.measure(
                                Constraints(
                                    minWidth = videoHeightWithOffset,
                                    maxWidth = videoHeightWithOffset,
                                    minHeight = (constraints.minHeight - videoRightSideOffset).coerceAtLeast(
                                        0
                                    ),
                                    maxHeight = (constraints.maxHeight - videoRightSideOffset).coerceAtLeast(
                                        0
                                    )
                                )
                            )

                            val layoutWidth = placeable.width + videoRightSideOffset
                            val layoutHeight = placeable.height + videoRightSideOffset
                            layout(width = layoutWidth, height = layoutHeight) {
                                // Placing at the offset on both axes leaves an equal gap above and
                                // to the left of the surface.
                                placeable.place(videoRightSideOffset, videoRightSideOffset)
                            }
                        }
                    }
                ),
                shape = roundedCornerShape.value
            ) {
                // The invoke parameter named scope shadows the coroutine scope field, so the field
                // is reached through the qualified this.
                PlayerContent(
                    scope = this@PlayerOverlayContainerRowContent.scope,
                    viewModel = viewModel,
                    pipHelper = pipHelper,
                    motionProgress = motionProgress.value,
                    playerOverlayScreenState = playerOverlayScreenState.value,
                    isAudio = isAudio,
                    onCollapsePlayer = {
                        this@PlayerOverlayContainerRowContent.scope.launch {
                            // animateTo suspends, so both collapse and expand run in a coroutine
                            // launched on the held scope.
                            swipeableState.animateTo(PlayerSwipeableState.COLLAPSED)
                        }
                    },
                    onExpandPlayer = {
                        this@PlayerOverlayContainerRowContent.scope.launch {
                            swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
                        }
                    },
                    onClosePlayer = {
                        router.postEvent(null)
                    },
                )
            }
            // Null when there is no playback state, which leaves isLive false for the controls
            // below.
            val playerState = playbackProgressState?.progressState()
            val playerProgressState = playerProgressState(
                playerState,
                playableContentInfo
            )

            // Without content info the title and subtitle are empty, and without playback state
            // the progress stays enabled.
            MinimizedPlayerControlsContent(
                title = playableContentInfo?.content?.title ?: "",
                subtitle = playableContentInfo?.content?.subtitle ?: "",
                enabledProgress = playbackProgressState?.isEnabled() ?: true,
                isLive = playerState is EventProgressState.Live,
                progressState = playerProgressState.value,
                togglePlayPause = viewModel::onMinimizedPlayerControlClick,
                onFinish = viewModel::stopPlayer
            )
        }
    }
}
