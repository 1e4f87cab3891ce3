/*
 * Wraps a player so that invoking this function starts its playback.
 */
package com.talnemex.common.player

import playback.Player

internal class StartRewindTrackingLambda2(private val player: Player) : (() -> Unit) {
    private fun playPlayer() {
        player.play()
    }

    override fun invoke() = playPlayer()

}
