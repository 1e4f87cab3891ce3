/*
 * Callable that asks the dialog fragment to close through tryClose.
 */
package com.talnemex.smartphone.features.filters.dialog

class CloseFilters(private val fragment: FiltersDialogFragment) : () -> Unit {
    override fun invoke() {
        fragment.tryClose()
    }
}
