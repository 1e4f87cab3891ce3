/*
 * Error-dismiss callback that forwards to the view model's dialog-dismissed handler.
 */
package com.talnemex.smartphone.screens.downloads.series

class DismissDownloadErrorAction(private val viewModel: DownloadSeriesViewModel) : () -> Unit{
    override fun invoke() {
        viewModel.onDialogDismissed()
    }

}
