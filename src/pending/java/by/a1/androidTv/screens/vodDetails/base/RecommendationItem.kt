/*
 * Renders one recommendation row as a single focusable lazy-list item that handles left, right and
 * enter keys itself. All three key handlers share one index state, so they always act on the same
 * item. Block receives the focus flag and that index to draw the row.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.foundation.focusable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.main.Router
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.Block
import by.a1.common.content.base.ContentRow
import by.a1.common.features.contentDetails.VodContentDetailsViewModel

class RecommendationItem(
    private val recommendationBlock: ContentRow,
    private val vm: VodContentDetailsViewModel,
    private val router: Router,
    private val recommendationsFocusRequester: FocusRequester,
) {

    @Composable
    fun LazyItemScope.Content() {
        // rememberSaveable keeps the highlighted item and focus flag across activity recreation,
        // not only recomposition.
        val focusedItemIndex = rememberSaveable(init = InitialFocusedIndex)
        val isFocused = rememberSaveable(init = InitialIsFocused)

        // Each handler is remembered on its inputs, so the modifier gets the same instances until
        // a state object or the row changes.
        val focusPreviousItem = remember(focusedItemIndex) {
            FocusPreviousItem(focusedItemIndex)
        }

        val focusNextItem = remember(focusedItemIndex, recommendationBlock) {
            FocusNextItem(recommendationBlock, focusedItemIndex)
        }

        val openRecommendation = remember(vm, router, recommendationBlock, focusedItemIndex) {
            OpenRecommendation(vm, router, recommendationBlock, focusedItemIndex)
        }
        val updateFocusState = remember(isFocused) {
            UpdateFocusState(isFocused)
        }

        Block(
            recommendationBlock,
            isFocused.value,
            focusedItemIndex.value,
            Modifier.onKeyEvent(
                left = focusPreviousItem,
                right = focusNextItem,
                enter = openRecommendation,
            )
                .onFocusChanged(updateFocusState)
                .focusRequester(recommendationsFocusRequester)
                .focusable(),
            null
        )
    }
}
