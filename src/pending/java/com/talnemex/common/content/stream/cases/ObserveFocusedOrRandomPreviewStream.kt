/*
 * Turns the list's visible range and focused index into a stream of preview items for channel
 * cards. Any change to either input restarts the lookup, and flatMapLatest cancels a lookup still
 * in progress. The chosen preview is kept in previewState, so the same card is not fetched again.
 */
package com.talnemex.common.content.stream.cases

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.common.content.stream.PreviewItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import toothpick.Scope
import ui.IndexRange
import util.sliceByRange

class ObserveFocusedOrRandomPreviewStream(
    scope: Scope,
    private val displayedListState: DisplayedListState,
) : ObservePreviewItemInterface {
    /**
     * Holds the last emitted preview; it is read to decide reuse and reset to null when loading
     * fails.
     */
    private var previewState: PreviewItem? = null
    private val getPreviewStreamItem: GetPreviewStreamItem =
        scope.getInstance(GetPreviewStreamItem::class.java, null)

    override operator fun invoke(cards: List<CardInfo>): Flow<PreviewItem?> {
        return combine(displayedListState.visibleIndexRangeFlow, displayedListState.focusedIndexFlow) { range, index ->
            range to index
        }.flatMapLatest { (range, index) ->
            // A focused item narrows the candidates to that single card.
            val indexRange = index?.let { IndexRange(it, it) } ?: range
            val playableItems = cards.sliceByRange(indexRange)
                .filter { it.contentType == ContentType.CHANNELS && it.cardIcon.getImage(true) != null }

            val currentCardDeleted = playableItems.none { it.id == previewState?.id }

            // Keep the current preview while its card is still playable, otherwise load a random one.
            if (currentCardDeleted) {
                // This emits only on success; no candidates, a missing resourceId or a thrown
                // lookup leaves previewState null.
                flow {
                    playableItems.randomOrNull()?.let { card ->
                        runCatching {
                            card.resourceId?.let { getPreviewStreamItem.invoke(it) }
                        }.getOrNull()?.let {
                            previewState = PreviewItem(card.id, it)
                            emit(previewState)
                        } ?: run {
                            previewState = null
                        }
                    } ?: run {
                        previewState = null
                    }
                }.onStart {
                    // Null goes out first so the old preview clears while the new one loads.
                    emit(null)
                }
            } else {
                // Re-emits the stored preview without a new lookup.
                flowOf(previewState)
            }
        }
    }
}
