/*
 * Coordinates a row of collapsible blocks with a scrollable child through Compose nested
 * scrolling. Each NestedBlockState has an offset that drag() keeps between -(height - minHeight)
 * and 0. Upward drags fold blocks before the child scrolls, and downward drag left over by the
 * child expands them. drag() records its delta in changes, and the next fling() uses that sign to
 * decay offsets block by block, passing leftover velocity along. Each offset or height change is
 * followed by updateFraction, which recomputes the block's minHeightFraction.
 */
package by.a1.smartphone.composable.views

import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.splineBasedDecay
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Velocity

import java.io.Serializable

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.math.withSign

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NestedViewsState(
    private val scope: CoroutineScope,
    private val density: Density
) {

    /**
     * Blocks in index order. Folding works from index 0 upward, and expanding works from the last
     * index down.
     */
    val scopes: SnapshotStateList<NestedBlockState> = mutableStateListOf()
    /**
     * Set once the child has consumed part of a downward drag. While it is set, onPostScroll and
     * onPreFling swallow everything, so blocks cannot expand for the rest of the gesture.
     * onPostFling clears it.
     */
    var blockDrag = false
    /**
     * Holds the delta of the last drag() that moved a block. Its sign picks the direction and
     * starting block of the next fling(), which resets it to 0.
     */
    private var changes = 0f

    /**
     * offsetOf takes index + 1 blocks, so passing scopes.size covers every block.
     */
    val allExpanded: Boolean
        get() = offsetOf(scopes.size) == 0

    /**
     * For example, blocks of height 300 / minHeight 50 and 200 / 40 are all folded when the total
     * offset is -410.
     */
    val allFolded: Boolean
        get() = offsetOf(scopes.size) == -heightsSumTo(scopes.size) + minHeightsSumTo(scopes.size)

    private fun heightsSumTo(index: Int) = scopes.take(index+1).sumOf{ it.height }

    private fun minHeightsSumTo(index: Int) = scopes.take(index+1).sumOf{ it.minHeight }

    /**
     * Each offset is rounded so the sum can be compared exactly with the integer height sums.
     */
    internal fun offsetOf(index: Int) = scopes.take(index+1).sumOf{ it.offset.value.roundToInt() }


    internal val nestedScrollConnectionHolder = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            // Upward drags fold blocks before the child sees them.
            return if (available.y < 0f && source == NestedScrollSource.Drag) {
                Offset(0f, drag(available.y))
            } else {
                Offset.Zero
            }
        }

        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource
        ): Offset {
            // Leftover fling scroll is reported as fully consumed.
            if (source == NestedScrollSource.Fling) {
                return Offset(0f, available.y)
            }
            if (blockDrag) {
                return available
            }
            // The child took part of a downward drag and some is still left. From here the rest of
            // the gesture is locked instead of expanding blocks.
            if (source == NestedScrollSource.Drag && consumed.y > 0f && available.y > 0f) {
                blockDrag = true
                return available
            }
            return if (available.y > 0f && source == NestedScrollSource.Drag) {
                Offset(0f, drag(available.y))
            } else {
                Offset.Zero
            }
        }

        override suspend fun onPreFling(available: Velocity): Velocity {
            if (blockDrag) {
                return available
            }
            return if (available.y < 0f && !allFolded) {
                // fling() returns the velocity it did not use, so this difference is what the
                // blocks consumed.
                Velocity(0f, available.y - fling(available.y))
            } else {
                Velocity.Zero
            }
        }

        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
            blockDrag = false
            // Leftover velocity is passed up only when the child's fling consumed at least 100 in
            // absolute value.
            return if (abs(consumed.y) < 100f) Velocity.Zero else available
        }
    }

    internal suspend fun fling(velocity: Float): Float {
        // Slow flings, and flings toward a bound that is already reached, are returned whole as
        // unused.
        if (abs(velocity) < 500 ||
            (velocity > 0f && allExpanded) ||
            (velocity < 0f && allFolded)) {
            return velocity
        }
        // The direction comes from the last drag, not from the fling's own sign.
        var vel = velocity.withSign(changes)
        var continueAnim = true
        var index = if (changes < 0) 0 else scopes.size - 1
        // If changes is 0, withSign on -0f gives -1, so the walk runs from the last index
        // downward.
        val step = 1f.withSign(-changes).toInt()
        changes = 0f

        while (continueAnim && index >= 0 && index < scopes.size) {
            val block = scopes[index]
            var job: Job? = null
            if (block.height != block.minHeight) {
                vel = if (block.offset.value > (-(block.height - block.minHeight)) || block.offset.value <= 0f) {
                    // Each animation frame relaunches updateFraction and cancels the previous
                    // frame's job first.
                    block.offset.animateDecay(vel, splineBasedDecay(density)) {
                        job?.cancel()
                        job = scope.launch {
                            updateFraction(block)
                        }
                    }.let {
                        // If a bound is hit while still moving in the original direction, the end
                        // velocity carries to the next block. Any other ending leaves 0 for the
                        // remaining blocks.
                        if (it.endReason == AnimationEndReason.BoundReached) {
                            if (it.endState.velocity.sign != velocity.sign || it.endState.velocity == 0f) {
                                continueAnim = false
                            }
                            if (continueAnim) it.endState.velocity else 0f
                        } else {
                            0f
                        }
                    }
                } else {
                    0f
                }
            }
            index += step
        }
        return vel
    }

    internal fun drag(delta: Float): Float {
        val foldableItems = (0 until scopes.size).map {
            ((delta < 0f && !itemFolded(it)) || (delta > 0f && !itemExpanded(it)))
        }
        if (foldableItems.any { it }) {
            changes = delta
        } else {
            return 0f
        }

        // Folding takes the first block that can still fold, and expanding takes the last that can
        // still expand.
        val index = when {
            delta < 0f -> foldableItems.indexOfFirst { it }
            else -> foldableItems.indexOfLast { it }
        }

        val leftPadding = -scopes[index].height.toFloat() + scopes[index].minHeight
        // Example: offset -200, delta -80, floor -250 clamps to -250, so consumed is -50.
        val consumed = (getOffset(index) + delta).coerceIn(min(leftPadding, 0f), 0f) - getOffset(index)
        scope.launch {
            val block = scopes[index]
            // Clamped so the block never expands past 0 and never folds past its minHeight.
            // Example: height 300 with minHeight 50 gives a floor of -250.
            val targetValue = (getOffset(index) + delta).coerceIn(min(leftPadding, 0f), 0f)
            block.offset.snapTo(targetValue)
            updateFraction(block)
        }
        // The snap runs later; only the part of the delta that fits within the clamp is consumed.
        return consumed
    }

    /**
     * The cumulative offset equals the cumulative foldable distance only when every block up to
     * index is fully folded.
     */
    fun itemFolded(index: Int) = offsetOf(index) == -heightsSumTo(index) + minHeightsSumTo(index)

    /**
     * The cumulative sums differ only by this block's own rounded offset, so this is true when
     * that offset is 0.
     */
    fun itemExpanded(index: Int) = offsetOf(index) == (if (index == 0) 0 else offsetOf(index - 1))

    private suspend fun updateFraction(itemScope: NestedBlockState) {
        // If minHeight is 0 or less, or not below height, the fraction stays at 0.
        if (itemScope.minHeight !in 1 until itemScope.height) {
            itemScope.minHeightFraction.snapTo(0f)
        } else {
            val height = itemScope.height.toFloat()
            // Short case: height 80, minHeight 50 gives fraction 0.625. Offset -30 scales to
            // -48.75, which gives about 0.975.
            itemScope.minHeightFraction.snapTo(if (height < itemScope.minHeight * 2) {
                val reducedHeight = height.coerceAtLeast(itemScope.minHeight * 2f)
                val fraction = ((reducedHeight - itemScope.minHeight)/height).coerceIn(0f, 1f)
                val animatePercentage = if (-itemScope.offset.value < itemScope.minHeight * 2) {
                    itemScope.offset.value * (1 + fraction)
                } else {
                    itemScope.offset.value
                }
                1f - ((reducedHeight + animatePercentage - itemScope.minHeight) / itemScope.minHeight).coerceIn(0f, 1f)
            } else {
                // Example: height 300, minHeight 50. Offset -200 gives 0, -225 gives 0.5, and -250
                // gives 1.
                1f - ((height + itemScope.offset.value - itemScope.minHeight)/ itemScope.minHeight).coerceIn(0f, 1f)
            })
        }
    }

    private fun getOffset(index: Int) = scopes[index].offset.value

    /**
     * The fraction must follow the new height. snapTo suspends, so the update is launched.
     */
    internal fun updateBounds(index: Int, height: Int) {
        scopes[index].height = height

        scope.launch {
            updateFraction(scopes[index])
        }
    }

    internal companion object {
        /**
         * Persists minHeight, height and offset per block. blockDrag and changes are not saved and
         * restart at their defaults.
         */
        fun Saver(scope: CoroutineScope, density: Density): Saver<NestedViewsState, *> {
            return listSaver(
                save = { nestedScrollState ->
                    nestedScrollState.scopes.map { NestedBlockStateSaveData(it.minHeight, it.height, it.offset.value) }
                },
                restore = { list ->
                    val res = NestedViewsState(scope, density)
                    res.scopes.addAll( list.map { ns ->
                        NestedBlockState(minHeight = ns.minHeight, offset = ns.offset).also { block ->
                            block.height = ns.height
                        }
                    })
                    res
                }
            )
        }
    }

    /**
     * One block's sizes and offset, stored as the Serializable item that listSaver saves.
     */
    data class NestedBlockStateSaveData(
        val minHeight: Int,
        val height: Int,
        val offset: Float
    ) : Serializable

}
