/*
 * Loads the first page of cards for one card collection, scoped to the current profile. It then
 * applies TV mutations and emits a single BlockCardCollectionWithItems, or null when no items
 * remain. The collection's id serves both as the collection to load and as the data source id.
 * Cache refresh follows the collection's own update interval.
 */
package by.a1.common.content.blocks

import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.content.CardsContext
import by.a1.common.content.cardCollection.BlockCardCollectionWithItems
import by.a1.common.content.cards.CardsParams
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class LoadCardCollectionFlow(
    private val collection: BlockCardCollectionItem,
    private val page: GetBlocksWithItemsForPage,
    private val blockId: String,
    private val title: String,
) {
    suspend operator fun invoke(collector: FlowCollector<BlockCardCollectionWithItems?>) {
        // The profile may be null, in which case profileId is sent as null.
        val profile = page.userUseCase.getCurrentProfile()
        // A non-positive updateInterval becomes null: 0 turns into null, while 300 is passed
        // through unchanged. Only the first emission of the loading flow is used.
        val result = page.cardsUseCase.loadCardsForCollection(
            params = CardsParams.ParamsForCollection(
                collectionId = collection.id,
                pagination = PaginationParams(
                    limit = page.collectionItemsLoadingLimit,
                ),
                profileId = profile?.id
            ),
            layoutSettingsItem = collection.layoutSettings,
            dataSourceId = collection.id,
            updateCacheInterval = collection.updateInterval.takeIf { it > 0 },
        ).first()
        val items = page.successData(result)
        val mutatedItems = page.applyTvMutations(
            items = items,
            screenType = CardsContext.CollectionId(collection.id),
        ).takeIf { it.isNotEmpty() }
        // An empty mutated list yields null rather than an empty block. hasMoreItems is true only
        // when the page reached the loading limit.
        val data = if (mutatedItems != null) {
                BlockCardCollectionWithItems(
                    id = blockId,
                    collection = collection,
                    items = mutatedItems,
                    hasMoreItems = mutatedItems.size >= page.collectionItemsLoadingLimit,
                    name = title,
                )
            } else {
                null
            }
        collector.emit(data)
    }
}
