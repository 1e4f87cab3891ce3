/*
 * Shows benefit strings as a grid of icon chips, split into horizontal rows that are stacked
 * vertically.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.voddetails.base.ui.ChipWithIconItem
import by.a1.uikit.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowL

/**
 * columnCount must be positive, as chunked rejects zero or less; five items with the default two
 * give rows of 2, 2 and 1, and an empty list draws nothing.
 */
@Composable
internal fun SubscriptionDetailsBenefits(
    modifier: Modifier = Modifier,
    items: List<String>,
    columnCount: Int = 2,
    rowSpacing: Dp = NewDimens.dp12.dp,
    columnSpacing : Dp = NewDimens.dp12.dp,
    chipSelected: Boolean,
) {
    // columnSpacing is the vertical gap between rows; rowSpacing is the horizontal gap between
    // chips.
    Column(modifier,
        verticalArrangement = Arrangement.spacedBy(columnSpacing)){
        // Items are laid out in rows of columnCount chips each
        items.chunked(columnCount).forEach { row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(rowSpacing)
            ) {
                // All chips share chipSelected, border colour, icon and weight; only the text
                // differs.
                row.forEach { item ->
                    ChipWithIconItem(
                        selected = chipSelected,
                        borderColor = paletteLowL,
                        text = item,
                        icon = R.drawable.ic_benefit,
                        textStyle = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}
