/*
 * Draws a TV chip whose text, background, border and icon colors are picked from two
 * caller-supplied flags, selected and focused. The chip does not track its own focus, so the
 * caller must keep the focused flag in sync. The resolved colors feed a single modifier chain that
 * shapes, paints and clips the box. Inside it, an optional one-line label and an optional tinted
 * icon are both centered.
 */
package by.a1.uikit.view.chip

import androidx.compose.ui.unit.dp
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.uikit.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowL
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.paletteUpJ
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf

/**
 * The height and icon size pass through scale() before use, while the border width and paddings
 * are used as given. Any argument can replace a theme default.
 */
@Composable
fun NewChip(
    modifier: Modifier = Modifier,
    selected: Boolean,
    focused: Boolean,
    text: String?,
    shape: Shape = MaterialTheme.shapes.small,
    enabled: Boolean = true,
    height: Dp = NewDimens.dp40.dp,

    textColor: Color = paletteLowN,
    selectedTextColor: Color = paletteLowI,
    selectedFocusedTextColor: Color = paletteLowI,
    focusedTextColor: Color = paletteLowI,
    selectedBackground: Color = paletteLowL.copy(0.85f),
    selectedFocusedBackground: Color = paletteUpJ,
    focusedBackground: Color = paletteUpJ,
    selectedBorder: Color = paletteLowA,
    selectedFocusedBorder: Color = paletteLowA,
    focusedBorder: Color = Color.Gray,
    border: Color = paletteLowN,
    background: Color = Color.Gray,
    focusedIconColor: Color = paletteLowI,
    iconColor: Color = paletteLowN,

    borderWidth: Dp = NewDimens.dp2.dp,
    iconSize: Dp = NewDimens.dp32.dp,
    clip: Boolean = true,
    fontWeight: FontWeight = FontWeight.Medium,
    textStartPadding: Dp = NewDimens.dp8.dp,
    @DrawableRes iconRes: Int? = null
) {
    // The painter is resolved on every call, falling back to the bundled default drawable when
    // iconRes is null.
    val icon = iconRes?.let { painterResource(it) } ?: painterResource(R.drawable.chip_default_icon)

    // The same four-way choice repeats for background and border. For example, selected=true and
    // focused=false picks selectedTextColor. With both flags false it falls to the plain
    // textColor.
    val currentTextColor: Color = when {
        selected && !focused -> selectedTextColor
        selected && focused -> selectedFocusedTextColor
        !selected && focused -> focusedTextColor
        else -> textColor
    }

    // With the defaults, a selected but unfocused chip gets paletteLowL at 0.85 alpha. Both
    // focused states get paletteUpJ.
    val currentBackgroundColor: Color = when {
        selected && !focused -> selectedBackground
        selected && focused -> selectedFocusedBackground
        !selected && focused -> focusedBackground
        else -> background
    }

    val currentBorderColor: Color = when {
        selected && !focused -> selectedBorder
        selected && focused -> selectedFocusedBorder
        !selected && focused -> focusedBorder
        else -> border
    }

    // Icon tint ignores the selected flag and switches only on focus.
    val currentIconColor: Color = when {
        focused -> focusedIconColor
        else -> iconColor
    }

    // The shadow is requested only while focused. The border, background and optional clip all
    // share the same shape, so their outlines match.
    Box(
        modifier = modifier
            .height(height.scale())
            .dropShadowIfFocused(enabled = focused, shape = shape)
            .border(width = borderWidth, color = currentBorderColor, shape = shape)
            .background(color = currentBackgroundColor, shape = shape)
            .runIf(clip) {
                // Clipping is applied only when the clip argument is true.
                clip(shape = shape)
            }
            .focusable(enabled),
        contentAlignment = Alignment.Center
    ) {
        // A null or blank label draws no text, leaving an empty box at the set height. Long labels
        // are cut to one line with an ellipsis and padded on both sides.
        if (!text.isNullOrBlank()) {
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = textStartPadding),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge.copy(color = currentTextColor, fontWeight = fontWeight)
            )
        }
        // The icon is drawn only when iconRes is non-null. Box stacks its children, so a label and
        // an icon given together are centered on top of each other.
        if (iconRes != null) {
            Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier
                    .padding(NewDimens.dp8.dp)
                    .size(iconSize.scale()),
                colorFilter = ColorFilter.tint(currentIconColor)
            )
        }
    }
}
