package by.a1.common.features.filters.viewmodel

import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.utils.MayOfflineOrLoading
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A screen model whose list the filters dialog narrows: the applied filters, the filters picked in
 * the dialog but not applied yet, and the count of results a pick would give.
 */
interface FilterableViewModel {
    var intermediateFilters: CollectionFiltersItem?
    val filters: MutableStateFlow<CollectionFiltersItem?>

    fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int>>

    fun applyFiltersItem(filtersItem: CollectionFiltersItem) {
        filters.value = filtersItem
    }
}
