/*
 * Pairs a dialog's button layout with an optional, nullable title and message.
 */
package by.a1.common.utils.dialog

data class AlertDialogUiState(
    val type: AlertDialogType,
    val title: AlertDialogContentType? = null,
    val message: AlertDialogContentType? = null,
) : DialogUiState()
