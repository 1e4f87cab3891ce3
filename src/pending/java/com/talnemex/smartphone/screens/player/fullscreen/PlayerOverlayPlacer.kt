/*
 * Placement lambda that places the placeable at an offset built from paddingPx and half of it.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.ui.layout.Placeable
import v0.q_2

private class PlayerOverlayPlacer(
    private val placeable: Placeable,
    private val paddingPx: Int
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(parent: Placeable.PlacementScope) = with(parent) {
        // The half uses integer division, so a paddingPx of 15 gives 7.
        placeable.l(
            q_2.a(
                paddingPx,
                paddingPx / 2
            )
        )
    }
}
