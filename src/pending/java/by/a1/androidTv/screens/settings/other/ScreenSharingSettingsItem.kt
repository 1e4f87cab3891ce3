/*
 * Builds the screen-sharing section of the TV settings list as a SettingsItem with two rows: one
 * shows the device name from the view model and opens a rename dialog, the other clears a saved
 * device kept in a string preference. Focus is driven from outside: the caller supplies this
 * item's index, whether content has focus and a mutable inner index that picks the row. Enter is
 * acted on only while the index is 0 and content is focused. The rename dialog pairs a text input
 * with an on-screen keyboard, sends every edit to the view model, asks it to save on done, then
 * closes.
 */
package by.a1.androidTv.screens.settings.other

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.SectionTitle
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.base.views.DefaultTextInput
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.view.CommonKeyboardView
import by.a1.androidTv.screens.settings.other.viewmodels.ScreenSharingSettingsViewModel
import by.a1.common.composable.Dimens
import by.a1.common.utils.onBackgroundHigh

import com.talnemex.tools.preferences.StringPreference

/**
 * Returns the item descriptor; the rename dialog is composed by this function itself, outside the
 * returned composable, whenever its flag is set.
 */
@Composable
fun createScreenSharingItem(
    index: State<Int>,
    hasContentFocus: State<Boolean>,
    indexInnerOfFocus: MutableIntState
): SettingsItem {
    // The factory lambda runs only when the owner has no instance yet, so recompositions reuse the
    // same view model.
    val vm: ScreenSharingSettingsViewModel = viewModel { ScreenSharingSettingsViewModel() }
    // Turns the name flow into State so the name text below recomposes when the view model emits.
    val deviceName = vm.deviceName.collectAsState()
    val showRenameDeviceDialog = remember { mutableStateOf(false) }
    // True only when this item sits at index 0 and content has focus; it gates both the key
    // handling and every focus border and button highlight below.
    val hasContentFocusAndIndexed = remember { derivedStateOf { index.value == 0 && hasContentFocus.value } }
    // Shown only while the flag is true; closing sets it back to false, which removes the dialog
    // on the next recomposition.
    if (showRenameDeviceDialog.value) {
        // Remembered so the dialog gets the same callback instance on each recomposition.
        val closeDialog = remember { { showRenameDeviceDialog.value = false } }
        EditDeviceNameDialog(deviceName = deviceName, vm = vm, closeDialog = closeDialog)
    }
    // The preference under key "device_screensharing" holds the saved device; an empty value means
    // none is saved.
    val devicePref = StringPreference("device_screensharing")
    // Read from the preference only on first composition and kept across saves; after that it
    // changes only through the clear branch below.
    val hasSavedDevice = rememberSaveable { mutableStateOf(devicePref.value.isNotEmpty()) }
    return SettingsItem(
        key = "screensharing",
        position = 2,
        composable = {
            Column(modifier = Modifier.wrapContentHeight().fillMaxWidth()) {
                SectionTitle(
                    stringResource(id = R.string.settings_screensharing),
                    modifier = Modifier.padding(
                        bottom = Dimens.dimen8dp
                    )
                )
                // Row 0 opens the rename dialog, row 1 clears the saved device
                val onKey = remember(indexInnerOfFocus, hasSavedDevice, devicePref) {
                    {
                        // Returning true marks Enter as handled; false leaves it for other
                        // handlers when this item is not the focused one.
                        if (hasContentFocusAndIndexed.value) {
                            // Inner index values other than 0 and 1 do nothing, yet Enter is still
                            // reported as handled.
                            when (indexInnerOfFocus.intValue) {
                                0 -> {
                                    // Skips the write when the dialog is already open.
                                    if (!showRenameDeviceDialog.value) {
                                        showRenameDeviceDialog.value = true
                                    }
                                }

                                1 -> {
                                    // Example: preference holds a device, flag is true; Enter on
                                    // row 1 writes an empty string and sets the flag false, which
                                    // also disables the Clear button.
                                    if (hasSavedDevice.value) {
                                        devicePref.value = ""
                                        hasSavedDevice.value = false
                                    }
                                }
                            }
                            true
                        } else {
                            false
                        }
                    }
                }
                // Only this column is focusable and receives Enter; the two rows are not focusable
                // themselves, and their highlight comes from the inner index alone.
                Column(
                    modifier = Modifier
                        .outlineShadow()
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .focusable()
                        .onKeyEvent(enter = onKey)
                ) {
                    // Row 0 gets its border only when the item is active and the inner index is 0.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .borderIfFocused(
                                hasContentFocusAndIndexed.value && indexInnerOfFocus.intValue == 0
                            )
                            .padding(Dimens.dimen16dp)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                modifier = Modifier.wrapContentSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(id = R.string.message_device_name),
                                    color = MaterialTheme.colors.onBackgroundHigh,
                                    style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Normal)
                                )
                                Text(
                                    text = deviceName.value,
                                    modifier = Modifier.padding(
                                        start = Dimens.dimen16dp
                                    ),
                                    color = MaterialTheme.colors.onBackgroundHigh,
                                    style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.W700)
                                )
                            }
                            // No click callback is passed; the row is activated through Enter in
                            // onKey, and isFocused only mirrors the row highlight.
                            Button(
                                text = stringResource(id = R.string.change),
                                isEnabled = true,
                                isClickable = true,
                                isFocused = hasContentFocusAndIndexed.value && indexInnerOfFocus.intValue == 0,
                                isSelected = false,
                                isLoading = false,
                                height = Dimens.dimen30dp,
                                modifier = Modifier.widthIn(min = Dimens.defaultButtonWidth),
                                allowDynamicWidth = true
                            )
                        }
                    }
                    // Row 1 uses the same layout as row 0 but is highlighted when the inner index
                    // is 1.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .borderIfFocused(
                                hasContentFocusAndIndexed.value && indexInnerOfFocus.intValue == 1
                            )
                            .padding(Dimens.dimen16dp)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                modifier = Modifier.wrapContentSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(id = R.string.message_clear_saved_device),
                                    color = MaterialTheme.colors.onBackgroundHigh,
                                    style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Normal),
                                )
                            }
                            // Enabled and clickable both follow the saved-device flag, so the
                            // button looks inactive once nothing is saved.
                            Button(
                                text = stringResource(id = R.string.clear),
                                isEnabled = hasSavedDevice.value,
                                isClickable = hasSavedDevice.value,
                                isFocused = hasContentFocusAndIndexed.value && indexInnerOfFocus.intValue == 1,
                                isSelected = false,
                                isLoading = false,
                                height = Dimens.dimen30dp,
                                modifier = Modifier.widthIn(min = Dimens.defaultButtonWidth),
                                allowDynamicWidth = true
                            )
                        }
                    }
                }
            }
        }
    )
}

