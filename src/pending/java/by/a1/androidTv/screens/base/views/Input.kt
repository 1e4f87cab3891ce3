/*
 * Provides Compose input fields for a TV screen: a phone field that checks the number as the user
 * types, a password field with masked text and a lock icon, and a read-only box that stacks a
 * centred value, a hint and an optional warning. The phone and password fields keep their own text
 * in remembered state and pass each change out through an optional callback. DefaultTextInput
 * holds no state and shows whatever text the caller passes. It gets its colours from
 * defaultTextFieldColors, which switches the indicator line to the warning colour when a warning
 * is present.
 */
package by.a1.androidTv.screens.base.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.R
import by.a1.common.composable.getDimenFromNonComposableContext
import by.a1.common.composable.Dimens
import by.a1.common.utils.onBackgroundHigh
import by.a1.common.utils.runIf

import com.talnemex.phoneformat.PhoneFormatHelper

/**
 * Built once at top level, outside any composition, so the vertical padding is read through a
 * non-composable dimension helper. The field takes 40% of the available width.
 */
val defaultInputModifier: Modifier = Modifier
    .fillMaxWidth(0.4f)
    .padding(vertical = getDimenFromNonComposableContext(R.dimen.margin_small))


/**
 * Параметр [onValueChange] может быть null, если вводимое в [PhoneTextField] значение не нужно.
 * */
@Composable
fun PhoneTextField(
    hint: String,
    modifier: Modifier = defaultInputModifier,
    actions: KeyboardActions = KeyboardActions.Default,
    imeAction: ImeAction = ImeAction.Done,
    enabled: Boolean = true,
    onValueChange: ((String) -> Unit)? = null,
) {
    // The error flag survives recreation through rememberSaveable and is recomputed on every edit.
    val showError = rememberSaveable { mutableStateOf(false) }
    val wrongPhoneNumberError = stringResource(R.string.invalid_phone_format_error)
    val phoneCountry = stringResource(R.string.phone_country_code)
    // The helper is built once, from the country code read on the first composition, because
    // remember has no key that would rebuild it.
    val phoneFormatHelper = remember { mutableStateOf(PhoneFormatHelper(phoneCountry)) }
    // The field starts filled with the helper's empty template. The selection is a cursor placed
    // after the template's last character, so typing continues after it.
    val logInputTemplate = remember { mutableStateOf(phoneFormatHelper.value.emptyTemplate) }
    val inputText = remember {
        mutableStateOf(
            TextFieldValue(
                text = logInputTemplate.value,
                selection = TextRange(logInputTemplate.value.length)
            )
        )
    }

    // On each edit the new value is stored first, then the error flag is recomputed with
    // isWrongPhone, and then the plain text goes to the caller. The visual transformation changes
    // only how the text is drawn, never the stored value.
    TextField(
        modifier = modifier,
        value = inputText.value,
        onValueChange = { inputValue ->
            inputText.value = inputValue
            showError.value = phoneFormatHelper.value.isWrongPhone(inputValue.text)
            onValueChange?.invoke(inputValue.text)
        },
        enabled = enabled,
        label = { Text(hint) },
        isError = showError.value,
        visualTransformation = PhoneNumberVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Phone,
            imeAction = imeAction
        ),
        keyboardActions = actions,
        singleLine = true,
    )

    // The error message is emitted after the TextField into the caller's layout, not inside the
    // field.
    if (showError.value) {

        Text(
            text = wrongPhoneNumberError,
            color = MaterialTheme.colors.error
        )
    }
}

/**
 * Параметр [onValueChange] может быть null, если вводимое в [PasswordTextField] значение не нужно.
 * */
@Composable
fun PasswordTextField(
    modifier: Modifier = defaultInputModifier,
    actions: KeyboardActions = KeyboardActions.Default,
    imeAction: ImeAction = ImeAction.Done,
    enabled: Boolean = true,
    hint: String = stringResource(R.string.enter_password),
    onValueChange: ((String) -> Unit)? = null,
) {
    // The password starts empty and uses plain remember, so it is not restored after recreation.
    // isError is fixed to false, so the value is never validated here.
    val password = remember { mutableStateOf("") }
    TextField(
        modifier = modifier,
        value = password.value,
        onValueChange = { password.value = it; onValueChange?.invoke(it) },
        enabled = enabled,
        label = { Text(hint) },
        leadingIcon = { Icon(imageVector = Icons.Filled.Lock, contentDescription = null) },
        isError = false,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = imeAction
        ),
        keyboardActions = actions,
        singleLine = true,
    )
}

