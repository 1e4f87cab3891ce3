package com.talnemex.smartphone.composable.views

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

class NestedBlockState(private var pendingValue: Int = 0, private var anchored: Boolean = true, offset: Float = 0f) {

    @Stable
    val fraction: Float
        get() = fractionState.value
    val currentPosition
        get() = currentValue
    /**
     * Integer.MAX_VALUE marks no pending value, so currentValue is used instead.
     */
    val effectiveValue
        get() = if (pendingValue != Integer.MAX_VALUE) pendingValue else currentValue
    val fractionAnimatable = Animatable(0f).apply { updateBounds(0f, 1f) }
    val offsetAnimatable = Animatable(offset)
    private val fractionState = derivedStateOf { fractionAnimatable.value }
    private var currentValue by mutableStateOf(0)

    fun Modifier.withAnchored(anchored: Boolean) = this.also { this@NestedBlockState.anchored = anchored }
    fun Modifier.withPendingValue(pendingValue: Int) = this.also { this@NestedBlockState.pendingValue = pendingValue }

    fun moveTo(value: Int) {
        if (value == currentValue) {
            return
        }
        currentValue = value
        // When not anchored, the pending value follows each move, so effectiveValue then equals
        // the new value.
        if (!anchored) {
            pendingValue = currentPosition
        }
        val effectiveValue = effectiveValue
        // The offset's lower bound is value minus effectiveValue when effectiveValue is not larger,
        // otherwise minus value: effectiveValue 40 and value 100 give bounds -60..0;
        // effectiveValue 120 gives -100..0.
        val additionalValue = if (effectiveValue <= value) effectiveValue else 0
        // The offset may go up to the new value (less the effective value when it is not larger) and down to 0
        offsetAnimatable.updateBounds(additionalValue - value.toFloat(), 0f)
    }
}
