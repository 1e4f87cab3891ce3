/*
 * Coordinates a vertical stack of collapsible blocks with a nested scrolling child, keeping for
 * each block an offset that drag clamps between zero and minus its collapsible extent, plus a
 * fraction derived from that offset. Upward drags reach the blocks before the child and collapse
 * the first block not yet collapsed. Downward drags reach them only when the child consumed
 * nothing, and expand the last block not yet settled. drag records its direction in pendingDelta,
 * which fling uses to pick the start block and walk the stack. Offset snaps and fraction updates
 * run as coroutines in the given scope, so reads right after drag may still see old values.
 */
package com.talnemex.smartphone.composable.views

import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.splineBasedDecay
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Velocity
import java.io.Serializable
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.math.withSign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NestedViewsState(private val scope: CoroutineScope, private val density: Density) {
    companion object {
        /**
         * Scope and density are not saved, so restore builds a fresh state from the ones passed
         * here; each block is rebuilt from its saved effectiveValue, then moveTo puts back its
         * saved currentPosition.
         */
        fun createSaver(scope: CoroutineScope, density: Density): Saver<NestedViewsState, *> = listSaver<NestedViewsState, _>(
            save = { state ->
                state.blocks.map {
                    NestedBlockStateSaveData(
                        minHeight = it.effectiveValue,
                        height = it.currentPosition,
                        offset = it.offsetAnimatable.value,
                    )
                }
            },
            restore = { states ->
                val state = NestedViewsState(scope, density)
                state.blocks.addAll(states.map {
                    NestedBlockState(
                        pendingValue = it.minHeight,
                        offset = it.offset,
                    ).apply { moveTo(it.height) }
                })
                state
            },
        )
    }

    /**
     * Serializable so the saved list can go into saved instance state.
     */
    data class NestedBlockStateSaveData(
        val minHeight: Int,
        val height: Int,
        val offset: Float,
    ) : Serializable

    val blocks = mutableStateListOf<NestedBlockState>()

    val nestedScrollConnection = object :
        NestedScrollConnection {

        // Clears the dragging latch at the end of every gesture. When the child's fling consumed
        // at least 100 in y, all remaining velocity is swallowed; otherwise none is.
        override suspend fun onPostFling(
            consumed: Velocity,
            available: Velocity,
        ): Velocity {
            dragging = false
            // Returning available here counts it as consumed, so ancestors get no leftover
            // velocity.
            return if (abs(consumed.y) >= 100) {
                available
            } else {
                Velocity.Zero
            }
        }

        // Only upward finger drags (negative y) are taken before the child, so blocks collapse
        // before the child content scrolls.
        override fun onPreScroll(
            available: Offset,
            source: NestedScrollSource,
        ): Offset {
            return if (available.y < 0 && source == NestedScrollSource.Drag) {
                Offset(0f, drag(available.y))
            } else {
                Offset.Zero
            }
        }

        // While the latch is set, all velocity is claimed so the child does not fling. For an
        // upward fling the blocks take their share first, and consumed is available minus what
        // fling hands back.
        override suspend fun onPreFling(
            available: Velocity,
        ): Velocity {
            return when {
                dragging -> available
                available.y < 0 && !isAtBottom() -> Velocity(
                    0f,
                    available.y - fling(available.y)
                )

                else -> Velocity.Zero
            }
        }

        // Once the child has consumed part of a downward drag, the latch makes the rest of that
        // gesture skip the blocks, so they expand only when the child was already at its top.
        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource,
        ): Offset {
            return when {
                // Leftover fling scroll is swallowed so it never moves ancestors.
                source == NestedScrollSource.Fling -> Offset(0f, available.y)
                dragging -> available
                consumed.y > 0 && available.y > 0 && source == NestedScrollSource.Drag -> {
                    dragging = true
                    available
                }

                available.y > 0 && source == NestedScrollSource.Drag -> {
                    Offset(0f, drag(available.y))
                }

                else -> Offset.Zero
            }
        }
    }

    private fun readOffset(index: Int): Float = blocks[index].offsetAnimatable.value

    /**
     * Despite the name, take(index + 1) covers blocks 0 through index inclusive; the same holds
     * for sumMinHeightAfter and totalOffsetAfter.
     */
    private fun sumMaxHeightAfter(index: Int): Int = blocks.take(index + 1).sumOf { it.currentPosition }

    private fun sumMinHeightAfter(index: Int): Int = blocks.take(index + 1).sumOf { it.effectiveValue }

    // Recomputes the block's fraction from its current offset and heights
    private suspend fun updateBlockOffset(state: NestedBlockState) {
        // Blocks whose effectiveValue is not positive or not below currentPosition cannot
        // collapse, so their fraction is pinned to 0.
        if (state.effectiveValue in 1..<state.currentPosition) {
            // Short blocks (less than twice effectiveValue) scale the offset up; e.g.
            // currentPosition 80, effectiveValue 50, offset -30 gives base 100, factor 1.625 and
            // fraction 0.975.
            val fraction = if (state.currentPosition < state.effectiveValue * 2) {
                val base =
                    max(state.currentPosition.toFloat(), state.effectiveValue * 2f)
                1 - ((base + (if (-state.offsetAnimatable.value < state.effectiveValue * 2) state.offsetAnimatable.value * (1 + ((base - state.effectiveValue) / state.currentPosition).coerceIn(
                    0f..1f
                )) else state.offsetAnimatable.value) - state.effectiveValue) / state.effectiveValue).coerceIn(0f..1f)
            } else {
                // Fraction grows over the last effectiveValue pixels of collapse; with
                // currentPosition 200 and effectiveValue 50, offset 0 gives 0, -125 gives 0.5 and
                // -150 gives 1.
                1 - ((state.currentPosition + state.offsetAnimatable.value - state.effectiveValue) / state.effectiveValue).coerceIn(0f..1f)
            }
            state.fractionAnimatable.snapTo(fraction)
        } else {
            state.fractionAnimatable.snapTo(0f)
        }
    }

    /**
     * Latch set by onPostScroll and cleared by onPostFling.
     */
    var dragging = false

    /**
     * Sign of the last drag that moved a block; fling reads it once and resets it to 0.
     */
    private var pendingDelta = 0f

    // Moves the first (delta < 0) or last (delta > 0) block that can still move; returns the consumed delta
    fun drag(
        delta: Float,
    ): Float {
        var result = delta
        // Upward deltas look for blocks not collapsed, downward ones for blocks not settled; a
        // zero delta marks none, so nothing is consumed.
        val readyToScroll = List(blocks.size) { i ->
            if (delta < 0) !isCollapsed(i) else delta > 0 && !isSettled(i)
        }
        if (readyToScroll.any { it }) {
            pendingDelta = delta
            val index = if (delta < 0) {
                readyToScroll.indexOfFirst { it }
            } else {
                readyToScroll.indexOfLast { it }
            }
            // The snap runs later in the coroutine; the returned value is the part of the delta
            // that fits within the clamp.
            val bound = min(-blocks[index].currentPosition + blocks[index].effectiveValue, 0).toFloat()
            // The consumed amount is computed now from the pre-snap offset; e.g. offset -140,
            // delta -30, bound -150 gives -10.
            result = (readOffset(index) + delta).coerceIn(bound..0f) - readOffset(index)
            scope.launch {
                blocks[index].run {
                    // Lower bound is minus this block's height plus its effectiveValue; e.g. height
                    // 200 with effectiveValue 50 gives -150..0.
                    val value = (readOffset(index) + delta).coerceIn(
                        bound..0f
                    )
                    offsetAnimatable.snapTo(value)
                    updateBlockOffset(this)
                }
            }
        } else {
            result = 0f
        }
        return result
    }

    // Passes the remaining velocity from block to block while each one stops at its bound
    internal suspend fun fling(velocity: Float): Float {
        // Velocities below 500, or pushing toward an edge already reached, are returned whole so
        // the caller keeps them.
        return if (abs(velocity) >= 500 && !(velocity > 0 && isAtTop()) && !(velocity < 0 && isAtBottom())) {
            // Direction comes from pendingDelta rather than velocity, and the walk runs forward
            // from block 0 after an upward drag, or backward from the last block otherwise.
            var leftVelocity = velocity.withSign(pendingDelta)
            val step = 1f.withSign(-pendingDelta).toInt()
            var index = if (pendingDelta < 0) 0 else blocks.size - 1
            pendingDelta = 0f
            var next = true
            while (next && index in blocks.indices) {
                blocks[index].run {
                    if (currentPosition != effectiveValue) {
                        leftVelocity = if (
                            offsetAnimatable.value > -(currentPosition - effectiveValue) || offsetAnimatable.value <= 0
                        ) {
                            var updateJob: Job? = null
                            // Each decay frame cancels the previous fraction job and launches a
                            // new one, so only the newest offset is applied to the fraction.
                            val result = offsetAnimatable.animateDecay(
                                initialVelocity = leftVelocity,
                                animationSpec = splineBasedDecay(density),
                                block = {
                                    updateJob?.cancel()
                                    updateJob = scope.launch {
                                        updateBlockOffset(this@run)
                                    }
                                }
                            )
                            if (result.endReason == AnimationEndReason.BoundReached) {
                                // The walk continues only if the block stopped at a nonzero bound
                                // with the same sign as the fling, passing its remaining velocity
                                // to the next block; any other ending stops the walk with 0.
                                next = sign(result.endState.value) == sign(velocity) && result.endState.value != 0f
                                if (next) {
                                    result.endState.velocity
                                } else {
                                    0f
                                }
                            } else {
                                0f
                            }
                        } else {
                            0f
                        }
                    }
                }
                index += step
            }
            leftVelocity
        } else {
            velocity
        }
    }

    /**
     * take(blocks.size + 1) covers every block, so this holds when all rounded offsets sum to 0.
     */
    fun isAtTop() = totalOffsetAfter(blocks.size) == 0

    fun isAtBottom() = totalOffsetAfter(blocks.size) == -sumMaxHeightAfter(blocks.size) + sumMinHeightAfter(blocks.size)

    /**
     * Compares cumulative sums, so the test reduces to this block's rounded offset being 0,
     * meaning fully expanded.
     */
    fun isSettled(index: Int) = totalOffsetAfter(index) == if (index == 0) 0 else totalOffsetAfter(index - 1)

    /**
     * Compares summed offsets through index against the summed collapse limits of the same blocks.
     */
    fun isCollapsed(index: Int) = totalOffsetAfter(index) == -sumMaxHeightAfter(index) + sumMinHeightAfter(index)

    /**
     * Each offset is rounded before summing, so fractional offsets within half a pixel of a bound
     * count as reaching it.
     */
    fun totalOffsetAfter(index: Int): Int = blocks.take(index + 1).sumOf { it.offsetAnimatable.value.roundToInt() }

    /**
     * The fraction is recomputed in the scope after the height changes, so it is current only once
     * that coroutine runs.
     */
    fun updateBounds(index: Int, height: Int) {
        blocks[index].moveTo(height)
        scope.launch {
            updateBlockOffset(blocks[index])
        }
    }
}
