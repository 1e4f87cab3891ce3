/*
 * Watches which grid items are on screen and requests data for visible cards that carry the
 * lazy-load label. Visible indices from the grid state become a list of matching cards across all
 * blocks. Empty and repeated lists are dropped, and collectCardData is called for each remaining
 * card in turn.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * Read inside snapshotFlow, so the list is re-read whenever scrolling or layout changes.
 */
private fun collectVisibleIndices(state: LazyGridState): List<Int> =
    state.layoutInfo.visibleItemsInfo.map { it.index }

private suspend fun BlockPageViewModel.observeVisibleCardsFlow(
    gridListState: LazyGridState,
    uiBlocks: List<UiBlock>
) {
    // A card is kept only if its cardId is among the visible indices and its labels include the
    // lazy-load label; null labels count as false. collectLatest restarts the loop whenever a
    // newer list arrives.
    snapshotFlow { collectVisibleIndices(gridListState) }
        .map { visibleIndices: List<Int> ->
            uiBlocks.flatMap { uiBlock: UiBlock -> uiBlock.cards }.filter { card ->
                card.cardId in visibleIndices
                        && card.labels?.any { it == BlockPageContentState.LABEL_LAZY_LOAD }
                    ?: false
            }
        }
        .filter { pendingCards ->
            pendingCards.isNotEmpty()
        }
        .distinctUntilChanged()
        .conflate()
        .collectLatest { pendingCards ->
            pendingCards.forEach { card ->
                collectCardData(card.cardId)
            }
        }
}
