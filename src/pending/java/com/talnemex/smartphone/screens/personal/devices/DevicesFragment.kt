/*
 * Shows the user's devices as a Compose screen: a spinner while loading, a message when the list
 * is empty, or a lazy list of rows. Screen collects state flows from DevicesViewModel. Tapping a
 * row puts that device into a shared MutableState, and that opens EditDialog. The delete button
 * passes deleteDevice to runWithPinCheck. One-shot events (snackbar text, removed device, renamed
 * device) are read from the view model and set back to null right after they are handled, so a
 * later recomposition does not handle them again. Removed-device notices use their own scaffold
 * state, drawn by CustomSnackbarHost.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.textSecondary
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The factory ignores both of its arguments and builds DevicesViewModel with no parameters.
 */
class DevicesFragment : ComposeFragment<DevicesViewModel>(DevicesViewModel::class, { _, _ -> DevicesViewModel() }) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This runs on every composition, so the toolbar title follows the current string
        // resource.
        toolbarTitleState.value = stringResource(R.string.devices)
        val scrollState = rememberLazyListState()
        val isLoading by viewModel.loading.collectAsState()
        val devices by viewModel.devices.collectAsState()
        // Holds the device whose dialog is open, and null means no dialog. Item writes it on a
        // tap, and EditDialog clears it to close.
        val stateShowDialog = remember { mutableStateOf<UserDeviceData?>(null) }

        // One-shot events: handle the value, then reset the flow to null
        (viewModel.snackbarMessage.collectAsState().value)?.let {
            // showSnackbar is a suspend call that waits until the snackbar is dismissed, so it is
            // launched in a coroutine instead of being called during composition.
            scope.launch {
                scaffoldState.snackbarHostState.showSnackbar(it)
            }
            // Clearing the flow right away keeps the next recomposition from reading the same
            // value and queueing the snackbar a second time.
            viewModel.snackbarMessage.value = null
        }
        // A separate scaffold state, so removed-device messages show through CustomSnackbarHost
        // and not through the scaffold passed in.
        val snackbarScaffoldState = rememberScaffoldState()
        (viewModel.removedDevice.collectAsState().value)?.let {
            // A device with a null name is shown with an empty string in the message.
            val message = stringResource(R.string.device_removed, it.name ?: "")
            scope.launch {
                snackbarScaffoldState.snackbarHostState.showSnackbar(message)
            }
            viewModel.removedDevice.value = null
        }
        Box(
            Modifier.fillMaxSize()
        ) {
            // Loading wins over the empty check, so an empty list that is still loading shows only
            // the spinner.
            if (isLoading) {
                CircularProgressIndicator(
                    Modifier.wrapContentSize().align(Alignment.Center)
                )
            } else if (devices.isEmpty()) {
                Text(
                    stringResource(R.string.no_devices),
                    modifier = Modifier.wrapContentSize().padding(dimensionResource(R.dimen.content_padding)),
                    color = MaterialTheme.colors.textSecondary,
                    style = MaterialTheme.typography.h6
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = scrollState,
                    contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding()),
                ) {
                    // No key is given, so rows are identified by their position in the list.
                    items(devices) { deviceData ->
                        Item(deviceData, stateShowDialog)
                    }
                }
            }
        }
        // Composed after the Box, so snackbars are drawn on top of the list.
        CustomSnackbarHost(snackbarScaffoldState.snackbarHostState)
        // The dialog is in composition only while a device is selected. Setting the state to null
        // removes it.
        val dataToDelete = stateShowDialog.value
        dataToDelete?.let { data ->
            EditDialog(data, stateShowDialog)
        }
    }

    @Composable
    private fun EditDialog(data: UserDeviceData, stateShowDialog: MutableState<UserDeviceData?>) {
        // If the icon, name or OS is null, the function returns before drawing anything.
        val typePainter = data.typeIconRes?.let { painterResource(it) } ?: return
        val title = data.name ?: return
        val subtitle = data.os ?: return
        val focusRequester = remember { FocusRequester() }
        val keyboard = LocalSoftwareKeyboardController.current
        // remember has no key, so the edited text survives recompositions. It starts again from
        // the device name each time the dialog enters composition.
        val stateNewDeviceName = remember { mutableStateOf<TextFieldValue>(TextFieldValue(title)) }

        // Clearing the selection removes the dialog from composition. The keyboard is hidden along
        // with it.
        val closeDialog = {
            stateShowDialog.value = null
            keyboard?.hide()
        }
        val isRenaming by viewModel.renaming.collectAsState()
        val errorDeviceRename by viewModel.renameError.collectAsState()
        val renamed = viewModel.deviceRenamed.collectAsState().value

        // Keyed on data, so this runs when the dialog opens for a device. It clears old rename
        // flags first, so that an earlier deviceRenamed value cannot close the new dialog at once.
        LaunchedEffect(data) {
            viewModel.renaming.value = false
            viewModel.renameError.value = null
            viewModel.deviceRenamed.value = null
            // Gives the dialog's content, which holds the focusRequester, time to be composed
            // before focus is requested.
            delay(100)
            focusRequester.requestFocus()
            // For the name "Phone", l is 5, so the selection collapses to TextRange(5, 5), just
            // after the last character.
            val l = stateNewDeviceName.value.text.length
            // Put the cursor at the end of the current name
            stateNewDeviceName.value = stateNewDeviceName.value.copy(selection = TextRange(l, l))
            keyboard?.show()
        }
        // A non-null renamed value means the rename finished. The dialog closes, and the event is
        // cleared so it is handled only once.
        if (renamed != null) {
            closeDialog()
            viewModel.deviceRenamed.value = null
        }
        // Dismissing, by back press or a tap outside, only closes the dialog. It starts no rename.
        Dialog(onDismissRequest = { closeDialog() }) {
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Image(
                    painter = typePainter,
                    contentDescription = null,
                    modifier = Modifier.size(42.dp),
                )
                Text(subtitle)
                // The field is disabled while renaming is true and marked as an error whenever
                // renameError is non-null.
                TextField(
                    value = stateNewDeviceName.value,
                    onValueChange = { stateNewDeviceName.value = it },
                    modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                    enabled = !isRenaming,
                    isError = errorDeviceRename != null,
                )
            }
        }

    }

    @Composable
    fun CustomSnackbarHost(snackbarHostState: SnackbarHostState) {
        // Fills the parent with 16 dp padding and pins the snackbar to the bottom centre, over the
        // screen content.
        Box(
            Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            SnackbarHost(snackbarHostState, Modifier) { snackbarData ->
                Snackbar(snackbarData)
            }
        }
    }

    @Composable
    private fun Item(data: UserDeviceData, stateShowDialog: MutableState<UserDeviceData?>) {
        // A device that lacks an icon, name or OS returns early, so its list entry draws nothing.
        val typePainter = data.typeIconRes?.let { painterResource(it) } ?: return
        val title = data.name ?: return
        val subtitle = data.os ?: return
        // This one flag picks the icon tint, the subtitle weight, and whether the row shows a dot
        // or a delete button.
        val isCurrentDevice = data.device.isCurrentDevice()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable { stateShowDialog.value = data }
                .padding(dimensionResource(R.dimen.content_padding)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = typePainter,
                contentDescription = null,
                modifier = Modifier.size(42.dp),
                colorFilter = ColorFilter.tint(
                    if (isCurrentDevice) {
                        colorResource(R.color.icon_active)
                    } else {
                        colorResource(R.color.icon_inactive)
                    }
                ),
            )
            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(horizontal = dimensionResource(R.dimen.text_horizontal_padding)),
            ) {
                Text(
                    title,
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    color = colorResource(R.color.text_primary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.subtitle2
                )
                Text(
                    subtitle,
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    color = colorResource(R.color.text_secondary),
                    fontWeight = if (isCurrentDevice) FontWeight.Medium else FontWeight.ExtraLight,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2
                )
            }
            // The current device gets a small primary-coloured dot instead of a delete button, so
            // it cannot be removed from this row.
            if (isCurrentDevice) {
                Box(
                    Modifier
                        .padding(end = 19.dp)
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colors.primary)
                        .align(Alignment.CenterVertically)
                )
            } else {
                IconButton(
                    onClick = {
                        runWithPinCheck(
                            PinManager.PinCheckReason.ContentOpen,
                        ) {
                            // The delete request is passed as the action of runWithPinCheck with
                            // reason ContentOpen, so it is not called directly from the click.
                            viewModel.deleteDevice(data)
                        }
                    }
                ) {
                    Icon(painter = painterResource(id = R.drawable.ic_delete), null)
                }
            }
        }
    }
}
