/*
 * Turns a bottom navigation height from pixels into dp and scales it by the motion progress,
 * reading both states fresh on each call.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density

private class BottomNavHeightDp(
    private val density: Density,
    private val bottomNavHeightPx: State<Int>,
    private val motionProgress: State<Float>
) : () -> Float {

    /**
     * For example, 168 px at density 2.0 gives 84 dp, and at progress 0.5 the result is 42.
     */
    override fun invoke(): Float =
        (bottomNavHeightPx.value / density.density) * motionProgress.value
}
