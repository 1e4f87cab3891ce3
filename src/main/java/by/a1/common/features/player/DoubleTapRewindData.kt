/*
 * Data for one double-tap rewind: its direction, the position change and the tap's screen
 * coordinates.
 */
package by.a1.common.features.player

import by.a1.common.player.models.RewindDirection

data class DoubleTapRewindData(
    val direction: RewindDirection,
    val positionDiff: Int,
    val eventX: Float,
    val eventY: Float,
)
