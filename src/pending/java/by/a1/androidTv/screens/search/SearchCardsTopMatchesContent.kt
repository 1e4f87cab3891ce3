/*
 * Shows a heading and a fixed-column grid of top-match cards, with D-pad keys handled by the grid
 * as a whole rather than by each card. The shared focusedTopMatchCardIndex state is moved by the
 * key handlers, and each TopMatchesGridItem reads it together with the block's focus flag. Right
 * steps linearly through the list, so it wraps to the next row, and it stops at the last item
 * without consuming the event. Enter sets both navigation flags before routing to the focused
 * item. All mutable state is owned by the caller and passed in as State objects.
 */
package by.a1.androidTv.screens.search

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import by.a1.androidTv.main.Router
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.horizontalPaddingBetweenCards
import by.a1.common.composable.Dimens
import by.a1.common.content.search.TopMatchItem

/**
 * Content is declared on AnimatedVisibilityScope, so it can only be called from inside an animated
 * visibility block.
 */
class SearchCardsTopMatchesContent(
    private val defaultHorizontalModifier: Modifier,
    private val isTopMatchBlockFocused: MutableState<Boolean>,
    private val topMatchesFocusRequester: FocusRequester,
    private val isFiltersShown: Boolean,
    private val enableSearchResults: Boolean,
    private val searchResultsAvailable: Boolean,
    private val filtersFocusRequester: FocusRequester,
    private val focusedTopMatchCardIndex: MutableIntState,
    private val topMatchesColumnsCount: State<Int>,
    private val isKeyboardBlockVisible: MutableState<Boolean>,
    private val topMatchesList: State<List<TopMatchItem>>,
    private val onNavigateToContent: MutableState<Boolean>,
    private val isContentOpenedFromTopMatches: MutableState<Boolean>,
    private val router: Router,
    private val searchPageHorizontalPadding: Float,
) {

    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            CardGridText(
                text = stringResource(by.a1.common.R.string.top_by_current_request),
                modifier = defaultHorizontalModifier
            )
            // Reading the value here makes the grid recompose when the column count changes. The
            // count must be positive, both for GridCells.Fixed and for the modulo in navigateLeft,
            // which reads the state again when the key is pressed.
            val columnsCount = topMatchesColumnsCount.value
            // The grid itself is the single focus target. onFocusChanged sits before focusable so
            // that it observes that target and mirrors hasFocus into isTopMatchBlockFocused.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount), modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.dimen10dp, bottom = Dimens.dimen20dp)
                    .onFocusChanged { isTopMatchBlockFocused.value = it.hasFocus }
                    .focusRequester(topMatchesFocusRequester)
                    .focusable()
                    .onKeyEvent(navigateUp = {
                        if (isFiltersShown && (enableSearchResults || !searchResultsAvailable)) {
                            // Returning true consumes the key. For example, if filters are shown
                            // and results are disabled but available, the handler returns false
                            // and the event passes on.
                            filtersFocusRequester.requestFocus()
                            true
                        } else false
                    }, navigateLeft = {
                        // The first column hands focus over to the keyboard block
                        if (focusedTopMatchCardIndex.intValue % topMatchesColumnsCount.value == 0) {
                            // Leaving the first column only reveals the keyboard block and leaves
                            // the index unchanged. For example, with 4 columns, index 8 gives 8 %
                            // 4 == 0, while index 7 decrements to 6. Left is consumed in both
                            // cases.
                            isKeyboardBlockVisible.value = true
                        } else focusedTopMatchCardIndex.intValue--
                        true
                    }, navigateRight = {
                        val canNavigate =
                            focusedTopMatchCardIndex.intValue < topMatchesList.value.lastIndex
                        if (canNavigate) focusedTopMatchCardIndex.intValue++
                        canNavigate
                    }, onEnter = {
                        onNavigateToContent.value = true
                        isContentOpenedFromTopMatches.value = true
                        router.navigate(topMatchesList.value[focusedTopMatchCardIndex.intValue])
                        true
                    }),
                contentPadding = PaddingValues(
                    horizontal = searchPageHorizontalPadding.dp, vertical = Dimens.dimen10dp
                ),
                horizontalArrangement = Arrangement.spacedBy(horizontalPaddingBetweenCards)
            ) {
                val items = topMatchesList.value
                // Pairing the id with the index keeps keys unique even if two items share an id.
                itemsIndexed(items, key = { index, item -> item.id to index }) { index, item ->
                    TopMatchesGridItem(
                        index = index,
                        item = item,
                        isTopMatchBlockFocused = isTopMatchBlockFocused,
                        focusedTopMatchCardIndex = focusedTopMatchCardIndex
                    )
                }
            }
        }
    }
}
