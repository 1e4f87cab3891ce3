/*
 * Wraps the model's showToast as a two-argument function, forwarding the string and integer
 * unchanged.
 */
package com.talnemex.smartphone.screens.player.fullscreen

class ShowToastCallback(private val receiver: FullScreenPlayerViewModel) :
    Function2<String, Int, Unit> {
    override fun invoke(p1: String, p2: Int): Unit =
        receiver.showToast(
            p1,
            p2
        )
}
