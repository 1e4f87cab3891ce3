package by.a1.uikit.view.button

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.button.data.ButtonType

/**
 * The TV button: a rounded box with its text that turns light when focused. [isFocused] overrides
 * the button's own focus state for callers that track focus themselves; a loading button shows a
 * progress indicator instead of its text and takes no clicks.
 */
@Composable
fun NewButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonType: ButtonType = ButtonType.Button,
    isFocused: Boolean? = null,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    height: Dp = NewDimens.buttonHeight,
    width: Dp = Dp.Unspecified,
    horizontalPadding: Dp = NewDimens.buttonHorizontalPadding,
    cornerRadius: Dp = NewDimens.buttonCornerRadius,
) {
    var hasFocus by remember { mutableStateOf(false) }
    val focused = isFocused ?: hasFocus
    val shape = RoundedCornerShape(cornerRadius)
    val filled = buttonType == ButtonType.Button || buttonType == ButtonType.LoadingButton
    val containerColor = when {
        !isEnabled -> Color(0xFF21193E)
        focused -> Color.White
        filled -> Color(0xFF332962)
        else -> Color.Transparent
    }
    val contentColor = when {
        !isEnabled -> Color(0xFF9390A0)
        focused -> Color(0xFF0C081B)
        else -> Color.White
    }
    Box(
        modifier = modifier
            .onFocusChanged { hasFocus = it.isFocused }
            .height(height)
            .width(width)
            .clip(shape)
            .background(containerColor)
            .then(
                if (buttonType == ButtonType.OutlinedButton) Modifier.border(1.dp, contentColor, shape) else Modifier
            )
            .clickable(enabled = isEnabled && !isLoading, onClick = onClick)
            .padding(horizontal = horizontalPadding),
        contentAlignment = Alignment.Center,
    ) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(height / 2), color = contentColor, strokeWidth = 2.dp)
        } else {
            BasicText(text = text, style = TextStyle(color = contentColor, textAlign = TextAlign.Center), maxLines = 1)
        }
    }
}
