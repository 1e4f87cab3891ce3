/*
 * Renders a vertical list of subscription benefits, each shown as an icon followed by one line of
 * text. SubscriptionsBenefits stacks the rows in a centered column and hands each string to
 * SubscriptionsBenefitsItem. The focus and marquee flags pass unchanged to every row, so all rows
 * scroll at once when both are true.
 */
package by.a1.androidTv.screens.subscriptions.general

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.modifier.runIf

@Composable
fun SubscriptionsBenefits(
    isFocused: Boolean,
    modifier: Modifier = Modifier,
    itemBenefits: List<String>,
    lastBenefit: String? = null,
    textStyle: TextStyle,
    isMarqueeEnabled: Boolean,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(NewDimens.Margin12 * NewDimens.scaleFactor),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Rows keep the list order. An empty list with a null lastBenefit gives an empty column.
        itemBenefits.forEach { benefit ->
            SubscriptionsBenefitsItem(
                isFocused = isFocused,
                name = benefit,
                textStyle = textStyle,
                isMarqueeEnabled = isMarqueeEnabled
            )
        }
        // The optional trailing benefit is drawn after all list items with the same style and
        // flags. When it is null, no extra row is added.
        lastBenefit?.let {
            SubscriptionsBenefitsItem(
                isFocused = isFocused,
                name = lastBenefit,
                textStyle = textStyle,
                isMarqueeEnabled = isMarqueeEnabled
            )
        }
    }
}

@Composable
fun SubscriptionsBenefitsItem(
    isFocused: Boolean,
    modifier: Modifier = Modifier,
    name: String,
    textStyle: TextStyle,
    isMarqueeEnabled: Boolean,
) {

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(NewDimens.Margin8),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The same scaled size is used to load the painter and to size the image, so the loaded
        // bitmap matches the box it fills.
        val iconSize = scale(NewDimens.Icon20)

        val painter = rememberSafePainterResource(
            id = R.drawable.ic_benefit,
            type = ResourcePainterType.IMAGE,
            width = iconSize,
            height = iconSize
        )
        Image(
            modifier = Modifier
                .size(size = iconSize)
                .align(
                    alignment = Alignment.CenterVertically
                ),
            painter = painter,
            contentDescription = "benefit_icon_$name"
        )

        // Text is limited to one line. When the marquee is off, long names end in an ellipsis.
        // When it is on, the marquee scrolls them instead.
        Text(
            modifier = Modifier
                .align(
                    alignment = Alignment.CenterVertically
                )
                .runIf(
                    condition = isFocused && isMarqueeEnabled
                ) {
                    // Scrolls the text endlessly while the item is focused
                    basicMarquee(iterations = Int.MAX_VALUE)
                },
            text = name,
            style = textStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
