/*
 * Lays out a list of top composables stacked one below another, with one bottom composable below
 * them, all driven by a shared NestedViewsState. Each top block receives a NestedBlockState, which
 * is kept by index in the state's scopes list. On every measure pass, the block heights go to the
 * state, and each block is placed at its stacked position shifted by the state's offset for its
 * index. Vertical drags, flings and nested scroll events are all passed to that same state, so
 * scrolling changes the offsets the layout reads.
 */
package by.a1.smartphone.composable.views

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberNestedViewsState(): NestedViewsState {
    // The same scope and density go to both the saver and the initial state, so a restored state
    // and a new one are built from matching values.
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Remembered without keys, so the saver keeps the scope and density from the first
    // composition.
    val saver = remember {
        NestedViewsState.Saver(
            scope = coroutineScope,
            density = density,
        )
    }
    // The initializer runs only when there is nothing to restore; otherwise the saver rebuilds the
    // state.
    return rememberSaveable(saver = saver) {
        NestedViewsState(
            scope = coroutineScope,
            density = density,
        )
    }
}

/**
 * With an empty topContent there is still the bottom Box, so the top loop does nothing and the
 * bottom block is measured against the full height minus its offset.
 */
@Composable
fun NestedViews(
    modifier: Modifier = Modifier,
    state: NestedViewsState = rememberNestedViewsState(),
    topContent: List<@Composable (NestedBlockState) -> Unit>,
    BottomContent: @Composable () -> Unit
) {
    // Keyed on state, so the policy is rebuilt only for a different state object, while offsets
    // are read fresh on each layout pass.
    val measurePolicy = remember(state) {
        MeasurePolicy { measurables, constraints ->
            layout(constraints.maxWidth, constraints.maxHeight) {
                // Top offset of each block; blocks are stacked one below another
                val positions = mutableListOf(0)
                // Filled in measure order, so placeables[i] and positions[i] belong to the same
                // child.
                val placeables = mutableListOf<Placeable>()
                (0 until measurables.lastIndex).forEach { index ->
                    measurables[index].measure(
                        constraints.copy(maxHeight = constraints.maxHeight - positions[index])
                    ).also {
                        // positions[i + 1] is the bottom edge of block i; heights of 100 and 250
                        // give positions 0, 100, 350.
                        positions.add(positions[index] + it.height)
                        // Heights reach the state on every measure pass.
                        state.updateBounds(index, it.height)
                        placeables.add(it)
                    }
                }
                // The bottom block gets the height left below the top blocks, minus its own
                // offset. With maxHeight 1000, top blocks totalling 600 and an offset of -200, it
                // may be up to 600 tall.
                placeables.add(measurables.last().measure(constraints.copy(maxHeight = constraints.maxHeight - positions.last() - state.offsetOf(measurables.lastIndex))))
                // Placed from the bottom up so upper blocks are drawn over lower ones
                (measurables.lastIndex downTo 0).forEach {
                    // A block at stacked position 100 with offset -50 is placed at y 50.
                    placeables[it].place(0, state.offsetOf(it) + positions[it])
                }
            }
        }
    }
    Layout(
        content = {
            topContent.forEachIndexed { index, topItem ->
                val blockState =
                    state.scopes.getOrNull(index) ?: NestedBlockState().also(state.scopes::add)
                // Each item is wrapped in one Box, so there is exactly one measurable per index,
                // matching the indices used by the measure policy.
                Box {
                    topItem(blockState)
                }
            }
            Box {
                BottomContent()
            }
        },
        modifier = modifier
            .wrapContentHeight()
            .clip(RectangleShape)
            .scrollable(
                state = rememberScrollableState(state::drag),
                orientation = Orientation.Vertical,
                flingBehavior = object : FlingBehavior {
                    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
                        // The returned value is the velocity left unconsumed.
                        return state.fling(initialVelocity)
                    }
                },
            )
            .nestedScroll(state.nestedScrollConnectionHolder),
        measurePolicy = measurePolicy,
    )
}
