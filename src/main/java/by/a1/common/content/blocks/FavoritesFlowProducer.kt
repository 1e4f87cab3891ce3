/*
 * Loads the first page of favorite cards for one favorites block, applies the page's TV mutations
 * to them, and emits exactly one FavoritesBlockItem. It emits null instead when no cards remain
 * after the mutations.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.favorites.FavoritesBlockItem

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class FavoritesFlowProducer(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlock.Favorites,
) {
    suspend operator fun invoke(collector: FlowCollector<FavoritesBlockItem?>) {
        val layoutSettings = page.layoutSettingsItem(block)
        // Only the first value of the card flow is taken: page 0, sized by the collection limit,
        // and passed through successData.
        val items = page.successData(
            page.cardsUseCase.loadCardItemsPage(
                block.contentTypes,
                layoutSettings,
                page = 0,
                pageSize = page.collectionItemsLoadingLimit,
            ).first()
        )
        val cardsContext = block.toCardsContext()
        val result = page.applyTvMutations(items, cardsContext)
            .takeIf { it.isNotEmpty() }
            ?.let {
                // hasMoreItems counts the mutated list: with a limit of 20, 20 remaining cards set
                // it true and 19 leave it false.
                FavoritesBlockItem(
                    id = block.id,
                    name = block.title,
                    items = it,
                    hasMoreItems = it.size >= page.collectionItemsLoadingLimit,
                    cardsContext = cardsContext,
                    contentTypes = block.contentTypes
                )
            }
        // Null is emitted too, so each call produces one value.
        collector.emit(result)
    }
}
