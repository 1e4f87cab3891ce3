/*
 * Renders one subscription card for a TV two-pane screen. SubscriptionItemUi passes the item's
 * texts, artwork and button to VerticalContentTwoPaneBaseCard, then fills the card's content slot
 * with labels. The labels are split by type into an uncapped horizontal group and a capped
 * vertical group. SubscriptionLabels lays out each group, and LabelsContent draws the chips. Chips
 * react to focus only when the card is both focused and selected.
 */
package by.a1.androidTv.newscreens.newsubscriptions.base.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionItemUiData
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionLabel
import by.a1.androidTv.newscreens.newsubscriptions.base.data.SubscriptionLabelType
import by.a1.androidTv.newscreens.twopane.verticalcontent.ui.VerticalContentTwoPaneBaseCard
import by.a1.androidTv.newscreens.voddetails.base.ui.ChipWithIconItem
import by.a1.uikit.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowO
import by.a1.uikit.theme.paletteLowU0

/**
 * The layout follows the labelType argument, not the type stored in each label, so callers must
 * filter the list beforehand.
 */
@Composable
private fun SubscriptionLabels(
    isFocused: Boolean,
    labels: List<SubscriptionLabel>,
    labelType: SubscriptionLabelType,
) {
    val itemSpacing = NewDimens.dp4.dp
    // Both layouts share this vertical padding, so each label block gets itemSpacing above and
    // below in addition to the gaps between chips.
    val commonModifier = Modifier.padding(vertical = itemSpacing)
    when (labelType) {
        SubscriptionLabelType.VERTICAL -> Column(
            modifier = commonModifier,
            verticalArrangement = Arrangement.spacedBy(itemSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            LabelsContent(isFocused, labels)
        }

        SubscriptionLabelType.HORIZONTAL -> Row(
            modifier = commonModifier,
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            LabelsContent(isFocused, labels)
        }
    }
}

/**
 * Emits one chip per label in list order, so an empty list emits nothing. isFocused turns on
 * marquee scrolling and selects the background palette color.
 */
@Composable
private fun LabelsContent(isFocused: Boolean, labels: List<SubscriptionLabel>) {
    labels.forEach {
        ChipWithIconItem(
            marquee = isFocused,
            backgroundColor = if (isFocused) paletteLowU0 else paletteLowO,
            title = it.title,
            iconRes = it.imgResId,
            weight = FontWeight.Medium,
            horizontalPadding = NewDimens.dp2.dp,
            verticalPadding = NewDimens.dp8.dp,
        )
    }
}

@Composable
internal fun SubscriptionItemUi(
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    item: SubscriptionItemUiData?,
    isFocused: Boolean,
    widthRatio: Float,
    maxLabels: Int = 3,
    onClick: ((String) -> Unit)? = null,
) {
    // A null item renders nothing at all, not even the base card.
    item ?: return

    VerticalContentTwoPaneBaseCard(
        modifier = modifier,
        isEnabled = isSelected,
        title = item.title,
        description = item.description,
        buttonText = item.buttonText,
        backgroundBrush = item.backgroundBrush,
        imageUrl = item.posterUrl,
        imageRes = R.drawable.subscription_logo,
        imageCacheKey = "subscription_${item.title}}",
        isFocused = isFocused,
        maxLines = 2,
        onButtonClick = onClick?.let { {
            it.invoke(item.productId)
        } },
    ) {
        if (item.labels.isNotEmpty()) {
            // Wide cards show at most two vertical labels
            val maxLabel = if (widthRatio > 1.2f) 2 else maxLabels
            val verticalLabels = item.labels.filter { it.type == SubscriptionLabelType.VERTICAL }
                .take(maxLabel)
            // Horizontal labels have no cap and are drawn before the vertical ones in the slot.
            val horizontalLabels = item.labels.filter { it.type == SubscriptionLabelType.HORIZONTAL }
            if (horizontalLabels.isNotEmpty()) {
                // Passing isFocused && isSelected means a focused but unselected card shows static
                // chips with the unfocused color.
                SubscriptionLabels(isFocused && isSelected, horizontalLabels, SubscriptionLabelType.HORIZONTAL)
            }
            if (verticalLabels.isNotEmpty()) {
                SubscriptionLabels(isFocused && isSelected, verticalLabels, SubscriptionLabelType.VERTICAL)
            }
        }
    }
}
