/*
 * Renders a PIN as a read-only, disabled outlined text field with a trailing icon and an optional
 * one-line caption. Nothing is stored here: the caller owns pinCode and isPinVisible and must flip
 * visibility inside onTextVisibilityClick. One color, picked from the error and emptiness state,
 * drives the text, the borders and the label.
 */
package by.a1.smartphone.screens.pincode.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import by.a1.common.composable.Dimens
import by.a1.common.composable.modifiers.noRippleClickable
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeUtilityKey
import by.a1.uikit.R

@Composable
fun PinCodePasswordInput(
    pinCode: String,
    isPinVisible: Boolean,
    isError: Boolean,
    errorText: String?,
    description: String,
    inputHint: String,
    onTextVisibilityClick: () -> Unit,
) {
    val maxLength = 12
    // Holds the truncated PIN text, not a count. A 14-character pinCode shows only its first 12
    // characters.
    val pinLength = pinCode.take(maxLength)
    // isBlank counts a whitespace-only PIN as empty, so the placeholder shows and the purple color
    // applies.
    val isTextFieldEmpty = pinLength.isBlank()

    // Error is checked first, so an empty field in error still uses the warning color.
    val commonColor = if (isError) {
        colorResource(R.color.warning_v3)
    } else if (isTextFieldEmpty) {
        colorResource(R.color.light_purple_v3)
    } else {
        colorResource(R.color.action_v3)
    }

    // When isPinVisible is true, InVisibleTextKey is chosen; when false, VisibleTextKey. The
    // chosen key supplies the trailing icon.
    val commonPinCodeUtilityKey =
        if (isPinVisible) CommonPinCodeUtilityKey.InVisibleTextKey else CommonPinCodeUtilityKey.VisibleTextKey

    // errorText shows only when isError is true and errorText is not blank. Otherwise the
    // description shows, and a blank description gives null, which hides the caption. For example,
    // isError true with errorText "" shows the description in the warning color.
    val titleString = when {
        !errorText.isNullOrBlank() && isError -> errorText
        description.isNotBlank() -> description
        else -> null
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The field is disabled and read-only, with a no-op onValueChange, so its text comes only
        // from pinCode. Because it is disabled, the disabled* color slots are the ones that take
        // effect, which is why they carry commonColor. PasswordVisualTransformation masks each
        // character unless isPinVisible is true.
        OutlinedTextField(
            value = pinLength,
            onValueChange = { },
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            readOnly = true,
            textStyle = MaterialTheme.typography.h5.copy(
                color = commonColor
            ),
            label = if (isTextFieldEmpty.not()) {
                {
                    // inputHint shows as the label once the field has text and as the placeholder
                    // while it is empty. Only one of the two is ever non-null.
                    Text(
                        text = inputHint,
                        style = MaterialTheme.typography.body2
                    )
                }
            } else null,
            placeholder = if (isTextFieldEmpty) {
                {
                    Text(
                        text = inputHint,
                        style = MaterialTheme.typography.body2
                    )
                }
            } else null,
            trailingIcon = {
                Icon(
                    painter = painterResource(commonPinCodeUtilityKey.icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(Dimens.dimen24dp)
                        .noRippleClickable(
                            onClick = onTextVisibilityClick
                        ),
                    tint = colorResource(id = R.color.action_v3)
                )
            },
            visualTransformation = if (isPinVisible) VisualTransformation.None else PasswordVisualTransformation(),
            singleLine = true,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                backgroundColor = colorResource(R.color.input_background_v3),
                focusedBorderColor = commonColor,
                unfocusedBorderColor = commonColor,
                disabledBorderColor = commonColor,
                cursorColor = colorResource(R.color.action_v3),
                disabledLabelColor = commonColor,
                disabledTextColor = commonColor,
                disabledPlaceholderColor = colorResource(R.color.light_purple_v3),
                disabledTrailingIconColor = colorResource(R.color.light_purple_v3),
            ),
        )
        // The caption is drawn only for a non-null titleString and is cut to one line.
        titleString?.let {
            Text(
                modifier = Modifier.padding(start = Dimens.dimen16dp, top = Dimens.dimen4dp),
                text = it,
                maxLines = 1,
                style = MaterialTheme.typography.caption.copy(
                    color = colorResource(
                        if (isError) {
                            // This color follows isError alone, so a description shown during an
                            // error with a blank errorText also turns to the warning color.
                            R.color.warning_v3
                        } else {
                            R.color.light_purple_v3
                        }
                    )
                )
            )
        }
    }
}
