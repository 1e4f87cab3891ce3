/*
 * Wraps the view model's mini-player close handler as a no-argument function object.
 */
package by.a1.smartphone.screens.playerNew

internal class MiniCloseAction(
    private val receiver: NewPlayerViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.onMiniClose()
    }
}
