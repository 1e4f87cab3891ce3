/*
 * Pairs the current scale with an optional alternative; null means no switch.
 */
package com.talnemex.eventbasedplayer.state

data class PlayerScaleWithSwitch(
    val currentScale: PlayerScaleType,
    val canSwitchTo: PlayerScaleType?
)
