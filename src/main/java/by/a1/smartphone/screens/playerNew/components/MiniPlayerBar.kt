/*
 * A compact player bar shows a video surface or a bounds-reporting placeholder, the title and
 * subtitle, play/pause and close buttons and a progress bar, and lets the user swipe it sideways
 * to dismiss it. Horizontal drags go through one remembered AnchoredDraggableState with five
 * anchors. Its offset moves the foreground row and also sets the opacity of a background layer
 * that holds close icons. When the state settles on either dismissed anchor, actions.onClose is
 * called. Taps on the row call actions.onExpand, and the two buttons call onPlayPause and onClose.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close as FilledClose
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import by.a1.smartphone.R
import by.a1.smartphone.screens.playerNew.state.MiniPlayerUiState
import kotlin.math.abs
import kotlin.math.roundToInt

@Composable
fun MiniPlayerBar(
    state: MiniPlayerUiState,
    player: Player?,
    actions: MiniPlayerBarActions,
    modifier: Modifier = Modifier,
    showVideo: Boolean = true,
    onBoundsChanged: ((android.graphics.Rect) -> Unit)? = null
) {
    val white = PlayerColors.white
    val paddingHorizontal = 16.dp
    val cornerRadius = 8.dp
    val buttonBoxSize = 56.dp
    // The width is fixed at 110dp, and the box's height comes from the row's height limit.
    val videoWidth = 110.dp // ширина видео (16:9)
    val subtitleSpacing = 4.dp
    // The screen width comes from the current Configuration in dp, so it is the whole screen and
    // not the width of the bar.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val endPaddingDp = 80.dp
    // Despite its name, this is the full screen width in pixels, and it is used as the distance of
    // the dismissed anchors.
    val endPadding = with(LocalDensity.current) { screenWidth.toPx() }
    // 80dp in pixels marks the partial anchors and is also the distance over which the background
    // fades in fully.
    val endPaddingWithoutButton = with(LocalDensity.current) { endPaddingDp.toPx() }

    // The state is remembered, so the drag position survives recomposition. With the 0.5
    // positional threshold, a release more than halfway between two anchors snaps to the farther
    // one. For example, releasing past 40dp on the way from CENTER to PARTIAL_RIGHT snaps to
    // PARTIAL_RIGHT. A fling faster than 1250 pixels per second picks the neighbouring anchor in
    // the fling direction.
    val anchoredState = remember {
        AnchoredDraggableState(
            initialValue = HorizontalSwipeState.CENTER,
            positionalThreshold = { totalDistance -> totalDistance * 0.5f },
            velocityThreshold = { 1250f },
            snapAnimationSpec = tween(),
            decayAnimationSpec = exponentialDecay()
        )
    }

    // Keyed on Unit, this runs once, so the anchors keep the pixel values from the first
    // composition. Before it runs, the offset is NaN, which is handled below.
    LaunchedEffect(Unit) {
        anchoredState.updateAnchors(
            DraggableAnchors {
                // The anchors are symmetric. A partial swipe uncovers one 80dp strip with a close
                // icon, and a full swipe moves the bar off by a whole screen width.
                HorizontalSwipeState.CENTER at 0f
                HorizontalSwipeState.PARTIAL_LEFT at -endPaddingWithoutButton
                HorizontalSwipeState.PARTIAL_RIGHT at endPaddingWithoutButton
                HorizontalSwipeState.DISMISSED_LEFT at -endPadding
                HorizontalSwipeState.DISMISSED_RIGHT at endPadding
            }
        )
    }

    // This reruns whenever the settled value changes and closes the player only when that value is
    // one of the dismissed anchors. Nothing here returns the state to CENTER.
    LaunchedEffect(anchoredState.currentValue) {
        if (anchoredState.currentValue == HorizontalSwipeState.DISMISSED_LEFT ||
            anchoredState.currentValue == HorizontalSwipeState.DISMISSED_RIGHT
        ) {
            actions.onClose()
        }
    }

    // Смещение может быть NaN, пока якоря ещё не заданы
    val offsetValue = anchoredState.offset.let { if (it.isNaN()) 0f else it }
    // The fade is linear up to the partial anchor. At density 2, 80dp is 160px, so an offset of
    // -80px gives 0.5, and anything past 160px in either direction is capped at 1.
    val swipeProgress =
        (abs(offsetValue) / endPaddingWithoutButton).coerceIn(0f, 1f)

    // The outer box sets the clipped shape and base color. The row's offset can move content
    // beyond its edges, and the clip hides that overflow.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(cornerRadius))
            .background(colorResource(R.color.notification_without_alpha_v3))
    ) {
        // This layer fills the parent behind the sliding row, so it shows through the gap the
        // offset opens. Its alpha follows swipeProgress, which makes it invisible at rest.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(cornerRadius))
                .graphicsLayer { alpha = swipeProgress }
                .background(colorResource(R.color.background_delete_device))
        ) {
            // The icons are composed only once a drag has started. The left icon is the one
            // uncovered by a swipe to the right, and the right icon by a swipe to the left.
            if (swipeProgress > 0f) {
                // (80dp - 20dp) / 2 = 30dp of inset from the edge, inside the 80dp strip that a
                // partial swipe uncovers.
                val padding = (endPaddingDp - 20.dp) / 2
                SwipeIcon(
                    modifier = Modifier.padding(start = padding),
                    onClick = actions.onClose,
                    alignment = Alignment.CenterStart
                )
                // Both icons call the same close action as a full swipe.
                SwipeIcon(
                    modifier = Modifier.padding(end = padding),
                    onClick = actions.onClose,
                    alignment = Alignment.CenterEnd
                )
            }
        }


        // The offset comes before anchoredDraggable and clickable, so the drag and tap areas move
        // together with the visible content. The height is capped by the collapsed-player
        // dimension resource.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = dimensionResource(R.dimen.available_height_for_collapsed_player))
                .offset { IntOffset(offsetValue.roundToInt(), 0) }
                .anchoredDraggable(
                    state = anchoredState,
                    orientation = Orientation.Horizontal
                )
                .clickable { actions.onExpand() }
                .padding(horizontal = paddingHorizontal, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .background(Color.Black)
                        .fillMaxHeight()
                        .width(videoWidth)
                        .aspectRatio(16f / 9f)
                        .align(Alignment.CenterVertically)
                ) {
                    // When video is shown, PlayerSurface reports its own bounds through
                    // onBoundsChanged and shows a loading state while state.isBuffering is true.
                    if (showVideo == true) PlayerSurface(
                        player = player,
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        mode = VideoScaleMode.FIT,
                        showLoading = state.isBuffering,
                        onBoundsChanged = onBoundsChanged
                    )
                    else Box(modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center)
                        .onGloballyPositioned { coordinates ->
                            val bounds =
                                coordinates.boundsInWindow() // Rect с координатами
                            // When showVideo is false, the empty placeholder reports its window
                            // bounds instead. It does so on every global position change,
                            // including each offset change during a swipe.
                            onBoundsChanged?.let { boundsCallback ->
                                val androidRect = bounds.let {
                                    // The float bounds are truncated toward zero to build the
                                    // android Rect, so a left edge of 12.7 becomes 12.
                                    android.graphics.Rect(
                                        it.left.toInt(),
                                        it.top.toInt(),
                                        it.right.toInt(),
                                        it.bottom.toInt()
                                    )
                                }
                                boundsCallback(androidRect)
                            }
                        }
                    ) { }
                }

                Spacer(Modifier.width(paddingHorizontal))
                // Справа: тексты, кнопки и прогресс
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 1) Блок с заголовком, подзаголовком и кнопками — выравниваем по центру по вертикали
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Тексты
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .padding(vertical = subtitleSpacing),
                            verticalArrangement = Arrangement.spacedBy(subtitleSpacing),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // With no usable subtitle, the title may take two lines instead of
                            // one.
                            Text(
                                text = state.title,
                                color = white,
                                maxLines = if (state.subtitle.isNullOrBlank()) 2 else 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.body1
                            )
                            // A null, empty or whitespace-only subtitle is skipped entirely. This
                            // keeps it in step with the maxLines choice above.
                            state.subtitle?.takeIf { it.isNotBlank() }?.let { sub ->
                                Text(
                                    text = sub,
                                    color = colorResource(R.color.light_purple_v3),
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = MaterialTheme.typography.body1
                                )
                            }
                        }
                        // The icon shows the action a tap will perform: pause while playing, play
                        // otherwise.
                        val imageVector =
                            if (state.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow

                        // These buttons have their own clickable, so a tap on them triggers only
                        // their action and not the row's expand.
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Кнопка плей/пауза
                            Icon(
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .clickable { actions.onPlayPause() }
                                    .padding(8.dp),
                                imageVector = imageVector,
                                contentDescription = null,
                                tint = white
                            )
                            // Кнопка закрыть
                            Icon(
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .clickable { actions.onClose() }
                                    .padding(8.dp),
                                imageVector = Icons.Rounded.Close,
                                contentDescription = null,
                                tint = white
                            )
                        }
                    }
                    // 2) Прогресс
                    LinearProgressIndicator(
                        progress = { state.progress },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 6.dp),
                        color = MaterialTheme.colors.primary,
                        trackColor = MaterialTheme.colors.primary.copy(alpha = 0.25f),
                        gapSize = 0.dp,
                        strokeCap = StrokeCap.Butt,
                        drawStopIndicator = {}
                    )
                }
            }
        }
    }
}

/**
 * This is declared on BoxScope so it can align itself inside the background layer. Align is
 * applied before clickable, which keeps the tap target at the icon's aligned position.
 */
@Composable
private fun BoxScope.SwipeIcon(
    modifier: Modifier,
    onClick: () -> Unit,
    alignment: Alignment
) {
    Icon(
        imageVector = Icons.Filled.FilledClose,
        contentDescription = null,
        modifier = modifier
            .align(alignment)
            .clickable { onClick() },
        tint = PlayerColors.white
    )
}
