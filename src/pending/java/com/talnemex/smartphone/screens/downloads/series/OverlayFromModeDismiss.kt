/*
 * Dismiss callback for the overlay that forwards to the view model's dialog-dismissed handler.
 */
package com.talnemex.smartphone.screens.downloads.series

internal class OverlayFromModeDismiss(private val viewModel: DownloadSeriesViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onDialogDismissed()
    }

}
