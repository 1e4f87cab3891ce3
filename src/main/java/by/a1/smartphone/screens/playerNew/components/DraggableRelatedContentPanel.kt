/*
 * Shows the related-content list in a bottom panel whose height the user drags between a collapsed
 * strip and an expanded height. One offset state sets the Box height. Drag deltas move that
 * offset, and on release it snaps to the nearer end with a 300 ms animation. The snapped collapsed
 * or expanded state is reported through onPanelStateChanged, while click and scroll callbacks pass
 * straight to RelatedContentPanel.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardItem
import by.a1.common.player.related.RelatedContentState

import kotlinx.coroutines.launch

@Composable
fun DraggableRelatedContentPanel(
    state: RelatedContentState,
    content: PlayableContent?,
    onContentClick: (CardItem) -> Unit,
    onScrolled: (Int, Int?) -> Unit,
    onScrollNearEnd: () -> Unit,
    onPanelStateChanged: (RelatedPanelState) -> Unit,
    isDraggable: Boolean = true,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    // Диапазон перетаскивания: 70% высоты экрана минус высота свёрнутой панели (55dp)
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    val visibleHeight = with(density) { screenHeight.toPx() } * 0.7f
    val minVisiblePx = with(density) { 55.dp.toPx() }
    // coerceAtLeast keeps the range non-negative when 70% of the screen is under 55dp, so coerceIn
    // in the drag handler never gets an upper bound below its lower one; for example 800dp at
    // density 2 gives 1120 - 110 = 1010 px.
    val offsetRange = (visibleHeight - minVisiblePx).coerceAtLeast(0f)
    var panelState by remember { mutableStateOf(RelatedPanelState.COLLAPSED) }
    // Текущий отступ панели вверх в px (0 = свёрнута, offsetRange = раскрыта)
    var offset by remember { mutableStateOf(0f) }
    // Runs on first composition with COLLAPSED and again only when panelState takes a different
    // value, so snapping to the same state twice reports it once.
    LaunchedEffect(panelState) {
        onPanelStateChanged(panelState)
    }

    val draggableState = rememberDraggableState { delta ->
        // drag up (delta negative) → increase offset
        offset = (offset - delta).coerceIn(0f, offsetRange)
    }

    // With isDraggable false this composable emits nothing.
    if (isDraggable) {

        // Height is the collapsed 55dp plus the current offset, and clipToBounds hides whatever
        // part of the list lies below that height.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(with(density) { (minVisiblePx + offset).toDp() })
                .clipToBounds()
                .draggable(
                    state = draggableState,
                    orientation = Orientation.Vertical,
                    onDragStopped = {
                        val target =
                            if (offset > offsetRange / 2f) RelatedPanelState.EXPANDED else RelatedPanelState.COLLAPSED
                        panelState = target
                        coroutineScope.launch {
                            // The snap target is chosen at the midpoint: with a 1010 px range,
                            // releasing at 600 expands and animates to 1010, while releasing at
                            // 400 collapses to 0. panelState is set before the animation starts,
                            // and each frame writes offset, which resizes the Box.
                            animate(
                                initialValue = offset,
                                targetValue = if (target == RelatedPanelState.EXPANDED) offsetRange else 0f,
                                animationSpec = tween(durationMillis = 300),
                            ) { value, _ -> offset = value }
                        }
                    }
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The list wraps to its own height and is aligned to the top, so the collapsed panel
            // shows its upper part.
            RelatedContentPanel(
                state = state,
                content = content,
                onContentClick = onContentClick,
                onScrolled = onScrolled,
                onScrollNearEnd = onScrollNearEnd,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )
        }
    }
}
