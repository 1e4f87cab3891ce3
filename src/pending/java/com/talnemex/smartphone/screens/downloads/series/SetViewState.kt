/*
 * Replaces the view model's mutable view state with the given state.
 */
package com.talnemex.smartphone.screens.downloads.series

internal fun setViewState(viewModel: DownloadSeriesViewModel, newState: DownloadSeriesState) {
    viewModel.mutableViewState.value = newState
}
