package by.a1.smartphone.screens.contentDetails

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import kotlinx.coroutines.flow.Flow

@Composable
internal fun VodDialogContent(dialogState: Flow<DialogUiState?>) {
    // Shows no dialog state until the flow first emits; the dialog body is empty.
    CustomDialog(
        state = dialogState.collectAsState(null).value,
        content = { }
    )
}
