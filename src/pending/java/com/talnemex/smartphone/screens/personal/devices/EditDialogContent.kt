/*
 * Draws the body of the device edit dialog: a header row with the tinted type icon, the editable
 * name field and the OS line, then a fixed-height status slot, then the action row. Text edits go
 * straight into stateNewDeviceName, which is handed to EditDialogActions along with dismiss, the
 * original name, the fragment and the device. The status slot checks stateLoading before
 * stateErrorMessage, so loading wins when both are set.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.utils.AppRippleTheme

import res.AppColors
import res.AppStrings
import res.Dimens

@Composable
private fun EditDialogContent(
    stateLoading: State<Boolean>,
    stateErrorMessage: State<String?>,
    typePainter: Painter,
    nameFocusRequester: FocusRequester,
    stateNewDeviceName: MutableState<TextFieldValue>,
    os: String,
    dismiss: () -> Unit,
    name: String,
    fragment: DevicesFragment,
    item: UserDeviceData
) {
    // Passed to clickable below with no indication, so taps on the panel are consumed without a
    // ripple rather than reaching content beneath it.
    val interactionSource = remember { MutableInteractionSource() }
    // Children are end-aligned by default, which puts the action row at the right, and the spinner
    // and error text override this.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(MaterialTheme.shapes.large)
            .background(colorResource(AppColors.dialogBackground))
            .padding(dimensionResource(Dimens.dialogPadding))
            .clickable(interactionSource, null) {},
        horizontalAlignment = Alignment.End,
    ) {
        // One height serves as the spinner size, the error line's minimum height and the idle
        // spacer height, so switching between these states keeps the dialog the same height. A
        // wrapped multi-line error can still make it taller.
        val errorSize = 18.dp

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = dimensionResource(Dimens.itemSpacing)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative: the null contentDescription keeps it out of accessibility,
            // and the tint recolours the painter whatever its own colours are.
            Image(
                painter = typePainter,
                contentDescription = null,
                modifier = Modifier.size(42.dp),
                colorFilter = ColorFilter.tint(colorResource(AppColors.iconTint))
            )
            // weight(1f) gives this column all the row width left over after the 42dp icon.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(start = dimensionResource(Dimens.itemSpacing))
            ) {
                // The remembered lambda is reused across recompositions and writes each edit into
                // the shared name state. nameFocusRequester lets the caller move focus here once
                // the field is attached.
                OutlinedTextField(
                    value = stateNewDeviceName.value,
                    onValueChange = remember<(TextFieldValue) -> Unit> { { stateNewDeviceName.value = it } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .focusRequester(nameFocusRequester),
                    textStyle = MaterialTheme.typography.body2.copy(color = colorResource(AppColors.textPrimary)),
                    label = { Text(text = stringResource(id = AppStrings.deviceName)) },
                    singleLine = true,
                    maxLines = 1,
                )
                Text(
                    text = os,
                    color = colorResource(AppColors.textSecondary),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = 2.dp),
                    style = MaterialTheme.typography.body2
                )
            }
        }
        when {
            // Checked first, so a pending request hides any stale error message.
            stateLoading.value -> {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(errorSize)
                        .align(Alignment.CenterHorizontally)
                )
            }
            stateErrorMessage.value != null -> {
                // The elvis only satisfies the type checker, because a State value read twice is
                // not smart-cast to non-null. Alignment.Start overrides the column's end
                // alignment.
                Text(
                    text = stateErrorMessage.value ?: "",
                    color = MaterialTheme.colors.error,
                    modifier = Modifier
                        .wrapContentWidth()
                        .defaultMinSize(minHeight = errorSize)
                        .align(Alignment.Start),
                    style = MaterialTheme.typography.caption
                )
            }
            else -> Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(errorSize))
        }

        // Applies AppRippleTheme to the action row only, so its clickables use that theme while
        // the rest of the dialog keeps the surrounding one.
        CompositionLocalProvider(LocalRippleTheme provides AppRippleTheme) {
            EditDialogActions(dismiss, stateNewDeviceName, name, fragment, item)
        }
    }
}
