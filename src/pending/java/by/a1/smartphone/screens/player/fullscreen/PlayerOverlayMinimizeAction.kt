/*
 * Minimize callback for the overlay: it minimizes only when the view model reports it is ready for
 * play, and otherwise stops the player.
 */
package by.a1.smartphone.screens.player.fullscreen

internal class PlayerOverlayMinimizeAction(
    private val viewModel: FullScreenPlayerViewModel,
) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        if (viewModel.isReadyForPlay()) {
            viewModel.onMinimizeClick()
        } else {
            viewModel.stopPlayer()
        }
    }
}
