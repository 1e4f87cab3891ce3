/*
 * Placement lambda for a measured child. It places the placeable at an offset that q_2.b builds
 * from a zero offset, a second offset and motionProgress. The second offset is made from paddingPx
 * and a value derived from constraints minus the converted availableHeight.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import v0.b_2
import v0.q_2

private class PlayerContainerRowPlacer(
    private val paddingPx: Int,
    private val constraints: Long,
    private val thisLayout: MeasureScope,
    private val availableHeight: Float,
    private val motionProgress: Float,
    private val placeable: Placeable
) : (Placeable.PlacementScope) -> Unit {
    /**
     * with(parent) makes the placement scope the receiver, so the placeable.l call below runs
     * inside it.
     */
    override fun invoke(parent: Placeable.PlacementScope) = with(parent) {
        // Interpolates between the top-left corner and the padded bottom position
        val target = q_2.b(
            q_2.a(
                0,
                0
            ),
            q_2.a(
                paddingPx,
                b_2.m(constraints) -
                        thisLayout.h0(availableHeight)
            ),
            motionProgress
        )
        placeable.l(target)
    }
}
