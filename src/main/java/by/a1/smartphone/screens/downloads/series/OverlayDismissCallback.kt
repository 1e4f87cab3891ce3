/*
 * Routes an overlay dismissal to the view model's onDialogDismissed.
 */
package by.a1.smartphone.screens.downloads.series

private class OverlayDismissCallback(
    private val viewModel: DownloadSeriesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onDialogDismissed()
    }
}
