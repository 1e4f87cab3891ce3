/*
 * Wraps the view model as a callback that takes a TimerInfo and passes each one to selectTimer.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import by.a1.smartphone.features.player.timer.TimerInfo

internal class FullScreenPlayerViewModelOptionsBuilder3(
    private val viewModel: FullScreenPlayerViewModel,
) : (TimerInfo) -> Unit {
    override fun invoke(p1: TimerInfo) = viewModel.selectTimer(p1)
}
