/*
 * Wraps the view model as a callback that takes a PlayerLanguage and passes each one to
 * selectLanguage.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.PlayerLanguage

internal class FullScreenPlayerViewModelOptionsBuilder2(
    private val viewModel: FullScreenPlayerViewModel,
) : (PlayerLanguage) -> Unit {
    override fun invoke(p1: PlayerLanguage) = viewModel.selectLanguage(p1)
}
