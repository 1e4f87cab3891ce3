/*
 * Draws a section heading as TV Material Text, upper-cased unless uppercase is false, styled from
 * the theme's labelSmall with the caller's size, color and weight.
 */
package by.a1.androidTv.newscreens.base

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.theme.withBaseSize

@Composable
fun SectionTitle(
    modifier: Modifier = Modifier,
    text: String,
    fontWeight: FontWeight = FontWeight.Bold,
    fontSize: TextUnit = 24.sp,
    uppercase: Boolean = true,
    color: Color = paletteLowN,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis
) {
    // The default maxLines of Int.MAX_VALUE sets no line limit, so the Ellipsis overflow applies
    // only when a caller passes a smaller maxLines.
    Text(
        text = if (uppercase) text.uppercase() else text,
        modifier = modifier,
        overflow = overflow,
        maxLines = maxLines,
        style = MaterialTheme.typography.labelSmall.withBaseSize(fontSize).copy(
            color = color,
            fontWeight = fontWeight
        )
    )
}
