package by.a1.smartphone.screens.player.fullscreen

/**
 * Function2 implementation that forwards sleep timer toasts to
 * [FullScreenPlayerViewModel.showToast].
 */
internal class SleepTimerToastCallback(
  private val viewModel: FullScreenPlayerViewModel
) : (String, Int) -> Unit {
  /**
   * Called for each sleep timer toast; both arguments are passed on unchanged.
   */
  override fun invoke(message: String, duration: Int) {
    viewModel.showToast(message, duration)
  }
}
