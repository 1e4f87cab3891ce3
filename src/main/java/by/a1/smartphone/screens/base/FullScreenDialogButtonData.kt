/*
 * Describes one full-screen dialog button, enabled and gradient by default.
 */
package by.a1.smartphone.screens.base

data class FullScreenDialogButtonData(
    val id: String,
    val text: String,
    val enabled: Boolean = true,
    val type: ButtonType = ButtonType.Gradient
)
