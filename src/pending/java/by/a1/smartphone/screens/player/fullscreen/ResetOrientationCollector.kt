/*
 * For each Unit emission, resets the player view's orientation first and then runs the collapse
 * callback.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.smartphone.features.player.holders.PlayerUiHolderView

import kotlinx.coroutines.flow.FlowCollector

class ResetOrientationCollector(
    private val playerView: PlayerUiHolderView,
    private val collapse: () -> Unit
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        playerView.resetOrientation()
        collapse.invoke()
    }
}
