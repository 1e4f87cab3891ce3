/*
 * Routes each download error type emitted by a collected flow to the view model's
 * showDownloadErrorOf.
 */
package com.talnemex.smartphone.screens.downloads.series

import by.a1.common.offline.DownloadErrorType
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorFlowCollector(
    private val viewModel: DownloadSeriesViewModel,
) : FlowCollector<DownloadErrorType> {
    override suspend fun emit(value: DownloadErrorType) {
        viewModel.showDownloadErrorOf(value)
    }
}
