/*
 * Collects download error values and hands each one to the view model's showDownloadError, so
 * errors surface through it.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.offline.DownloadErrorType

import kotlinx.coroutines.flow.FlowCollector

private class DownloadErrorCollector(
    private val viewModel: DownloadSeriesViewModel,
) : FlowCollector<DownloadErrorType> {
    override suspend fun emit(value: DownloadErrorType) {
        viewModel.showDownloadError(value)
    }
}
