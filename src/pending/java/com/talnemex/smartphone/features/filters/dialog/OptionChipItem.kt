/*
 * Renders one filter option as a chip in a lazy list. The option is looked up by index in the
 * given list. The chip shows as checked when the group's selected options contain it. A click
 * passes that same option to the selection callback.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.smartphone.composable.primitives.Chip

class OptionChipItem(
    private val items: List<FilterOption>,
    private val group: CollectionFilter.OptionsGroup,
    private val onOptionSelected: (FilterOption) -> Unit,
) {
    @Composable
    fun LazyItemScope.renderOptionChip(index: Int) {
        // The index must fall within items; OptionsGroupedRow sizes the list from the same options
        // list, so its indices stay in range.
        val option = items[index]
        Chip(
            checked = group.selectedOptions.contains(option),
            onClick = OptionChipClick(onOptionSelected, option),
            outlined = false,
        ) {
            OptionChipContent(option)
        }
    }
}
