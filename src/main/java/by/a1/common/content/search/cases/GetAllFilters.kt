/*
 * Wraps the repository's filter-group request in a cold flow, so every collection calls the
 * repository again and emits exactly one list.
 */
package by.a1.common.content.search.cases

import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.search.SearchRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import toothpick.InjectConstructor

/**
 * Get all filters
 */

@InjectConstructor
class GetAllFilters(private val searchRepository: SearchRepository) {

    operator fun invoke(): Flow<List<CollectionFilter>> = flow {
        emit(searchRepository.getFiltersGroup())
    }
}
