/*
 * Wraps the model's rewindByDoubleTap as a three-argument function, so it can be passed wherever a
 * plain callback taking a direction and two floats is expected.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.RewindDirection

class RewindByDoubleTapCallback(private val receiver: FullScreenPlayerViewModel) :
    Function3<RewindDirection, Float, Float, Unit> {
    override fun invoke(p1: RewindDirection, p2: Float, p3: Float): Unit =
        receiver.rewindByDoubleTap(
            p1,
            p2,
            p3
        )
}
