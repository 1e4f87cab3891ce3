/*
 * Plain function object that stops the player through the view model when invoked.
 */
package by.a1.smartphone.screens.player.fullscreen

internal class PlayerOverlayStopPlayerRef(
    private val viewModel: FullScreenPlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.stopPlayer()
    }
}
