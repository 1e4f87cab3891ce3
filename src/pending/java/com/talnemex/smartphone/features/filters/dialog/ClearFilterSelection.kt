/*
 * Callable that replaces the fragment's filtersItem with its clearSelection(false) copy.
 */
package com.talnemex.smartphone.features.filters.dialog

class ClearFilterSelection(private val fragment: FiltersDialogFragment) : () -> Unit {
    override fun invoke() {
        fragment.filtersItem = fragment.filtersItem.clearSelection(false)
    }
}
