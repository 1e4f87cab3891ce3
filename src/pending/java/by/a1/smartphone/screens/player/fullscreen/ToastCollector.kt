/*
 * Shows each emitted pair on the player view as a toast, passing the String first and the Int
 * second.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.smartphone.features.player.holders.PlayerUiHolderView

import kotlinx.coroutines.flow.FlowCollector

class ToastCollector(
    private val playerView: PlayerUiHolderView
) : FlowCollector<Pair<String, Int>> {

    override suspend fun emit(value: Pair<String, Int>) {
        playerView.showToast(value.first, value.second)
    }
}
