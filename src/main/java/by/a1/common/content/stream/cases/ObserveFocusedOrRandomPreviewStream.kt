/*
 * Picks one channel card from what the list currently shows and emits a preview stream item for
 * it. Visible range and focus are combined, and each change restarts the lookup, cancelling any
 * unfinished one. The last emitted preview is kept across emissions, so it is reused while its
 * card stays among the candidates.
 */
package by.a1.common.content.stream.cases

import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.stream.ObservePreviewItemInterface
import by.a1.common.content.stream.PreviewItem
import com.talnemex.kotlin.extensions.core.elementsInRange
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEmpty
import toothpick.Scope

class ObserveFocusedOrRandomPreviewStream(
    scope: Scope,
    private val displayedListState: DisplayedListState,
) : ObservePreviewItemInterface {

    /**
     * Shared by every flow that invoke returns, and cleared whenever a lookup yields nothing.
     */
    private var previewState: PreviewItem? = null
    private val getPreviewStreamItem: GetPreviewStreamItem =
        scope.getInstance(GetPreviewStreamItem::class.java, null)

    override operator fun invoke(cards: List<CardInfo>): Flow<PreviewItem?> =
        combine(
            displayedListState.visibleIndexRangeFlow,
            displayedListState.focusedIndexFlow
        ) { visibleRange, focusedIndex ->
            visibleRange to focusedIndex
        }.flatMapLatest { (visibleRange, focusedIndex) ->
            // A focused card takes precedence over the whole visible range
            val range = focusedIndex?.let { it..it } ?: visibleRange
            // Candidates must be channel cards with an image from getImage(true).
            val streamCards = cards
                .elementsInRange(range)
                .filter { it.contentType == ContentType.CHANNELS && it.cardIcon.getImage(true) != null }
            // Keeps the same preview while scrolling, as long as its card stays among the
            // candidates, instead of making a new random pick.
            val stateValid = streamCards.any { it.id == previewState?.id }
            if (stateValid) {
                flowOf(previewState)
            } else {
                flow {
                    val previewCard = streamCards.randomOrNull()
                    val id = previewCard?.resourceId
                    val preview = if (previewCard == null || id == null) {
                        null
                    } else {
                        // Errors become a null preview, but CancellationException is rethrown so
                        // that flatMapLatest can still cancel this lookup.
                        runCatching {
                            getPreviewStreamItem
                                .invoke(id)
                        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
                    }
                    // No candidate, no resourceId or a failed lookup clears the state and ends
                    // without emitting, so onEmpty sends null instead.
                    if (previewCard == null || preview == null) {
                        previewState = null
                        return@flow
                    }
                    previewState = PreviewItem(
                        contentId = previewCard.id,
                        stream = preview
                    )
                    emit(previewState)
                }.onEmpty {
                    emit(null)
                }
            }
        }
}
