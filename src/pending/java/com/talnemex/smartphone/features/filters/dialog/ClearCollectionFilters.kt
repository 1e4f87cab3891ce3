package com.talnemex.smartphone.features.filters.dialog

import filters.CollectionFiltersHost

/**
 * Clears the host's filters and passes reload = false, so no reload is requested.
 */
class ClearCollectionFilters(private val viewModel: CollectionFiltersHost) : () -> Unit {
    override fun invoke() {
        // First flag keeps its default, second one is passed explicitly.
        viewModel.clearFilters(reload = false)
    }
}
