/*
 * Passes the suggestion parameters and result limit unchanged to the repository and returns its
 * list; unlike the filter use case it suspends instead of returning a flow.
 */
package by.a1.common.content.search.cases

import by.a1.common.content.search.SearchRepository
import by.a1.common.content.search.SuggestionItem
import by.a1.common.content.search.SuggestionsParams
import toothpick.InjectConstructor

@InjectConstructor
class GetSuggestions(private val searchRepository: SearchRepository) {

    suspend operator fun invoke(
        params: SuggestionsParams,
        limit: Int
    ): List<SuggestionItem> {
        return searchRepository.getSuggestions(
            params,
            limit
        )
    }
}
