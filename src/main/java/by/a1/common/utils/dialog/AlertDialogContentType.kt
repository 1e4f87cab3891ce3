/*
 * Lets a dialog title or message be either plain text or arbitrary Compose content.
 */
package by.a1.common.utils.dialog

sealed class AlertDialogContentType {
    data class Text(val text: String) : AlertDialogContentType()
    data class Composable(val content: @androidx.compose.runtime.Composable () -> Unit) : AlertDialogContentType()
}
