package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.runtime.Composable
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.smartphone.composable.primitives.Chip

/**
 * Emits bare chips with no layout of its own, so the calling container arranges them.
 */
private class OptionsChips(
    private val group: CollectionFilter.OptionsGroup,
    private val onOptionSelected: (FilterOption) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Makes one chip per option, in list order. A chip shows as selected when selectedOptions
        // contains that option.
        group.options.forEach {
            Chip(
                selected = group.selectedOptions.contains(it),
                onClick = OptionSelectClick(onOptionSelected, it),
                enabled = false
            ) {
                OptionChipLabel(it)()
            }
        }
    }
}
