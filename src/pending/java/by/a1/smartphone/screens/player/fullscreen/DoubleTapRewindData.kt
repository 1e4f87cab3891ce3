/*
 * Immutable value holding a double-tap rewind's direction and positionDiff, plus the x and y
 * coordinates of the tap event.
 */
package by.a1.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.RewindDirection

internal data class DoubleTapRewindData(
    val direction: RewindDirection,
    val positionDiff: Int,
    val eventX: Float,
    val eventY: Float
)
