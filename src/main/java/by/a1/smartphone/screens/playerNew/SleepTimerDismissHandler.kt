package by.a1.smartphone.screens.playerNew

/** Handles sleep timer completion events */
internal class SleepTimerDismissHandler(
    private val viewModel: NewPlayerViewModel
) {
    /**
     * The payload is ignored; every event dismisses the player with true.
     */
    suspend fun handle(unit: Unit) {
        viewModel.dismissPlayer(true)
    }
}
