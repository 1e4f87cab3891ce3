/*
 * Wraps a player so that invoking this no-argument function pauses it.
 */
package com.talnemex.common.player

import playback.Player

@Suppress("FunctionName")
internal class StartRewindTrackingLambda1(private val player: Player) : (() -> Unit) {
    private fun pausePlayer() {
        player.pause()
    }

    override fun invoke() = pausePlayer()

}
