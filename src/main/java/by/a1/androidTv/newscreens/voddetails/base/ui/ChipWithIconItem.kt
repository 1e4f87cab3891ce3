/*
 * Draws a chip: a background box holding a row with an optional icon and a single-line title. The
 * icon size goes through scale() once, and that value is used both to load the painter and to size
 * the Image, so the bitmap and the layout slot match. The chip is either sized to its content or
 * given a fixed scaled width, and the title either ends with an ellipsis or scrolls as a marquee.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowO
import by.a1.uikit.view.modifier.runIf

/**
 * Only marquee and title are required; every other parameter has a default.
 */
@Composable
fun ChipWithIconItem(
    marquee: Boolean,
    backgroundColor: Color = paletteLowO,
    title: String,
    iconRes: Int? = null,
    weight: FontWeight = FontWeight.Bold,
    width: Dp = NewDimens.dp0.dp,
    iconSize: Dp = NewDimens.dp16.dp,
    verticalPadding: Dp = NewDimens.dp8.dp,
    horizontalPadding: Dp = NewDimens.dp12.dp,
) {
    // Icon size is scaled here, but the paddings and the 4 dp spacing below are used as passed,
    // without scale().
    val sizeIcons = iconSize.scale()
    // With no iconRes, icon is null and the row holds only the text.
    val icon = iconRes?.let {
        rememberSafePainterResource(
            it,
            ResourcePainterType.ICON,
            sizeIcons,
            sizeIcons,
        )
    }
    // NewDimens.dp0 means the chip sizes to its content. Any other value is scaled and passed to
    // width().
    val widthIsMinSizeContent = width == NewDimens.dp0.dp
    // The background is applied before the size modifiers, so it fills whatever size they settle
    // on.
    Box(
        modifier = Modifier
            .background(color = backgroundColor, shape = MaterialTheme.shapes.small)
            .runIf(widthIsMinSizeContent) { wrapContentSize() }
            .runIf(!widthIsMinSizeContent) { this.width(width.scale()) }
            .wrapContentSize(),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = horizontalPadding,
                vertical = verticalPadding,
            ),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When icon is null, nothing is emitted, so spacedBy adds no gap before the text.
            icon?.let {
                Image(
                    painter = it,
                    contentDescription = "icon",
                    modifier = Modifier.size(sizeIcons),
                )
            }
            Text(
                text = title,
                modifier = Modifier.runIf(marquee) {
                    // Int.MAX_VALUE iterations keeps the title scrolling without stopping; with
                    // marquee off, text that is too long is cut with an ellipsis on one line.
                    basicMarquee(iterations = Int.MAX_VALUE)
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = weight),
            )
        }
    }
}
