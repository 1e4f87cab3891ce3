/*
 * Dialog state holding full-screen composable content, with an optional dismiss callback and an
 * optional background color.
 */
package by.a1.common.utils.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

data class FullScreenUiState(
    val onDismiss: (() -> Unit)? = null,
    val backgroundColor: Color? = null,
    val content: @Composable () -> Unit
) : DialogUiState()
