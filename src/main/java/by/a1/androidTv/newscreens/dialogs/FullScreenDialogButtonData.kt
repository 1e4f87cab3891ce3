package by.a1.androidTv.newscreens.dialogs

import by.a1.uikit.view.button.data.ButtonType

/**
 * Describes one dialog button, which is enabled and of ButtonType.Button by default.
 */
data class FullScreenDialogButtonData(
    val id: String,
    val text: String,
    val enabled: Boolean = true,
    val type: ButtonType = ButtonType.Button
)
