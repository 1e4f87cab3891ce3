/*
 * Bundles a rewind direction and amount with the X and Y event coordinates.
 */
package by.a1.smartphone.screens.playerNew.state

import by.a1.smartphone.screens.playerNew.domain.RewindDirection

data class RewindHint(
    val direction: RewindDirection,
    val amount: Int,
    val eventX: Float,
    val eventY: Float,
)
