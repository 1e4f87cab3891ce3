/*
 * Shows a title and a description side by side in one vertically centred, full-width row with an
 * 8-unit gap. Each text stays on a single line and is cut off with an ellipsis. When marquee is
 * true, the description scrolls instead of staying still.
 */
package by.a1.androidTv.newscreens.base

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.runIf

@Composable
fun TwoStyledInfoBlock(
    modifier: Modifier = Modifier,
    title: String,
    titleStyle: TextStyle,
    descriptionStyle: TextStyle,
    description: String,
    marquee: Boolean
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title has no weight, so Row measures it first. A long title can take most of the
        // width before the description is measured.
        Text(
            text = title,
            style = titleStyle,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

        Text(
            text = description,
            modifier = Modifier
                .runIf(marquee) {
                    // With Int.MAX_VALUE iterations the scroll repeats without end. basicMarquee
                    // only moves text that is wider than the space it is given.
                    this.basicMarquee(iterations = Int.MAX_VALUE)
                },
            style = descriptionStyle,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
