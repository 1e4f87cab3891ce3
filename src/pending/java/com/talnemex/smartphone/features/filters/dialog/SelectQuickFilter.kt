/*
 * Callable passed to the quick-filter row that forwards each tapped quick filter to the host's
 * selectQuickFilter.
 */
package com.talnemex.smartphone.features.filters.dialog

import by.a1.common.content.filters.items.CollectionFilter
import filters.CollectionFiltersHost

class SelectQuickFilter(private val viewModel: CollectionFiltersHost) : (CollectionFilter.Quick) -> Unit {
    override fun invoke(item: CollectionFilter.Quick) {
        viewModel.selectQuickFilter(item)
    }
}
