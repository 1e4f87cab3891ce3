/*
 * Fills a lazy list scope with a header item, then one chip per option in the group, then a footer
 * item. Option items get keys and content types from per-option functions, which lets the lazy row
 * tell the items apart when the list changes.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.lazy.LazyListScope
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter

internal class OptionsGroupedRow(
    private val group: CollectionFilter.OptionsGroup,
    private val onOptionSelected: (FilterOption) -> Unit,
) {
    fun LazyListScope.addOptionItems() {
        item {
            FiltersDialogFragmentComposables.headerItem()
        }
        val options = group.options
        // A single chip renderer serves every option row; it indexes the same options list whose
        // size is passed as count.
        val optionChip = OptionChipItem(options, group, onOptionSelected)
        items(
            count = options.size,
            key = OptionKeyFunction(options),
            contentType = OptionContentTypeFunction(options),
        ) { index ->
            with(optionChip) { renderOptionChip(index) }
        }
        item {
            FiltersDialogFragmentComposables.footerItem()
        }
    }
}
