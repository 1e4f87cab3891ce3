/*
 * Renders the search page's content column: an optional row of filter chips above the result
 * cards. It reads the shared searchState to sort the filters and to decide whether results exist
 * and whether the chip row is shown. Chip focus is driven by a saved index and D-pad handlers that
 * call the view model. The page-state wrapper writes each loaded state back into searchState,
 * which feeds the remembered values above on later compositions. Focus flags and requesters come
 * from the caller so sibling blocks can share them.
 */
package by.a1.androidTv.screens.search

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.androidTv.screens.base.Filters
import by.a1.common.composable.onKeyEvent
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.features.blocks.EmptySearchResult
import by.a1.common.features.search.SearchState

@Composable
fun SearchContentBlock(
    vm: SearchAndroidTvViewModel,
    searchState: MutableState<SearchState?>,
    isCardsBlockFocused: MutableState<Boolean>,
    isFiltersFocused: MutableState<Boolean>,
    topMatchesFocusRequester: FocusRequester,
    searchResultsBlockFocusRequester: FocusRequester,
    cardsBlockFocusRequester: FocusRequester,
    filtersFocusRequester: FocusRequester,
    isKeyboardBlockVisible: MutableState<Boolean>,
    onNavigateToContent: MutableState<Boolean>,
    focusedTopMatchCardIndex: MutableIntState,
    focusedContentCardIndex: MutableIntState,
    enableSearchResults: Boolean,
    isContentOpenedFromTopMatches: MutableState<Boolean>,
    showSuggestionsCards: Boolean,
    searchPageHorizontalPadding: Dp,
) {
    // Chip positions: 0 is the dropdown chip that opens option groups. When any quick or group
    // selection exists, 1 is the clear chip and quick chips follow. Starting at 1 puts first focus
    // past the dropdown chip.
    val focusedFilterIndex = rememberSaveable { mutableIntStateOf(1) }
    // Quick filters go first, option groups last
    val sortedFiltersState = remember(searchState.value?.filters) {
        // compareValues on booleans orders false before true, so non-group filters come first, and
        // sortedWith keeps the order within each kind. A null state or null filters yields null,
        // and then no chip row is drawn.
        mutableStateOf(
            searchState.value
                ?.filters
                ?.filters
                ?.sortedWith(Comparator { option1, option2 -> compareValues(option1 is CollectionFilter.OptionsGroup, option2 is CollectionFilter.OptionsGroup) })
                ?.let { searchState.value?.filters?.copy(filters = it) },
        )
    }

    // Written by the column's onFocusChanged, so it is true while focus is anywhere inside this
    // block, and is passed on to SearchCardsView.
    val isSearchContentBlockFocused = rememberSaveable { mutableStateOf(false) }
    // Shared with Filters as isDropdownFiltersOpened and set to true when the dropdown chip at
    // index 0 is selected.
    val filtersExpanded = remember { mutableStateOf(false) }

    // Results count as available only when the list is non-empty and is not a lone
    // EmptySearchResult without a collectionTitle. For example, [EmptySearchResult(title null)]
    // gives false, while the same item with a title gives true.
    val searchResultsAvailable = remember(searchState.value?.items?.items) {
        derivedStateOf {
            searchState.value != null &&
                searchState.value?.items?.items != null &&
                searchState.value?.items?.items.orEmpty().isNotEmpty() &&
                !(searchState.value?.items?.items.orEmpty().run { size == 1 && first() is EmptySearchResult } &&
                    (searchState.value?.items?.items
                        ?.firstOrNull() as? EmptySearchResult)?.collectionTitle == null)
        }
    }

    // The row needs the state's isFiltersShown flag and enableSearchResults. It also needs either
    // no EmptySearchResult among the items or a selection in vm.filters, which keeps the chips
    // visible when active filters led to an empty result.
    val isFiltersShown = remember(searchState.value?.isFiltersShown, enableSearchResults) {
        derivedStateOf {
            searchState.value?.isFiltersShown == true &&
                enableSearchResults &&
                (
                    !(
                        searchState.value
                            ?.items
                            ?.items
                            ?.any { it is EmptySearchResult } ?: false
                    ) || vm.filters.value?.hasSelection() == true
                )
        }
    }

    // hasFocus covers the column and all its children, so moving between chips and cards keeps the
    // flag true.
    Column(
        Modifier
            .onFocusChanged {
                isSearchContentBlockFocused.value = it.hasFocus
            }
            .fillMaxSize(),
    ) {
        if (isFiltersShown.value) {
            sortedFiltersState.value?.let { filters ->
                val resources = LocalContext.current.resources
                Filters(
                    filters = filters,
                    isFocused = isFiltersFocused.value,
                    currentlyFocused = focusedFilterIndex.intValue,
                    modifier = Modifier
                        .padding(start = searchPageHorizontalPadding)
                        .onFocusEvent { isFiltersFocused.value = it.hasFocus }
                        .focusRequester(filtersFocusRequester)
                        .onKeyEvent(
                            onPrevious = {
                                when {
                                    // Moving back from the dropdown chip leaves the row: the
                                    // keyboard block is shown and the content card index is reset
                                    // to 0.
                                    focusedFilterIndex.intValue == 0 -> {
                                        isKeyboardBlockVisible.value = true
                                        focusedContentCardIndex.intValue = 0
                                    }

                                    focusedFilterIndex.intValue > 0 ->
                                        focusedFilterIndex.intValue -= 1
                                }
                                true
                            },
                            onNext = {
                                val filtersSize = filters.quickFilters.size + (if (filters.hasQuickSelection() || filters.hasGroupSelection()) 1 else 0)
                                if (focusedFilterIndex.intValue in 0 until filtersSize) {
                                    // filtersSize counts the quick chips plus the clear chip when
                                    // present, and the index may rise to filtersSize itself. With
                                    // 3 quick chips and a selection, filtersSize is 4, so indices
                                    // run 0..4 and 4 is the last quick chip.
                                    focusedFilterIndex.intValue += 1
                                }
                                true
                            },
                            onSelect = {
                                when {
                                    focusedFilterIndex.intValue == 0 ->
                                        filtersExpanded.value = true

                                    // The clear chip exists only while something is selected.
                                    // Without a selection, index 1 falls through to the first
                                    // quick chip.
                                    focusedFilterIndex.intValue == 1 &&
                                        (filters.hasQuickSelection() || filters.hasGroupSelection()) ->
                                        vm.applyCleanFilters()

                                    else -> {
                                        // The dropdown chip is subtracted, and the clear chip too
                                        // when present. With a selection, index 3 maps to
                                        // quickFilters[1]; without one, it maps to
                                        // quickFilters[2]. The cast expects every quick entry to
                                        // be CollectionFilter.Quick.
                                        val resolvedFilter =
                                            (
                                                filters.quickFilters[
                                                    focusedFilterIndex.intValue - 1 - (
                                                        if (filters.hasQuickSelection() ||
                                                            filters.hasGroupSelection()
                                                        ) {
                                                            1
                                                        } else {
                                                            0
                                                        }
                                                        ),
                                                ]
                                            ) as CollectionFilter.Quick
                                        // When this resource flag is set, the existing selection
                                        // is cleared before the clicked chip is toggled, so only
                                        // one chip stays selected.
                                        if (resources.getBoolean(R.bool.is_single_chip_selection)) {
                                            vm.applyCleanFilters()
                                        }
                                        vm.onQuickFilterClick(
                                            resolvedFilter,
                                        )
                                        // filters is the snapshot taken before the click. With no
                                        // prior quick selection, the click adds the clear chip at
                                        // 1 and shifts the chips right, so the index follows the
                                        // same chip. When the clicked chip was the only selected
                                        // quick chip, deselecting it shifts the chips back, so the
                                        // index drops by one.
                                        if (!filters.hasQuickSelection()) {
                                            focusedFilterIndex.intValue += 1
                                        } else if (filters.isOneItemInQuickFiltersSelectedAndIsCurrent(resolvedFilter.id)) {
                                            focusedFilterIndex.intValue -= 1
                                        }
                                    }
                                }
                                true
                            },
                        ).focusable(),
                    isDropdownFiltersOpened = filtersExpanded,
                    model = vm,
                )
            }
        }
        // The content lambda receives the loaded page state. Assigning it to searchState during
        // composition is what fills the sorted filters and the derived flags above.
        AndroidTvPageStateComposable(
            stateHandler = vm.stateHandler,
        ) {
            searchState.value = it
            // The derived flags are passed as read values, so reading them here makes this block
            // recompose when they change.
            SearchCardsView(
                model = vm,
                isCardsBlockFocused = isCardsBlockFocused,
                topMatchesFocusRequester = topMatchesFocusRequester,
                cardsBlockFocusRequester = cardsBlockFocusRequester,
                searchResultsBlockFocusRequester = searchResultsBlockFocusRequester,
                filtersFocusRequester = filtersFocusRequester,
                pageState = it,
                onNavigateToContent = onNavigateToContent,
                focusedContentCardIndex = focusedContentCardIndex,
                focusedTopMatchCardIndex = focusedTopMatchCardIndex,
                enableSearchResults = enableSearchResults,
                searchResultsAvailable = searchResultsAvailable.value,
                isKeyboardBlockVisible = isKeyboardBlockVisible,
                isSearchContentBlockFocused = isSearchContentBlockFocused.value,
                isContentOpenedFromTopMatches = isContentOpenedFromTopMatches,
                showSuggestionsCards = showSuggestionsCards,
                isFiltersShown = isFiltersShown.value,
                searchPageHorizontalPadding = searchPageHorizontalPadding,
            )
        }
    }
}
