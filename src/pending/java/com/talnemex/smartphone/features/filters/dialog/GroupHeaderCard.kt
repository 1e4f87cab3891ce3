/*
 * Header card for an options group. It is a flat CardM3 whose whole surface clears the group's
 * selection when tapped, and its content is the group's title.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.widgets.CardM3

private class GroupHeaderCard(
    private val onClearSelectionClick: () -> Unit,
    private val group: CollectionFilter.OptionsGroup
) : @Composable () -> Unit {
    /**
     * Because clickable comes before padding, the touch area includes the 4dp and 2dp padding, and
     * wrapContentSize sizes the card to its title.
     */
    @Composable
    override fun invoke() = CardM3(
        modifier = Modifier
            .clickable(onClick = onClearSelectionClick)
            .padding(horizontal = 4.dp, vertical = 2.dp)
            .wrapContentSize(),
        elevation = 0.dp
    ) {
        // The title composable is built and invoked in place as the card's content.
        GroupHeaderTitle(group)()
    }
}
