/*
 * Plain function object that forwards a tap on the minimized player control to the view model.
 */
package by.a1.smartphone.screens.player.fullscreen

internal class PlayerOverlayMinimizedControlRef(
    private val viewModel: FullScreenPlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onMinimizedPlayerControlClick()
    }
}
