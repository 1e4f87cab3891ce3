package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

private class RoundedCornerShapeProvider(
    private val motionProgress: State<Float>
) : () -> Shape {

    /**
     * Recomputed on every call, so it follows the current progress; for example, 0.5 gives 4.dp.
     */
    override fun invoke(): Shape {
        // Radius grows with the motion progress
        // - 0.dp when player is expanded
        // - 8.dp when player is minified
        return RoundedCornerShape((8.dp * motionProgress.value))
    }
}
