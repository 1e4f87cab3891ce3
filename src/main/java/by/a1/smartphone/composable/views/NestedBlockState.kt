/*
 * Tracks the animated scroll offset and measured height of a block that can fold upward, and keeps
 * the offset bounds in step with the height. Setting the height recomputes the lower offset bound
 * from the minimum height. The Modifier extensions change the minimum height and foldability, and
 * these only take effect at the next height change.
 */
package by.a1.smartphone.composable.views

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

class NestedBlockState(
    private var _minHeight: Int = 0,
    private var isFoldable: Boolean = true,
    offsetInitial: Float = 0f
) {

    val offset: Animatable<Float, AnimationVector1D> = Animatable(offsetInitial)

    /**
     * Bounds clamp this animatable to 0..1.
     */
    internal var minHeightFraction: Animatable<Float, AnimationVector1D> = Animatable(0f).apply {
        updateBounds(0f, 1f)
    }

    val fraction by derivedStateOf { minHeightFraction.value }

    private var _height by mutableStateOf(0)

    /**
     * A stored minimum of Int.MAX_VALUE falls back to the full height, so the offset bounds become
     * 0..0.
     */
    val minHeight: Int get() = _minHeight.takeIf { it != Int.MAX_VALUE } ?: _height

    var height: Int
        get() = _height
        set(value) {
            if (value != _height) {
                _height = value
                // A block that is not foldable takes its current height as its minimum, which
                // collapses its offset range to 0..0.
                if (!isFoldable) {
                    _minHeight = height
                }
                // The block may scroll up by its height, keeping the minimum height visible when it is smaller
                val y = minHeight.takeIf { it <= value } ?: 0
                // Example: height 300 with minimum 100 gives offset bounds -200..0. The minimum
                // read here already reflects this update.
                offset.updateBounds(y - value.toFloat(), 0f)
            }
        }

    /**
     * Returns the same Modifier unchanged and only records the minimum; the bounds are not updated
     * until the height changes.
     */
    fun Modifier.minFoldedHeight(height: Int): Modifier {
        this@NestedBlockState._minHeight = height
        return this
    }

    fun Modifier.isFoldable(value: Boolean): Modifier {
        this@NestedBlockState.isFoldable = value
        return this
    }
}