/**
 * Full-screen editor for the device name; edits go to the view model as they happen, and closing
 * is left to the caller through closeDialog.
 */
@Composable
fun EditDeviceNameDialog(
    deviceName: State<String>,
    vm: ScreenSharingSettingsViewModel,
    closeDialog: () -> Unit
) {
    FullScreenDialog(
        isEnabled = true,
        onDismissRequest = closeDialog
    ) {
        // Handed to the keyboard view; this function never requests focus with it itself.
        val requester = remember { FocusRequester() }
        // Local copy for the text field, seeded once with the current name when the dialog first
        // composes.
        val nameState = remember { mutableStateOf(deviceName.value) }
        // Keyboard layouts offered for typing: EN and RU.
        val languagesState = remember {
            mutableStateOf(
                setOf(
                    LanguageKeyboardTypes.EN,
                    LanguageKeyboardTypes.RU
                )
            )
        }
        // Extra symbol layouts offered besides letters: numeric and special.
        val symbolsState = remember {
            mutableStateOf(
                setOf(
                    SpecialSymbolsKeyboardTypes.NUMERIC,
                    SpecialSymbolsKeyboardTypes.SPECIAL
                )
            )
        }
        // The scroll state reports every delta as fully consumed without moving anything, so
        // vertical scroll gestures stop at this column.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .fillMaxHeight()
                .align(Alignment.Center)
                .scrollable(
                    state = rememberScrollableState(consumeScrollDelta = { delta -> delta }),
                    orientation = Orientation.Vertical
                )
                .onKeyEvent(
                    back = remember(closeDialog) {
                        {
                            // Back closes the dialog and is reported as handled, so it does not
                            // also reach the settings screen.
                            closeDialog()
                            true
                        }
                    }
                ),
            verticalArrangement = Arrangement.Center
        ) {
            // No change callback is given; the shown text comes only from nameState, which the
            // keyboard updates.
            DefaultTextInput(
                value = nameState.value,
                label = stringResource(id = R.string.enter_device_name),
                modifier = Modifier.fillMaxWidth()
            )
            // The keyboard starts from the view model's name, not from nameState.
            CommonKeyboardView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.dimen30dp),
                text = deviceName.value,
                requester = requester,
                languagesState = languagesState.value,
                symbolsState = symbolsState.value,
                onValueChanged = remember(vm) {
                    { value ->
                        nameState.value = value
                        // Each keystroke result is sent to the view model as well as to the local
                        // field, so the view model holds the pending name before done.
                        vm.enterNewName(value)
                    }
                },
                onDone = remember(vm, closeDialog) {
                    {
                        // Saves before closing so the save is issued while the dialog is still
                        // composed; both happen on done, also when triggered by Enter.
                        vm.saveNewDeviceName()
                        closeDialog()
                    }
                },
                allowDoneByEnter = true
            )
        }
    }
}
