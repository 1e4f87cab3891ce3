/*
 * A callback that takes a string and an integer and forwards both, in order, to the view model's
 * showToast.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal class FullScreenPlayerViewModelSleepTimer1(
    private val viewModel: FullScreenPlayerViewModel,
) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) = viewModel.showToast(p1, p2)
}
