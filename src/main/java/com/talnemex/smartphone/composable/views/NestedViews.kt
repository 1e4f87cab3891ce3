/*
 * Stacks a list of top blocks above one bottom view in a single vertical layout, and routes drags,
 * flings and nested scrolls from children to one NestedViewsState. Each top block gets its own
 * NestedBlockState from the state's blocks list. Measuring reports each block's height to the
 * state, and placement shifts every child by the state's accumulated offsets.
 * rememberNestedViewsState builds that state and keeps it across saved instance state.
 */
package com.talnemex.smartphone.composable.views

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints

/**
 * The bottom content is always emitted as the last child, which the measure policy relies on when
 * it treats the final measurable separately.
 */
@Composable
fun NestedViews(
    modifier: Modifier = Modifier,
    state: NestedViewsState = rememberNestedViewsState(),
    topContent: List<@Composable (NestedBlockState) -> Unit>,
    BottomContent: @Composable () -> Unit
) {
    // Flings are handed to the state, and the value state.fling returns is reported as the
    // velocity left unconsumed.
    val flingBehavior = object : FlingBehavior {
        override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
            return state.fling(initialVelocity)
        }
    }
    // Block states are matched to topContent by index. A missing one is appended, and
    // forEachIndexed visits indices in order, so each append lands at the index being composed.
    Layout(
        modifier = modifier
            .wrapContentSize()
            .clip(RectangleShape)
            .scrollable(
                state = rememberScrollableState(state::drag),
                orientation = Orientation.Vertical,
                flingBehavior = flingBehavior
            )
            .nestedScroll(state.nestedScrollConnection),
        content = {
            topContent.forEachIndexed { index, content ->
                val blockState = state.blocks.getOrNull(index) ?: NestedBlockState().also { state.blocks.add(it) }
                Box(contentAlignment = Alignment.TopStart) {
                    content(blockState)
                }
            }
            Box(contentAlignment = Alignment.TopStart) {
                BottomContent()
            }
        },
        measurePolicy = object : MeasurePolicy {
            override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult =
                layout(constraints.maxWidth, constraints.maxHeight) {
                    // offsets[i] is the summed height of the blocks before i: block heights of 200
                    // and 100 give offsets 0, 200 and 300.
                    val offsets = mutableListOf(0)
                    // Every child except the last is a top block. Each is measured with the height
                    // left after the blocks above it, so with a 1000 px maximum the second block
                    // gets at most 800.
                    val placeables = (0 until measurables.lastIndex).map { index ->
                        val placeable = measurables[index].measure(
                            constraints.copy(maxHeight = constraints.maxHeight - offsets[index])
                        )
                        offsets += offsets[index] + placeable.height
                        // Each block's measured height is passed to the state on every measure
                        // pass, before placement reads the state's offsets.
                        state.updateBounds(index, placeable.height)
                        placeable
                    }.toMutableList()
                    // The last child gets the height left below the top blocks
                    placeables += measurables.last().measure(
                        constraints.copy(
                            maxHeight = constraints.maxHeight - offsets.last() -
                                    state.totalOffsetAfter(measurables.lastIndex)
                        )
                    )
                    // Placed from the bottom up so that earlier blocks are drawn on top
                    measurables.indices.reversed().forEach { index ->
                        placeables[index].placeRelative(0, state.totalOffsetAfter(index) + offsets[index])
                    }
                }
        }
    )
}

@Composable
fun rememberNestedViewsState(): NestedViewsState {
    // The coroutine scope and density are handed both to the state and to its saver.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // The saver is remembered once, so it keeps the scope and density of the first composition.
    val saver = remember { NestedViewsState.createSaver(scope, density) }
    // Restores the state through the saver when saved values exist, and otherwise builds a new
    // one.
    return rememberSaveable(saver = saver) {
        NestedViewsState(scope, density)
    }
}
