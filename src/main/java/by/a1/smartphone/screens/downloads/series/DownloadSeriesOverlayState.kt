/*
 * Describes the overlay the series screen can show on top of its content: either an alert dialog
 * or an actions bottom bar.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.dialog.bottombar.ActionsBottomBarState
import by.a1.common.utils.dialog.AlertDialogUiState

sealed class DownloadSeriesOverlayState {
    data class Alert(
        val dialog: AlertDialogUiState
    ) : DownloadSeriesOverlayState()

    /**
     * Carries its own onDismiss callback, so whoever builds this state decides what closing the
     * bar does.
     */
    data class ActionsList(
        val bottomBar: ActionsBottomBarState,
        val onDismiss: () -> Unit
    ) : DownloadSeriesOverlayState()
}
