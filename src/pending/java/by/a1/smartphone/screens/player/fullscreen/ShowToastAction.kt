/*
 * Two-argument callback that passes a message string and an integer straight to the view model's
 * showToast.
 */
package by.a1.smartphone.screens.player.fullscreen

internal class ShowToastAction(
    private val viewModel: FullScreenPlayerViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(p1: String, p2: Int) {
        viewModel.showToast(p1, p2)
    }
}
