/*
 * Loads the first page of old search results. It finds the page's expandable card collection, sets
 * the collection params from the current filters and profile, then fetches cards and stores the
 * cards, title, paging state and a clamped focus index.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.newscreens.newsearch.data.SearchMode
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.content.cards.CardsParams
import kotlinx.coroutines.flow.update

class LoadOldSearch(private val page: PageItem, private val viewModel: SearchViewModel) {
    suspend operator fun invoke() {
        val oldSearchBlock =
            page.blocks.firstOrNull { it.type is PageBlock.ExpandableCardCollectionBlock }

        // With no such block, the collection id becomes an empty string.
        val collection = oldSearchBlock?.cardCollection?.let(::toCardCollection)

        // This snapshot is taken before the loading flag is set, and the filters are read from it.
        val currentState = viewModel.stateFlow.value

        viewModel.stateFlow.update { state ->
            state.copy(isOldSearchLoading = true)
        }

        val oldSearchFilterParams = currentState.filters.buildApiParams()

        viewModel.updateCollectionParams(
            CardsParams.ParamsForCollection(
                collectionId = collection?.id ?: "",
                filtersParams = oldSearchFilterParams,
                pagination = PaginationParams(offset = 0, limit = viewModel.pageSize),
                profileId = viewModel.userUseCase.getCurrentProfile()?.id
            )
        )

        // nextParams being non-null means another page exists.
        val (oldSearchCards, nextParams) = viewModel.loadSearchPage(
            mode = SearchMode.OLD_SEARCH,
            offset = 0,
            limit = viewModel.pageSize,
        )
        viewModel.stateFlow.update { state ->
            val safeFocusedIndex =
                state.focusedOldSearchIndex.coerceIn(0, oldSearchCards.lastIndex.coerceAtLeast(0))

            state.copy(
                isPageLoading = false,
                isResultsLoading = false,
                isPagingLoading = nextParams != null,
                oldSearchCards = oldSearchCards,
                oldSearchTitle = oldSearchBlock?.title ?: "",
                isOldSearchLoading = false,
                oldSearchStartIndex = safeFocusedIndex,
                hasMoreOldSearch = nextParams != null,
                oldSearchNextParams = if (nextParams != null) nextParams else null,
            )
        }
    }
}
