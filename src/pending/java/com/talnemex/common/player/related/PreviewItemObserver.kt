/*
 * Supplies a preview item for the given cards only while the shared loading state is true, and
 * null otherwise. Because of flatMapLatest, each new loading value cancels the previous inner
 * stream, so a false-then-true change restarts the preview stream.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class PreviewItemObserver(private val content: ObserveRelatedContent) :
    ObservePreviewItemInterface {
    /**
     * Built once at construction from the content's scope and displayed list state, then invoked
     * again on every true loading value.
     */
    val stream = ObserveFocusedOrRandomPreviewStream(
        content.scope,
        content.displayedListState
    )

    override fun invoke(cards: List<CardInfo>): Flow<PreviewItem?> = content.loadingState.flatMapLatest {
        if (it) {
            stream(cards)
        } else {
            flowOf(null)
        }
    }
}
