/*
 * Draws a clickable row with text at the start and an arrow icon at the end, spaced apart and
 * centred vertically. The caller supplies both modifiers, the text sizing and the icon width. The
 * icon's height follows from the aspect ratio of the arrow image.
 */
package com.talnemex.smartphone.util.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.talnemex.common.utils.TextStyleFactory
import resources.AppIcons

@Composable
fun CustomRowWithArrow(
    text: String,
    fontSize: Long,
    lineHeight: Long,
    onClick: () -> Unit,
    rowModifier: Modifier,
    textModifier: Modifier,
    imageWidth: Dp
) {
    // Clickable is chained after rowModifier, so any size or padding set there shapes the tappable
    // area. SpaceBetween pushes the text and arrow to opposite ends.
    Row(
        modifier = rowModifier.clickable { onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = textModifier
                .wrapContentWidth()
                .wrapContentHeight(),
            style = TextStyleFactory.create(
                fontSize = fontSize,
                lineHeight = lineHeight
            )
        )

        // The ratio fixes the height from imageWidth: for example, a width of 12.dp with a ratio
        // of 0.5 gives a height of 24.dp.
        val (aspectRatio, painter) = rememberLogoImage(AppIcons.arrow)
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.width(imageWidth).aspectRatio(aspectRatio),
            contentScale = ContentScale.Fit
        )
    }
}
