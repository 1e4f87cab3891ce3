/*
 * Binds one filter option to a selection callback, giving a no-argument click handler that passes
 * that option on every call.
 */
package com.talnemex.smartphone.features.filters.dialog

import by.a1.common.content.filters.dto.FilterOption

private class GroupedOptionClick(
    private val onOptionSelected: (FilterOption) -> Unit,
    private val filterOption: FilterOption
) : () -> Unit {
    override fun invoke() = onOptionSelected(filterOption)
}
