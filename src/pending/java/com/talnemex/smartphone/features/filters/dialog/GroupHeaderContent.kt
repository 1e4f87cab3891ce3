/*
 * Draws the header row of one options group: an arrow icon followed by a summary of what is
 * selected. A multi-selection group shows a formatted count of its selected options, and a
 * single-selection group shows the name of its first selected option or empty text.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import by.a1.common.content.filters.items.CollectionFilter
import resources.AppIcons
import resources.StringResources

internal class GroupHeaderContent(private val group: CollectionFilter.OptionsGroup) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .padding(start = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has a null contentDescription, so accessibility services skip it, and its
            // 4dp start padding comes after size, so it sits inside the 20dp box.
            Image(
                painter = painterResource(AppIcons.arrow),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .padding(start = 4.dp),
                contentScale = ContentScale.Fit
            )
            // For example, a multi-selection group with 3 selected options formats
            // selectedOptionsCount with 3, while a single-selection group with nothing selected
            // shows "".
            val textRes = if (group.multiSelection) {
                stringResource(StringResources.selectedOptionsCount, group.selectedOptions.size)
            } else {
                if (group.selectedOptions.isEmpty()) "" else group.selectedOptions.first().name
            }
            Text(
                text = textRes,
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 6.dp)
            )
        }
    }
}
