/*
 * Handles a chosen search suggestion: it sends the suggestion text to the view model as the query,
 * turns on search results, copies the current search state into the previous one and asks for
 * content cards to take focus once loaded.
 */
package by.a1.androidTv.screens.search

import androidx.compose.runtime.MutableState
import by.a1.common.content.search.SuggestionItem
import by.a1.common.features.search.SearchState

private class SuggestionClickAction(
    private val item: SuggestionItem,
    private val enableSearchResults: MutableState<Boolean>,
    private val searchState: MutableState<SearchState>,
    private val vm: SearchAndroidTvViewModel,
    private val previousSearchState: MutableState<SearchState>,
    private val focusContentCardsWhenLoaded: MutableState<Boolean>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val suggestion = item.value
        vm.onQueryInput(suggestion)
        enableSearchResults.value = true
        // Read after onQueryInput, so it copies whatever searchState holds by then.
        previousSearchState.value = searchState.value
        focusContentCardsWhenLoaded.value = true
        return true
    }
}
