/*
 * Loads the first page of continue watching cards for one block and emits exactly one value to the
 * collector. That value is a ContinueWatchingBlockItem, or null when no cards remain after TV
 * mutations.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.continuewatching.ContinueWatchingBlockItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class ContinueWatchingFlow(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlock.ContinueWatching,
) {
    suspend operator fun invoke(collector: FlowCollector<ContinueWatchingBlockItem?>) {
        // Only the first emission of the loading flow is used, starting at offset 0 and capped by
        // the page's loading limit.
        val currentData = page.cardsUseCase.loadCardItemsByIds(
            contentTypes = block.contentTypes,
            layoutSettings = page.layoutSettingsItem(block),
            offset = 0,
            limit = page.collectionItemsLoadingLimit
        ).first()
        // A list that is empty after mutations becomes null, so no block item is built for it.
        val cards = page.successData(currentData).let {
            page.applyTvMutations(
                items = it,
                screenType = block.toCardsContext(),
            ).takeIf { it.isNotEmpty() }
        }
        val blockItem = if (cards != null) {
            // Each card's collectionId is set to its own resourceId. hasMoreItems is true when the
            // page came back full: with a limit of 20, 20 cards gives true and 19 gives false.
            ContinueWatchingBlockItem(
                id = block.id,
                name = block.title,
                items = cards.map { card ->
                    card.copy(
                        collectionId = card.resourceId
                    )
                },
                hasMoreItems = cards.size >= page.collectionItemsLoadingLimit,
                cardsContext = block.toCardsContext(),
                contentTypes = block.contentTypes,
            )
        } else {
            null
        }
        collector.emit(blockItem)
    }
}
