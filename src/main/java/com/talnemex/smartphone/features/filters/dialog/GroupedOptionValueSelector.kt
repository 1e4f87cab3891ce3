/*
 * Maps a filter option to its value, returned as Any? to fit a generic selector type.
 */
package com.talnemex.smartphone.features.filters.dialog

import by.a1.common.content.filters.dto.FilterOption

private object GroupedOptionValueSelector : (FilterOption) -> Any? {
    override fun invoke(option: FilterOption) = option.value
}
