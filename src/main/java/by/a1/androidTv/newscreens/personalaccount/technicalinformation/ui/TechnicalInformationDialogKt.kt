/*
 * Shows a full-screen dialog whose icon, header, description and button text follow a
 * TechnicalInformationDialogState. Those four values live in remembered state; an effect keyed on
 * the dialog state maps it to resources and writes back only what differs. A second effect keyed
 * on the button text moves focus to the button once one exists. The content fades in after its
 * first composition. Clicking the button hands the state the dialog was showing to the caller,
 * while loading shows no button at all.
 */
package by.a1.androidTv.newscreens.personalaccount.technicalinformation.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.data.TechnicalInformationDialogState
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.button.NewButton
import kotlinx.coroutines.android.awaitFrame
import by.a1.common.R as CommonR
import by.a1.uikit.R as UikitR

/**
 * onDismiss receives the state shown when the button was clicked, so the caller can tell an OK
 * from a Close.
 */
@Composable
fun TechnicalInformationDialog(state: TechnicalInformationDialogState, onDismiss: (TechnicalInformationDialogState) -> Unit) {
    FullScreenDialog {
        // Shared by the focus effect and the button's modifier; it is attached only while the
        // button is composed.
        val startButtonFocusRequester = remember { FocusRequester() }
        // Starts false so that AnimatedVisibility sees a false-to-true change and plays its enter
        // animation.
        var isDialogVisible: Boolean by remember { mutableStateOf(false) }
        // Scaled dimension, passed on as the image width.
        val dialogMargin = NewDimens.dp240.scale()
        val aspectRatio = 16f / 9f
        // Unscaled: for example, 240 / (16 / 9) = 135, used as the column's minimum width in dp.
        val width = NewDimens.dp240 / aspectRatio
        // Initial header, description and icon match the LOADING mapping, so a first sync for
        // LOADING changes none of them.
        var header: Int by remember { mutableIntStateOf(CommonR.string.technical_information_dialog_title) }
        var desc: Int by remember { mutableIntStateOf(CommonR.string.technical_information_dialog_description) }
        var icon: Int by remember { mutableIntStateOf(UikitR.drawable.dialog_icon) }
        // -1 until a button text resource is set for the current dialog state
        var buttonText: Int by remember { mutableIntStateOf(-1) }

        // Restarts whenever the button text changes, for example from -1 to OK when loading ends,
        // so focus lands on the newly shown button.
        LaunchedEffect(buttonText) {
            technicalInformationDialogFocus(startButtonFocusRequester, buttonText)
        }

        // Restarts on every new state and receives the values read in this composition, so the
        // sync compares against what is currently shown.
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
            // Caps the column's height at the space the dialog actually has.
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

/** Moves the focus to the dialog's button once it has one (a text other than -1). */
private suspend fun technicalInformationDialogFocus(requester: FocusRequester, buttonText: Int) {
    // With -1 no button is composed and the requester has nothing to focus.
    if (buttonText == -1) return
    // Waits one frame so that the button, added by the recomposition this text change triggers, is
    // attached before focus is requested.
    awaitFrame()
    requester.requestFocus()
}

/**
 * Sets the header, description, icon and button text of [state]; while loading the dialog has no
 * button. Only values that differ from the current ones are set.
 */
private fun technicalInformationDialogSync(
    state: TechnicalInformationDialogState,
    icon: Int,
    header: Int,
    desc: Int,
    buttonText: Int,
    onHeaderChanged: (Int) -> Unit,
    onDescChanged: (Int) -> Unit,
    onIconChanged: (Int) -> Unit,
    onButtonTextChanged: (Int) -> Unit,
) {
    // As an expression this when covers every state; LOADING gets -1 so no button is drawn.
    val (newHeader, newDesc, newButton) = when (state) {
        TechnicalInformationDialogState.LOADING -> Triple(
            CommonR.string.technical_information_dialog_title,
            CommonR.string.technical_information_dialog_description,
            -1,
        )
        TechnicalInformationDialogState.SUCCESS -> Triple(
            CommonR.string.technical_information_dialog_success_title,
            CommonR.string.technical_information_dialog_success_description,
            CommonR.string.ok,
        )
        TechnicalInformationDialogState.ERROR -> Triple(
            CommonR.string.technical_information_dialog_error_title,
            CommonR.string.technical_information_dialog_error_description,
            CommonR.string.close,
        )
    }
    if (header != newHeader) onHeaderChanged(newHeader)
    if (desc != newDesc) onDescChanged(newDesc)
    // Every state uses the same icon, so this only ever restores that resource.
    if (icon != UikitR.drawable.dialog_icon) onIconChanged(UikitR.drawable.dialog_icon)
    // A change here also restarts the focus effect keyed on buttonText.
    if (buttonText != newButton) onButtonTextChanged(newButton)
}

/** The dialog's icon, texts and button; it fades in once composed. */
@Composable
private fun technicalInformationDialogContent(
    dialogWidth: Float,
    maxHeight: Dp,
    imageWidth: Dp,
    aspectRatio: Float,
    startButtonFocusRequester: FocusRequester,
    onButtonClick: (TechnicalInformationDialogState) -> Unit,
    dialogState: TechnicalInformationDialogState,
    icon: Int,
    header: Int,
    desc: Int,
    buttonText: Int,
    isDialogVisible: Boolean,
    onDialogVisibleChanged: (Boolean) -> Unit,
) {
    // Runs once per entry into composition: the first frame is drawn hidden, then visibility turns
    // true and the column animates in.
    LaunchedEffect(Unit) { onDialogVisibleChanged(true) }
    AnimatedVisibility(visible = isDialogVisible) {
        Column(
            modifier = Modifier.widthIn(min = dialogWidth.dp).heightIn(max = maxHeight),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.width(imageWidth).aspectRatio(aspectRatio),
            )
            Text(text = stringResource(header), style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
            Text(text = stringResource(desc), style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
            // Loading has no button, so the dialog cannot be closed from here until the state
            // becomes SUCCESS or ERROR.
            if (buttonText != -1) {
                NewButton(
                    text = stringResource(buttonText),
                    onClick = { onButtonClick(dialogState) },
                    modifier = Modifier.focusRequester(startButtonFocusRequester),
                )
            }
        }
    }
}
