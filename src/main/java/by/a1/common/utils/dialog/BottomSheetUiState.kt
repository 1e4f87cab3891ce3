/*
 * Bottom sheet state holding composable content, with an optional title and dismiss callback.
 */
package by.a1.common.utils.dialog

import androidx.compose.runtime.Composable

data class BottomSheetUiState(
    val onDismiss: (() -> Unit)? = null,
    val bottomSheetTitle: String? = null,
    val content: @Composable () -> Unit,
) : DialogUiState()
