package by.a1.androidTv.newscreens.dialogs.filters

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.secondaryTextColor

/**
 * Check row of a group being edited: the check square, the option text and an optional arrow.
 * It takes no focus itself: forceFocused draws it checked and in the focused colour, showIcon
 * shows the check icon inside a checked square. A disabled row is dimmed.
 */
@Composable
fun EditGroupFilterItem(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    text: String,
    forceFocused: Boolean,
    showIcon: Boolean,
    showArrow: Boolean,
    fontSize: Dp,
    colorFocused: Color,
    checkBorderWidth: Dp,
    backgroundColor: Color,
    iconColorFilter: ColorFilter?,
) {
    Row(
        modifier = modifier.alpha(if (enabled) 1f else 0.5f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Check(
            isFocused = forceFocused,
            checked = forceFocused,
            showCheckIcon = showIcon,
            checkSize = NewDimens.checkBoxSize,
            borderWidth = checkBorderWidth,
            checkedColor = backgroundColor,
            colorFilter = iconColorFilter,
        )
        Text(
            text = text,
            modifier = Modifier
                .padding(start = NewDimens.smallSpacing)
                .weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = if (forceFocused) colorFocused else secondaryTextColor,
                fontSize = fontSize.value.sp,
            ),
        )
        if (showArrow) {
            Image(
                painter = rememberSafePainterResource(R.drawable.right_bracket_arrow, ResourcePainterType.ICON, NewDimens.checkBoxSize, NewDimens.checkBoxSize),
                contentDescription = null,
                modifier = Modifier.size(NewDimens.checkBoxSize),
                colorFilter = iconColorFilter,
            )
        }
    }
}
