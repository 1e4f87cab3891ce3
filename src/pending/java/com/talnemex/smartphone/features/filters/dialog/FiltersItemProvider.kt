/*
 * Exposes the dialog fragment's current filters item as a no-argument function; each call reads
 * the property again, so callers get its value at that moment.
 */
package com.talnemex.smartphone.features.filters.dialog

import com.talnemex.common.content.filters.items.CollectionFiltersItem

internal class FiltersItemProvider(
    private val fragment: FiltersDialogFragment,
) : () -> CollectionFiltersItem? {
    override fun invoke(): CollectionFiltersItem? {
        return fragment.filtersItem
    }
}
