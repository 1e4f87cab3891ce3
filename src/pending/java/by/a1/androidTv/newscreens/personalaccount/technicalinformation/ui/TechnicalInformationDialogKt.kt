package by.a1.androidTv.newscreens.personalaccount.technicalinformation.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.data.TechnicalInformationDialogState
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.common.R as CommonR
import by.a1.uikit.R as UikitR

@Composable
fun TechnicalInformationDialog(state: TechnicalInformationDialogState, onDismiss: (Boolean) -> Unit) {
    FullScreenDialog {
        val startButtonFocusRequester = remember { FocusRequester() }
        // Starts hidden; only the content changes it through the callback.
        var isDialogVisible: Boolean by remember { mutableStateOf(false) }
        // Scaled 240 dp, passed to the content as the image width.
        val dialogMargin = NewDimens.dp240.scale()
        val aspectRatio = 16f / 9f
        // Unscaled 240 dp divided by 16/9, so 240 / 1.777… = 135 dp, unlike the scaled margin
        // above.
        val width = NewDimens.dp240 / aspectRatio
        var header: Int by remember { mutableIntStateOf(CommonR.string.technical_information_dialog_title) }
        var desc: Int by remember { mutableIntStateOf(CommonR.string.technical_information_dialog_description) }
        var icon: Int by remember { mutableIntStateOf(UikitR.drawable.dialog_icon) }
        // -1 until a button text resource is set for the current dialog state
        var buttonText: Int by remember { mutableIntStateOf(-1) }

        // Keyed on the button text so focus is requested again each time it changes, including
        // from -1 to a real resource.
        LaunchedEffect(buttonText) {
            technicalInformationDialogFocus(startButtonFocusRequester, buttonText)
        }

        // Reruns for every new dialog state; the current IDs are passed with their setters.
        LaunchedEffect(state) {
            technicalInformationDialogSync(
                state,
                icon,
                header,
                desc,
                buttonText,
                onHeaderChanged = { header = it },
                onDescChanged = { desc = it },
                onIconChanged = { icon = it },
                onButtonTextChanged = { buttonText = it },
            )
        }

        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(),
        ) {
            val maxHeight = maxHeight
            technicalInformationDialogContent(
                dialogWidth = width,
                maxHeight = maxHeight,
                imageWidth = dialogMargin,
                aspectRatio = aspectRatio,
                startButtonFocusRequester = startButtonFocusRequester,
                onButtonClick = onDismiss,
                dialogState = state,
                icon = icon,
                header = header,
                desc = desc,
                buttonText = buttonText,
                isDialogVisible = isDialogVisible,
                onDialogVisibleChanged = { isDialogVisible = it },
            )
        }
    }
}
