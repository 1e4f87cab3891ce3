/*
 * Binds one filter option to a selection callback, so each chip tap reports exactly that option.
 */
package com.talnemex.smartphone.features.filters.dialog

import by.a1.common.content.filters.dto.FilterOption

private class OptionSelectClick(
    private val onOptionSelected: (FilterOption) -> Unit,
    private val filterOption: FilterOption
) : () -> Unit {
    override fun invoke() = onOptionSelected(filterOption)
}
