/*
 * Forwards each double-tap rewind value to the player view, which shows its double-tap animation
 * for that value.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.smartphone.features.player.holders.PlayerUiHolderView

import kotlinx.coroutines.flow.FlowCollector

internal class DoubleTapRewindCollector(
    private val playerView: PlayerUiHolderView
) : FlowCollector<DoubleTapRewindData> {

    override suspend fun emit(value: DoubleTapRewindData) {
        playerView.showDoubleTapAnimation(value)
    }
}
