/*
 * Builds a centered, single-line text input for the TV screens from a Material TextField that only
 * displays the caller's text. A hint is overlaid in the same Box, and an optional error line sits
 * below it. DefaultTextInput stacks these in a Column and asks defaultTextFieldColors for the
 * palette, passing whether an error is present so the underline changes color. TextInputModifier
 * is a shared width and vertical padding that callers can pass as the modifier.
 */
package by.a1.androidTv.newscreens.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteDisabledText
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.paletteUpG
import by.a1.uikit.theme.withBaseSize
import by.a1.uikit.view.modifier.runIf

/**
 * Takes 40% of the parent's width, so inputs that share it line up at the same width.
 */
val TextInputModifier: Modifier = Modifier
    .fillMaxWidth(fraction = 0.4f)
    .padding(vertical = NewDimens.dp8.dp)

@Composable
fun DefaultTextInput(
    modifier: Modifier = Modifier,
    text: String,
    textStyle: TextStyle? = null,
    hint: String,
    hintStyle: TextStyle? = null,
    error: String? = null,
    fontSize: TextUnit = 24.sp,
    transformation: VisualTransformation = VisualTransformation.None,
    forceHint: Boolean = true,
    boxHeight: Dp? = NewDimens.inputBoxHeight.dp.scale(),
    paddingTop: Dp = NewDimens.inputVerticalPadding.dp.scale(),
    errorPaddingTop: Dp = NewDimens.inputErrorTopPadding.dp.scale(),
    onValueChange: ((String) -> Unit)? = null,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .runIf(boxHeight != null) {
                    // A null boxHeight leaves the Box sized by its children; boxHeight is only
                    // asserted non-null inside the block guarded by boxHeight != null.
                    height(boxHeight!!)
                },
        ) {
            // The field is disabled, so its content is always the caller's text and it is drawn
            // with disabledTextColor; paddingTop is applied both above and below it.
            TextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(
                        top = paddingTop,
                        bottom = paddingTop,
                    ),
                enabled = false,
                value = text,
                onValueChange = {
                    onValueChange?.invoke(it)
                },
                label = {},
                colors = defaultTextFieldColors(error != null),
                textStyle = textStyle
                    ?: MaterialTheme.typography.bodyLarge.copy(textAlign = TextAlign.Center),
                visualTransformation = transformation,
                singleLine = true,
            )
            // forceHint defaults to true, so the hint stays visible after text appears; with
            // forceHint false it is shown only while the text is empty.
            if (text.isEmpty() || forceHint) {
                // Empty text puts the hint at the bottom, where the value would appear, lifted by
                // NewDimens.dp24; once there is text, it moves to the top like a label.
                Text(
                    text = hint,
                    modifier = Modifier
                        .align(if (text.isEmpty()) Alignment.BottomCenter else Alignment.TopCenter)
                        .runIf(text.isEmpty()) {
                            padding(bottom = NewDimens.dp24.dp)
                        },
                    style = hintStyle
                        ?: MaterialTheme.typography.bodyLarge.copy(
                            color = paletteLowN,
                            fontWeight = FontWeight.Normal,
                        ),
                )
            }
        }

        if (error != null) {
            // fontSize only affects this error line, as the base size for bodySmall.
            Text(
                text = error,
                modifier = Modifier.padding(top = errorPaddingTop),
                style = MaterialTheme.typography
                    .bodySmall
                    .withBaseSize(fontSize)
                    .copy(
                        color = paletteUpG,
                        fontWeight = FontWeight.Normal,
                    ),
            )
        }
    }
}

/**
 * DefaultTextInput passes error != null as enabled: true turns both indicator colors to
 * paletteUpG, matching the error text, otherwise they use paletteLowI.
 */
@Composable
fun defaultTextFieldColors(enabled: Boolean): TextFieldColors =
    TextFieldDefaults.textFieldColors(
        textColor = paletteLowI,
        disabledTextColor = paletteDisabledText,
        backgroundColor = Color.Transparent,
        cursorColor = paletteLowN,
        focusedIndicatorColor = if (enabled) paletteUpG else paletteLowI,
        unfocusedIndicatorColor = if (enabled) paletteUpG else paletteLowI,
        focusedLabelColor = paletteLowN,
        unfocusedLabelColor = paletteLowN,
        disabledLabelColor = paletteLowN,
    )
