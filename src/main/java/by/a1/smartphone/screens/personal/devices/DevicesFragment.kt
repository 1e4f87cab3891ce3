/*
 * Shows the user's linked devices as a Compose screen driven by flows on the view model. The
 * screen shows either an empty-state message or the list, with the current device first, then a
 * header, then the other devices. Each row can be swiped to edit or delete it. Editing swaps the
 * name for a text field bound to a shared name buffer on the view model, and swipe stays disabled
 * until the edit is confirmed or cancelled. Deleting passes the unlink through a PIN check, and
 * the result messages from unlinking appear as snackbars.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import by.a1.common.users.dtos.UserDeviceData
import by.a1.common.users.security.PinManager
import by.a1.common.utils.onSurfaceHigh
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.common.runWithPinCheck
import by.a1.smartphone.util.composables.AnchorDraggableScreen
import by.a1.smartphone.util.composables.lazyColumnBottomContentPadding

import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * The factory ignores both of its arguments, opens a sub-scope of the root scope keyed by the view
 * model class, and hands that scope to the view model.
 */
class DevicesFragment : ComposeFragment<DevicesViewModel>(
    DevicesViewModel::class,
    { _, _ ->
        val scope = KTP.openRootScope().openSubScope(DevicesViewModel::class.java)
        DevicesViewModel(scope)
    }
) {
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Written on every recomposition, so the toolbar title always matches the current string
        // resource.
        stateToolbarTitle.value = stringResource(id = R.string.iot_things)
        val isLoading = data.isLoading.collectAsState()
        val devicesList = data.devicesList.collectAsState()

        // Keyed on Unit, so the collectors start once when the screen enters composition. Each
        // message is shown in its own coroutine because showSnackbar suspends until the snackbar
        // is dismissed, and collection should not wait for that.
        LaunchedEffect(key1 = Unit) {
            data.unlinkDeviceError.collectWhenResumed {
                launch { scaffoldState.snackbarHostState.showSnackbar(it.toString()) }
            }
            data.unlinkDeviceSuccess.collectWhenResumed {
                launch { scaffoldState.snackbarHostState.showSnackbar(it.toString()) }
            }
        }

        Box(Modifier.fillMaxSize()) {
            // The empty message needs both an empty list and no loading. An empty list that is
            // still loading goes to AllItems, so the loading overlay is shown instead.
            if (devicesList.value.isEmpty() && !isLoading.value) {
                Text(
                    text = stringResource(id = R.string.no_devices),
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(dimensionResource(id = R.dimen.margin_default)),
                    color = MaterialTheme.colors.onSurfaceHigh,
                    style = MaterialTheme.typography.h6
                )
            } else {
                AllItems(devicesList.value, isLoading.value)
            }
        }
    }

    @Composable
    private fun AllItems(devices: List<UserDeviceData>, isLoading: Boolean) {
        Box(modifier = Modifier.fillMaxSize()) {
            val state = rememberLazyListState()
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = state,
                contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding()),
            ) {
                // Splits the list by the current-device flag while keeping order. For example,
                // [A(current), B, C] gives currentDevice = [A] and otherDevices = [B, C].
                val (currentDevice, otherDevices) = devices.partition {
                    it.device.isCurrentDevice
                }

                // Only the first current device is shown. If none is flagged, the list starts
                // directly with the header.
                currentDevice.firstOrNull()?.let { item ->
                    item(key = item.id) {
                        CurrentItem(data = item, isLoading = isLoading)
                    }
                }

                // The header is keyed by its string resource id and is always added, even when
                // otherDevices is empty.
                item(R.string.available_devices) {
                    TextTitle(
                        modifier = Modifier.padding(16.dp),
                        text = stringResource(id = R.string.available_devices)
                    )
                }

                // Keying rows by device id lets Compose keep each row's state attached to the same
                // device when the list changes.
                items(
                    otherDevices,
                    key = { it.id },
                ) { device ->
                    Item(data = device, isLoading = isLoading)
                }
            }

            // Placed after the LazyColumn in the same Box, so it draws on top and covers the whole
            // list while loading.
            AnimatedVisibility(
                visible = isLoading,
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = COLOR_BACKGROUND_LOADING)
            ) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }

    @Composable
    fun CurrentItem(data: UserDeviceData, isLoading: Boolean) {
        // Runs when this item enters composition or its stored name changes, and overwrites the
        // shared name buffer with the stored name (null becomes ""). EditTextView reads that
        // buffer, so the rename field starts from this value.
        LaunchedEffect(key1 = data.name) {
            // The fragment qualifier is needed because the parameter named data shadows the
            // fragment's view model property.
            this@DevicesFragment.data.updateCurrentDeviceName(data.name ?: "")
        }

        TextTitle(
            modifier = Modifier.padding(16.dp),
            text = stringResource(id = R.string.current_device)
        )

        Item(data = data, isLoading = isLoading)
    }

    @Composable
    fun Item(
        data: UserDeviceData,
        isLoading: Boolean
    ) {
        // If the icon, display name or OS text is null, the function returns early and the row is
        // not drawn at all. For the current device, the title from CurrentItem still appears.
        val iconRes = data.typeIconRes ?: return
        val icon = painterResource(id = iconRes)
        val name = data.nameOrModel ?: return
        val os = data.osDisplayable ?: return
        val isCurrentDevice = data.device.isCurrentDevice
        // A row is in edit mode when this value equals the row's data, using equality rather than
        // identity.
        val editableItem = this.data.editableItem.collectAsState()
        val isSwipeEnable = this.data.isSwipeEnable.collectAsState()

        // Tapping edit disables swiping and marks this device as the one being edited. Swiping
        // stays off until the done, cross or check action turns it back on.
        AnchorDraggableScreen(
            enabled = isSwipeEnable.value,
            isCurrentItem = isCurrentDevice,
            onEditClick = {
                this@DevicesFragment.data.setSwipeEnable(false)
                this@DevicesFragment.data.updateEditableItem(data)
            },
            onDeleteClick = {
                this@DevicesFragment.runWithPinCheck(PinManager.PinCheckReason.RemoveDevice) {
                    // The unlink is not called directly. It is passed as the block to
                    // runWithPinCheck with the RemoveDevice reason.
                    this@DevicesFragment.data.unlinkDevice(data)
                }
            },
            isLoading = isLoading
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painter = icon, contentDescription = null)
                Column {
                    // The device being renamed shows an input field instead of its name
                    if (editableItem.value == data) {
                        EditTextView(data = data)
                    } else {
                        Text(text = name)
                    }
                    Text(text = os)
                }
            }
        }
    }

    @Composable
    fun EditTextView(
        data: UserDeviceData,
    ) {
        // Reads the shared buffer that CurrentItem seeds with the stored name, and that every
        // keystroke below overwrites.
        val currentName = this.data.currentDeviceName.collectAsState()
        val focusRequester = remember { FocusRequester() }
        // Keyed on Unit, so focus is requested once, when the field enters composition as the row
        // switches to edit mode.
        LaunchedEffect(key1 =  Unit) {
            focusRequester.requestFocus()
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // True only when the buffer differs from the stored name, with a null name treated as
            // "". For example, stored "Phone" and buffer "Phone" gives false, while buffer
            // "Phone2" gives true.
            val changeValuesEnable = currentName.value != (data.name ?: "")
            Row(
                verticalAlignment = Alignment.Top
            ) {
                // The TextFieldValue is rebuilt from the buffer on every recomposition, so the
                // cursor is always placed after the last character.
                TextField(
                    value = TextFieldValue(currentName.value, TextRange(currentName.value.length)),
                    onValueChange = { this@DevicesFragment.data.updateCurrentDeviceName(it.text) },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .width(200.dp),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            this@DevicesFragment.data.setSwipeEnable(true)
                            if (changeValuesEnable) {
                                this@DevicesFragment.data.editDeviceName(
                                    data,
                                    currentName.value
                                )
                            }
                            else {
                                this@DevicesFragment.data.updateEditableItem(null)
                            }
                        }
                    ),
                    maxLines = 1
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // The cross cancels the edit by restoring the buffer to the stored name, clearing
                // the edited device and turning swiping back on.
                ActionImage(
                    painter = painterResource(id = R.drawable.ic_cross_red),
                    onClick = {
                        this@DevicesFragment.data.setSwipeEnable(true)
                        this@DevicesFragment.data.updateCurrentDeviceName(data.name ?: "")
                        this@DevicesFragment.data.updateEditableItem(null)
                    },
                )

                // The confirm button fades in only while the buffer differs from the stored name,
                // so an unchanged name cannot be submitted with it.
                AnimatedVisibility(
                    visible = changeValuesEnable,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    ActionImage(
                        painter = painterResource(id = R.drawable.ic_check_blue),
                        onClick = {
                            this@DevicesFragment.data.setSwipeEnable(true)
                            this@DevicesFragment.data.editDeviceName(
                                data,
                                currentName.value
                            )
                        },
                    )
                }
            }
        }
    }

    @Composable
    private fun ActionImage(painter: Painter, onClick: () -> Unit) {
        // ContentScale.None draws the icon at its own size without scaling. The whole image is the
        // click target and has no content description.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.clickable(onClick=onClick),
            contentScale = ContentScale.None
        )
    }

    @Composable
    fun TextTitle(
        modifier: Modifier = Modifier,
        text: String
    ) {
        // Only the text and modifier vary between calls. Colour, font, a weight of 400, a 14sp
        // size and a 20sp line height are fixed, so every section title looks the same.
        Text(
            text = text,
            modifier = modifier,
            style = TextStyle(
                color = colorResource(id = R.color.white_v3),
                fontSize = 14.sp,
                fontFamily = FontFamily(
                    Font(R.font.nunito_sans_regular)
                ),
                fontWeight = FontWeight(400),
                lineHeight = 20.sp
            )
        )
    }
}
