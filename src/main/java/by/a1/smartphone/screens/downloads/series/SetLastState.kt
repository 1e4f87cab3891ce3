/*
 * Lets code outside the view model replace its last screen state directly.
 */
package by.a1.smartphone.screens.downloads.series

fun DownloadSeriesViewModel.setLastState(state: DownloadSeriesScreenState) {
    _lastState.value = state
}
