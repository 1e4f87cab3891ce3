/*
 * Gates an action behind a confirmation dialog that the user can turn off. runWithWarningIfNeed
 * reads a per-tag boolean from shared preferences. When it is false, the action runs at once;
 * otherwise it builds the dialog body with a checkbox and hands it to showAlertDialog, which
 * renders a question dialog into the receiving ComposeView. The checkbox writes the preference as
 * soon as it is toggled, so the choice is kept whichever button is pressed afterwards.
 */
package by.a1.smartphone.util.dialogs

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import by.a1.common.R
import by.a1.common.utils.dialog.AlertDialogContentType
import by.a1.common.utils.dialog.AlertDialogType
import by.a1.common.utils.dialog.AlertDialogUiState
import by.a1.common.utils.dialog.CustomAlertDialog
import by.a1.common.utils.dialog.DialogButtonInfo
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.tools.preferences.Preferences

@Suppress("LongParameterList")
fun ComposeView.runWithWarningIfNeed(
    @StringRes title: Int,
    @StringRes body: Int,
    @StringRes positive: Int,
    @StringRes negative: Int,
    dontShowAgainTag: String,
    @StringRes dontShow: Int = R.string.dont_show,
    resources: Resources,
    rejectBlock: () -> Unit = {},
    okBlock: () -> Unit,
) {
    val sharedPreferences = Preferences.getInstance().sharedPreferences
    // The prefix namespaces the key, and calls that pass the same tag read and write one shared
    // flag.
    val dontShowAgainKey = "DONT_SHOW_" + dontShowAgainTag
    // Defaults to true, so a tag that was never written shows the dialog.
    val dontShowAgain = sharedPreferences.getBoolean(dontShowAgainKey, true)
    if (!dontShowAgain) {
        // No dialog is composed on this path and rejectBlock is not called.
        okBlock()
    } else {
        // Title and button labels are resolved here because showAlertDialog takes plain strings;
        // the body and checkbox label are resolved inside composition with stringResource.
        val titleString = resources.getString(title)
        val positiveString = resources.getString(positive)
        val negativeString = resources.getString(negative)
        showAlertDialog(
            title = titleString,
            confirmButtonText = positiveString,
            dismissButtonText = negativeString,
            onConfirm = { okBlock() },
            onDismiss = { rejectBlock() },
            content = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(id = body),
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Starts unchecked every time the dialog is shown, whatever the stored
                        // flag says; remember keeps the value across recompositions of this row.
                        val checkedState = remember { mutableStateOf(false) }
                        // Example: the first tap stores false and checks the box, so a later call
                        // with this tag skips the dialog; a second tap stores true and unchecks
                        // it. commit writes synchronously before the toggle.
                        Checkbox(checked = checkedState.value, onCheckedChange = {
                            // The stored flag means "show the warning", so the previous checked state is saved
                            val edit = sharedPreferences.edit()
                            edit.putBoolean(dontShowAgainKey, checkedState.value)
                            edit.commit()

                            checkedState.value = !checkedState.value
                        })
                        Text(text = stringResource(id = dontShow))
                    }
                }
            }
        )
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
    content: @Composable () -> Unit
) {
    // Created per call and captured by the setContent lambda; setting it to false recomposes the
    // view with nothing in it, which is how the dialog closes.
    val isDialogShown = mutableStateOf(true)
    this.apply {
        // Replaces whatever this ComposeView was showing, including a dialog from an earlier call.
        setContent {
            if (isDialogShown.value) {
                MdcTheme {
                    CustomAlertDialog(
                        state = AlertDialogUiState(
                            type = AlertDialogType.Question(
                                dismissButton = DialogButtonInfo(dismissButtonText) {
                                    // In both buttons the caller's callback runs first and the
                                    // dialog is hidden afterwards.
                                    onDismiss.invoke()
                                    isDialogShown.value = false
                                },
                                confirmButton = DialogButtonInfo(confirmButtonText) {
                                    onConfirm.invoke()
                                    isDialogShown.value = false
                                }
                            ),
                            title = AlertDialogContentType.Text(title),
                            message = AlertDialogContentType.Composable(content)
                        ),
                        titleAlign = titleAlign,
                        fontSize = titleFontSize
                    )
                }
            }
        }
    }
}
