/*
 * Renders a one-line menu item title in the bodyLarge style with the given colour, cut off with an
 * ellipsis when too long, and scrolling as a marquee only while the item is both focused and
 * selected.
 */
package by.a1.androidTv.newscreens.menu

import androidx.compose.foundation.basicMarquee
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.view.modifier.runIf

@Composable
fun MenuItemTitle(
    modifier: Modifier = Modifier,
    focused: Boolean,
    selected: Boolean,
    text: String,
    color: Color = paletteLowI,
) {
    Text(
        modifier = modifier.runIf(focused && selected) {
            // With Int.MAX_VALUE iterations the text keeps scrolling for as long as the condition
            // holds.
            basicMarquee(iterations = Int.MAX_VALUE)
        },
        text = text,
        style = MaterialTheme.typography.bodyLarge.copy(color = color),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
