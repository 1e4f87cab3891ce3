/*
 * Wraps the view model as a callback that takes a PlayerBandwidth and passes each one to
 * selectBandwidth.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.PlayerBandwidth

internal class FullScreenPlayerViewModelOptionsBuilder1(
    private val viewModel: FullScreenPlayerViewModel,
) : (PlayerBandwidth) -> Unit {
    override fun invoke(p1: PlayerBandwidth) = viewModel.selectBandwidth(p1)
}
