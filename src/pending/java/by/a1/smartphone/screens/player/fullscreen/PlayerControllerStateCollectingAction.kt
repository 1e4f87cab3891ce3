/*
 * Forwards every state from the player's state flow to the view model through
 * PlayerControllerStateCollector.
 */
package by.a1.smartphone.screens.player.fullscreen

internal class PlayerControllerStateCollectingAction(
    private val viewModel: FullScreenPlayerViewModel
) {
    // Collecting a StateFlow never completes normally.
    suspend fun run() {
        viewModel.player.stateFlow().collect(PlayerControllerStateCollector(viewModel))
    }
}
