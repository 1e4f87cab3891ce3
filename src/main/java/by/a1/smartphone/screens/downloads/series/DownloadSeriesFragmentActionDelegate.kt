/*
 * Forwards fragment events to its host: dismissing the overlay ends the dialog, and destroying the
 * view cancels preparation.
 */
package by.a1.smartphone.screens.downloads.series

internal class DownloadSeriesFragmentActionDelegate(
    private val host: DownloadSeriesFragmentActionHost,
) {
    fun onOverlayDismissed() {
        host.onDialogDismissed()
    }

    fun onViewDestroyed() {
        host.cancelPreparation()
    }
}
