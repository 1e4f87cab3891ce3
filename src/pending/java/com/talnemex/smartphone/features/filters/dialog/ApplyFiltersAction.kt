/*
 * Callable that forwards to the fragment's applyFilters when invoked.
 */
package com.talnemex.smartphone.features.filters.dialog

class ApplyFiltersAction(private val fragment: FiltersDialogFragment) : () -> Unit {
    override fun invoke() {
        fragment.applyFilters()
    }
}
