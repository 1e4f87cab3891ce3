/*
 * Adapts the view model's toast emission to a plain function taking text and duration.
 */
package by.a1.smartphone.screens.playerNew

internal class SleepTimerToastEmitter(
    private val viewModel: NewPlayerViewModel
) : (String, Int) -> Unit {
    override fun invoke(text: String, duration: Int) {
        viewModel.emitToast(text, duration)
    }
}
