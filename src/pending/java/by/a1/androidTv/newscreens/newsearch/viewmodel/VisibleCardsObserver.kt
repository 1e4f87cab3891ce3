/*
 * Turns the grid's visible item indices into paging requests and live-update switching. Visible
 * indices are combined with the current mode's card list, skipped while either is empty, debounced
 * by 100 ms and kept only when the last visible index changes. Each kept emission converts grid
 * indices to card positions, requests at most one page, then starts or stops the live card
 * updater.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow

import by.a1.androidTv.newscreens.newsearch.data.SearchMode
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.ContentType

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Indices are grid positions, so any items placed before the cards are counted too.
 */
private fun getVisibleItemIndices(gridListState: LazyGridState): List<Int> =
    gridListState.layoutInfo.visibleItemsInfo.map { it.index }

/**
 * Null for an empty list; serves as the key that deduplicates emissions.
 */
private fun kotlin.Pair<List<Int>, List<CardItem>>.getLastVisibleIndex(): Int? =
    this.first.lastOrNull()

@Suppress("unused")
@OptIn(FlowPreview::class)
internal suspend fun SearchViewModel.observeVisibleCardsFlow(
    gridListState: LazyGridState,
    gridColumnsCount: Int,
    cardsStartIndex: Int
) {
    // Any mode other than RESULTS or OLD_SEARCH maps to an empty list, so the filter below drops
    // every emission in that mode.
    combine(
        snapshotFlow { getVisibleItemIndices(gridListState) },
        _searchPageState.map { state ->
            when (state.mode) {
                SearchMode.RESULTS -> state.resultsSearchCards
                SearchMode.OLD_SEARCH -> state.oldSearchCards
                else -> emptyList()
            }
        }
    ) { indices, cards -> indices to cards }
        .filter { (indices, cards) -> cards.isNotEmpty() && indices.isNotEmpty() }
        .debounce(100)
        .distinctUntilChangedBy { it.getLastVisibleIndex() }
        .collectLatest { (filteredIndices, actualCards) ->
            val adjustedIndices = filteredIndices.map { it - cardsStartIndex }
                .filter { it >= 0 && it < actualCards.size }
            // Example: with cardsStartIndex 2, grid indices 0 to 9 become card positions 0 to 7;
            // if none remain, the emission is ignored without touching the live updater.
            if (adjustedIndices.isEmpty()) return@collectLatest
            val firstVisibleItemIndex = adjustedIndices.first()
            val lastVisibleItemIndex = adjustedIndices.last()
            val cardsWithEpgCount = actualCards.size
            val currentUiState = _searchPageState.value
            val isPagingLoading = currentUiState.isPagingLoading
            var isPageRequested = false
            // Close to the top of the grid: load the pending page of the current mode first
            if (!isPagingLoading && firstVisibleItemIndex <= gridColumnsCount * 2) {
                val mode = currentUiState.mode
                if (getNewPageNumber(mode) > 0) {
                    searchMore(mode)
                    // The flag skips the near-end check, so at most one page request is made per
                    // emission.
                    isPageRequested = true
                }
            }
            if (!isPageRequested && isContentAvailableToSearch(currentUiState, currentUiState.mode)) {
                // With 4 columns and 40 cards, the next page is requested once the last visible
                // card position reaches 32, two rows from the end.
                if (!isPagingLoading && lastVisibleItemIndex >= cardsWithEpgCount - gridColumnsCount * 2) {
                    if (currentUiState.mode == SearchMode.RESULTS) {
                        searchMoreResult()
                    } else if (currentUiState.mode == SearchMode.OLD_SEARCH) {
                        searchMoreOld()
                    }
                }
            }
            val contentOnScreen = filteredIndices.mapNotNull { index ->
                val actualIndex = index - cardsStartIndex
                actualCards.getOrNull(actualIndex)
            }
            // The live updater is started while a program event or channel card is on screen, and
            // stopped otherwise.
            if (contentOnScreen.any { card ->
                    card.contentIdentity.type in listOf(ContentType.PROGRAM_EVENTS, ContentType.CHANNELS)
                }
            ) {
                liveCardsUpdater.start()
            } else {
                liveCardsUpdater.stop()
            }
        }
}
