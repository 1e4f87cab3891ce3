/*
 * Wraps a player as a one-argument function that seeks it to the given integer position.
 */
package com.talnemex.common.player

import playback.Player

internal class StartRewindTrackingLambda3(private val player: Player) : ((Int) -> Unit) {
    private fun seekPlayerTo(position: Int) {
        player.seekTo(position)
    }

    override fun invoke(position: Int) = seekPlayerTo(position)

}
