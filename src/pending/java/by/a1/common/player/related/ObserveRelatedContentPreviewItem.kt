/*
 * Supplies preview items for a list of cards only while the related content is visible, and null
 * while it is hidden. A focused-or-random preview stream is built once per instance from the
 * content's scope and displayed list state, and each invocation reuses it.
 */
package by.a1.common.player.related

import by.a1.common.content.cards.CardInfo
import by.a1.common.content.stream.ObservePreviewItemInterface
import by.a1.common.content.stream.PreviewItem
import by.a1.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

@Suppress("unused")
class ObserveRelatedContentPreviewItem internal constructor(
    private val content: ObserveRelatedContent,
) : ObservePreviewItemInterface {
    val observePreviewStream = ObserveFocusedOrRandomPreviewStream(
        content.scope,
        content.displayedListState,
    )

    override fun invoke(cards: List<CardInfo>): Flow<PreviewItem?> {
        return content
            .isVisible()
            .transformLatest { isVisible ->
                emitAll(
                    if (isVisible) {
                        observePreviewStream(cards)
                    } else {
                        flowOf(null)
                    },
                )
            }
    }
}
