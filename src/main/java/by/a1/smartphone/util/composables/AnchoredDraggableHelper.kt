/*
 * Builds a swipe-to-reveal row in which the content slides left over an action strip at the end of
 * a Box. AnchorDraggableScreen creates one AnchoredDraggableState and shares it with every other
 * function here. DraggableItem draws the strip and then the content on top of it, shifting the
 * content by the state's offset. When isCurrentItem is true, only an edit action can be revealed,
 * one action width wide. Otherwise a delete strip grows with the drag, and a third anchor at the
 * full screen width lets a long swipe start the delete.
 */
package by.a1.smartphone.util.composables

import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import by.a1.smartphone.R
import by.a1.smartphone.util.models.DragAnchorsState
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun AnchorDraggableScreen(
    enabled: Boolean,
    isCurrentItem: Boolean,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    isLoading: Boolean = false,
    content: @Composable (BoxScope.() -> Unit),
) {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val defaultActionHeight = 74.dp
    val defaultActionWidth = 74.dp
    // One action width in pixels, and the offset of the End anchor; at density 2.0 this is 74 × 2
    // = 148f.
    val endActionSize = with(density) { (1 * defaultActionWidth).toPx() }
    val screenWidthPx = with(density) {
        configuration.screenWidthDp.dp.toPx()
    }

    // remember has no keys, so the first density and anchors are kept; endAction later replaces
    // the anchors through updateAnchors. A release past half the distance between two anchors
    // settles on the farther one, and a fling faster than 200dp per second settles in its own
    // direction.
    val state = remember {
        AnchoredDraggableState(
            initialValue = DragAnchorsState.Start,
            anchors = DraggableAnchors {
                DragAnchorsState.Start at 0f
                DragAnchorsState.End at endActionSize
            },
            positionalThreshold = { distance: Float -> distance * 0.5f },
            velocityThreshold = { with(density) { 200.dp.toPx() } },
            snapAnimationSpec = tween(),
            decayAnimationSpec = exponentialDecay(),
        )
    }

    DraggableItem(
        state = state,
        content = content,
        endAction = {
            if (isCurrentItem) {
                // Anchors are reset on every composition of endAction, so switching isCurrentItem
                // changes where the row can stop; with no EndToStart anchor here, the drag stops
                // at endActionSize.
                state.updateAnchors(
                    DraggableAnchors {
                        DragAnchorsState.Start at 0f
                        DragAnchorsState.End at endActionSize
                    },
                )
                Row(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterEnd)
                        .offset {
                            // Moves the edit action right by the part of its width not yet
                            // uncovered: 148 at offset 0, and 0 once the state reaches End.
                            IntOffset(
                                x = (-state.requireOffset() + endActionSize).roundToInt(),
                                y = 0,
                            )
                        },
                    verticalAlignment = Alignment.Top,
                ) {
                    EditAction(
                        state = state,
                        height = defaultActionHeight,
                        width = defaultActionWidth,
                        onClick = onEditClick,
                    )
                }
            } else {
                state.updateAnchors(
                    DraggableAnchors {
                        DragAnchorsState.Start at 0f
                        DragAnchorsState.End at endActionSize
                        // Only this third anchor, one screen width away, lets a full swipe settle
                        // at EndToStart and trigger the delete effect in DeleteAction.
                        DragAnchorsState.EndToStart at screenWidthPx
                    },
                )
                Row(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterEnd)
                        .offset {
                            IntOffset(
                                x = (-state.requireOffset() + state.offset).roundToInt(),
                                y = 0,
                            )
                        },
                    verticalAlignment = Alignment.Top,
                ) {
                    DeleteAction(
                        screenWidthPx = screenWidthPx,
                        state = state,
                        height = defaultActionHeight,
                        width = (state.offset / density.density).dp,
                        onClick = onDeleteClick,
                        isLoading = isLoading,
                    )
                }
            }
        },
        enabled = enabled,
    )
}

@Composable
fun DraggableItem(
    state: AnchoredDraggableState<DragAnchorsState>,
    content: @Composable (BoxScope.() -> Unit),
    endAction: @Composable BoxScope.() -> Unit,
    enabled: Boolean,
) {
    Box {
        // Composed before the content Box, so the content is drawn over the actions and hides them
        // until dragged.
        endAction()
        Box(
            modifier = Modifier
                .offset {
                    // A negative x moves the content left by the current offset, which runs from 0
                    // up to the last anchor.
                    IntOffset(
                        x = -state.requireOffset().roundToInt(),
                        y = 0,
                    )
                }
                .anchoredDraggable(
                    state = state,
                    orientation = Orientation.Horizontal,
                    enabled = enabled,
                    reverseDirection = true,
                ),
        ) {
            content()
        }
    }
}

@Composable
fun EditAction(
    state: AnchoredDraggableState<DragAnchorsState>,
    height: Dp,
    width: Dp,
    onClick: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .height(height)
            .width(width)
            .background(color = colorResource(R.color.background_edit_device))
            .clickable {
                onClick()
                // snapTo suspends, so it runs in the composable's scope; after onClick the row
                // jumps closed to Start without animation.
                scope.launch {
                    state.snapTo(DragAnchorsState.Start)
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_edit_device_name),
            contentDescription = null,
            tint = colorResource(R.color.light_purple_v3),
        )
    }
}

@Composable
fun DeleteAction(
    screenWidthPx: Float,
    state: AnchoredDraggableState<DragAnchorsState>,
    height: Dp,
    width: Dp,
    onClick: () -> Unit,
    isLoading: Boolean = false,
) {
    // Deleting starts from an effect, with no tap needed, once the state has settled at
    // EndToStart beyond half the screen. While isLoading is true it is not called.
    if (state.currentValue == DragAnchorsState.EndToStart && state.offset > screenWidthPx / 2 && !isLoading) {
        // Keyed on Unit, the effect runs once while this branch stays composed, so recompositions
        // at EndToStart do not repeat the call.
        LaunchedEffect(Unit) {
            onClick()
        }
    }

    // isOpening means partly open and still short of half the screen; with a 1080px screen, any
    // offset from 1 to 539 qualifies.
    val isOpening = state.offset > 0 && state.offset < screenWidthPx / 2
    val isPastEnd = state.offset > state.anchors.positionOf(DragAnchorsState.End)
    // While the settled value is still Start and the drag has passed End but not half the screen,
    // the state is snapped to End. For example, with End at 148, an offset of 200 snaps to 148.
    if (state.currentValue == DragAnchorsState.Start && isOpening && isPastEnd) {
        // Keyed on offset, so each new offset that still meets the condition restarts the snap.
        LaunchedEffect(state.offset) {
            state.snapTo(DragAnchorsState.End)
        }
    }
    // The icon is aligned to the end with 24dp padding, so it stays at the right edge while the
    // strip widens. A tap anywhere on the strip calls onClick whatever the offset.
    Box(
        modifier = Modifier
            .height(height)
            .width(width)
            .background(color = colorResource(R.color.background_delete_device))
            .clickable { onClick() },
        contentAlignment = Alignment.CenterEnd,
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_delete),
            contentDescription = null,
            modifier = Modifier.padding(end = 24.dp),
            tint = colorResource(R.color.warning_v3),
        )
    }
}