/**
 * Параметр [onValueChange] может быть null, если вводимое в [DefaultTextInput] значение не нужно.
 * */
@Composable
fun DefaultTextInput(
    text: String,
    textStyle: TextStyle? = null,
    hint: String,
    hintStyle: TextStyle? = null,
    warning: String? = null,
    modifier: Modifier = Modifier,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    showHint: Boolean = true,
    boxHeight: Dp? = Dimens.dimen90dp,
    onValueChange: ((String) -> Unit)? = null,
) {
    // With a null boxHeight the box sizes to its content. The default is 90dp.
    Box(
        modifier = modifier
            .runIf(boxHeight != null) {
                // The non-null assertion only runs when the runIf condition has checked boxHeight
                // != null.
                height(boxHeight!!)
            }
    ) {
        // A non-null warning turns both indicator colours to the warning colour.
        val colors = defaultTextFieldColors(warning != null)

        // Passing enabled = false makes the field display-only: it takes no user input, so the
        // text shown always comes from the text parameter.
        TextField(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(bottom = Dimens.dimen24dp),
            value = text,
            onValueChange = { text -> onValueChange?.invoke(text) },
            enabled = false,
            textStyle = textStyle ?: MaterialTheme.typography.h6
                .copy(textAlign = TextAlign.Center),
            label = {},
            isError = false,
            visualTransformation = visualTransformation,
            singleLine = true,
            colors = colors,
        )

        // The hint is shown whenever text is empty, even if showHint is false. For text "", it
        // sits at the bottom centre with 32dp of bottom padding, in the value's place. For text
        // "123" with showHint true, it moves to the top centre above the value.
        if (text.isEmpty() || showHint) {
            val hintTextStyle = hintStyle
                ?: MaterialTheme.typography.subtitle1.copy(color = MaterialTheme.colors.secondary)
            Text(
                modifier = Modifier
                    .align(if (text.isEmpty()) Alignment.BottomCenter else Alignment.TopCenter)
                    .runIf(text.isEmpty()) {
                        padding(bottom = Dimens.dimen32dp)
                    },
                text = hint,
                style = hintTextStyle,
            )
        }

        // The warning is aligned to the box bottom, in the 24dp gap the field leaves below itself.
        if (warning != null) {
            // This local textStyle shadows the parameter of the same name only inside this block.
            val textStyle = MaterialTheme.typography.subtitle1
                .copy(color = colorResource(R.color.warning_v3))

            Text(
                modifier = Modifier.align(Alignment.BottomCenter),
                text = warning,
                style = textStyle
            )
        }
    }
}

/**
 * The background is transparent, and the text and disabled-text colours are the same, so the
 * disabled field in DefaultTextInput looks like normal text. Labels and the cursor use the
 * secondary colour in every state.
 */
@Composable
fun defaultTextFieldColors(isWarning: Boolean): TextFieldColors {

    val textColor = MaterialTheme.colors.onBackgroundHigh
    val disabledTextColor = MaterialTheme.colors.onBackgroundHigh
    val secondary = MaterialTheme.colors.secondary
    val onPrimary = MaterialTheme.colors.onPrimary

    // The focused and unfocused indicators are chosen the same way: the warning colour when
    // isWarning is true, otherwise onPrimary.
    val onFocusedIndicatorColor = if (isWarning) {
        colorResource(R.color.warning_v3)
    } else {
        onPrimary
    }
    val unFoucsedIndicatorColor = if (isWarning) {
        colorResource(R.color.warning_v3)
    } else {
        onPrimary
    }

    return TextFieldDefaults.textFieldColors(
        textColor = textColor,
        disabledTextColor = disabledTextColor,
        backgroundColor = Color.Transparent,

        cursorColor = secondary,

        focusedIndicatorColor = onFocusedIndicatorColor,
        unfocusedIndicatorColor = unFoucsedIndicatorColor,

        focusedLabelColor = secondary,
        unfocusedLabelColor = secondary,
        disabledLabelColor = secondary,
    )
}
