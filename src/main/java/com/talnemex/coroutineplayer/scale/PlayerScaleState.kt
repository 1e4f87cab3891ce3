/*
 * Pairs the active scale mode with the mode offered next, if any.
 */
package com.talnemex.coroutineplayer.scale

import com.talnemex.eventbasedplayer.state.PlayerScaleType

data class PlayerScaleState(
    val currentScaleType: PlayerScaleType,
    val nextScaleType: PlayerScaleType?
)
