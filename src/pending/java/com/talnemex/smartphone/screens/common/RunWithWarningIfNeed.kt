/*
 * Gates an action behind a warning dialog that can be turned off, hosted in a ComposeView.
 * runWithWarningIfNeed reads a boolean for the key from the app preferences. If it is false, the
 * action runs at once. Otherwise the function resolves the texts and passes them to
 * showAlertDialog, along with a body and a checkbox that writes the boolean. showAlertDialog
 * replaces the view's content with a themed CustomDialog and hides it after either button runs its
 * callback. The checkbox saves the preference as soon as it is toggled, whichever button is
 * pressed afterwards.
 */
package com.talnemex.smartphone.screens.common

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.tools.preferences.AppPreferences
import strings.StringResources

fun ComposeView.runWithWarningIfNeed(
    @StringRes title: Int,
    @StringRes body: Int,
    @StringRes confirmButton: Int,
    @StringRes dismissButton: Int,
    key: String,
    @StringRes dontShow: Int = StringResources.dontShowAgain,
    resources: Resources,
    rejectBlock: () -> Unit = {},
    okBlock: () -> Unit
) {
    val shared = AppPreferences.get().preferences
    // For key "backup" this gives "DONT_SHOW_backup", the same key the checkbox below writes to.
    val sharedKey = "DONT_SHOW_$key"

    // A missing entry defaults to true, so the dialog shows on first use; only a stored false goes
    // straight to okBlock.
    if (!shared.getBoolean(sharedKey, true)) {
        okBlock()
    } else {
        // The title and button texts are resolved here from resources, while body and dontShow are
        // resolved with stringResource inside the composition.
        val title1 = resources.getString(title)
        val yes = resources.getString(confirmButton)
        val no = resources.getString(dismissButton)
        showAlertDialog(
            title = title1,
            confirmButtonText = yes,
            dismissButtonText = no,
            onConfirm = { okBlock() },
            onDismiss = { rejectBlock() }
        ) {
            Column(Modifier.fillMaxWidth()) {
                Text(text = stringResource(body))
                Spacer(modifier = Modifier.size(8.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // Remembered only within this dialog's composition, so the box starts
                    // unchecked each time the dialog is shown.
                    var checked by remember { mutableStateOf(false) }
                    Checkbox(checked = checked, onCheckedChange = {
                        // Stores the state before toggling: false once checked, so the warning is skipped.
                        val editor = shared.edit()
                        editor.putBoolean(
                            sharedKey,
                            checked
                        )
                        editor.commit()
                        checked =
                            !checked
                    })
                    Text(
                        text = stringResource(dontShow)
                    )
                }
            }
        }
    }
}

fun ComposeView.showAlertDialog(
    title: String,
    confirmButtonText: String,
    dismissButtonText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    titleAlign: TextAlign = TextAlign.Center,
    titleFontSize: TextUnit = 20.sp,
    content: @Composable() () -> Unit
) {
    // Plain state captured by the setContent lambda; setting it to false recomposes the view to
    // empty content, which closes the dialog.
    var isDialogShown by mutableStateOf(true)
    // Replaces whatever the ComposeView was showing before.
    setContent {
        if (isDialogShown) {
            MdcTheme {
                val buttons = DialogButtons.ButtonPair(

                    dismiss = DialogButton(dismissButtonText) {
                        // The caller's callback runs first, then the flag change hides the dialog.
                        onDismiss()
                        isDialogShown = false
                    },
                    confirm = DialogButton(confirmButtonText) {
                        onConfirm()
                        isDialogShown = false
                    }
                )
                val uiState = ConfirmDialogUiState(
                    buttons,
                    DialogBlock.DialogMessage(title),
                    DialogBlock.DialogContent(content)
                )
                CustomDialog(uiState = uiState, titleAlign, titleFontSize)
            }
        }
    }
}
