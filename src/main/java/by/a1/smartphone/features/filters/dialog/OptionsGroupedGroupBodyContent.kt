/*
 * Shows a group's options as one horizontally scrolling row of chips, framed by leading and
 * trailing spacer items. Selected options are drawn with a gradient and taps go back to the
 * caller. Labels are cut to one line with an ellipsis, unlike the wrapping layout.
 */
package by.a1.smartphone.features.filters.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.smartphone.composable.primitives.Chip

@Composable
internal fun OptionsGroupedGroupBodyContent(
    group: CollectionFilter.OptionsGroup,
    onOptionSelected: (FilterOption) -> Unit,
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The spacer is its own list item, so the 8 dp arrangement gap also comes after it, before
        // the first chip.
        item(content = ComposableSingletonsFiltersDialogFragmentKt.leadingSpacer)
        // Option values are the item keys, so each value must be unique within a group because
        // LazyRow does not accept duplicate keys.
        items(
            items = group.options,
            key = { it.value },
            itemContent = { option ->
                val isSelected = group.selectedOptions.contains(option)
                val onClick = remember(onOptionSelected, option) {
                    { onOptionSelected(option) }
                }
                Chip(
                    isGradient = isSelected,
                    onClicked = onClick,
                    small = false,
                ) {
                    // The single line with an ellipsis keeps a long value from growing its chip
                    // over several lines.
                    Text(
                        text = option.value,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.body2,
                    )
                }
            },
        )
        // Mirrors the leading spacer so the last chip does not sit flush against the end of the
        // row.
        item(content = ComposableSingletonsFiltersDialogFragmentKt.trailingSpacer)
    }
}
