/*
 * Emits one Chip per option in the group. A chip is marked selected when the group's
 * selectedOptions contains that option, and taps are reported through the selection callback.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.runtime.Composable
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.smartphone.composable.primitives.Chip

private class OptionsChips(
    private val group: CollectionFilter.OptionsGroup,
    private val onOptionSelected: (FilterOption) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Chips go straight into the caller's layout in the order of group.options, so an empty
        // list emits nothing.
        group.options.forEach {
            // The selected state is read from the group on each composition, and a tap only
            // reports the option without changing any state here.
            Chip(
                selected = group.selectedOptions.contains(it),
                onClick = OptionSelectClick(onOptionSelected, it),
                enabled = true
            ) {
                OptionChipLabel(it)()
            }
        }
    }
}
