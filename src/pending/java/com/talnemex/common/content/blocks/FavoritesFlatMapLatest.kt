/*
 * Produces the favorites block for a page from the favorites repository, but only for an
 * authorized user; otherwise a single null is emitted. Each favorites result is refreshed through
 * the card updater and turned into a block item, with null standing for an empty result.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.favorites.FavoritesBlockItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

private class FavoritesFlatMapLatest(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlockType.Favorites
) {
    suspend operator fun invoke(collector: FlowCollector<FavoritesBlockItem?>, favoritesTypes: List<ContentType>?)
    {
        val flow: Flow<FavoritesBlockItem?> = if (UserInfo.isAuthorized())
            // The second argument is true only when favoritesTypes is non-null and all its types
            // are among the block's content types: block types [A, B] with favorites [A] give
            // true, with [A, C] give false.
            page.favoritesRepository.getFlow(block.contentTypes,
                    favoritesTypes != null && block.contentTypes.containsAll(favoritesTypes), UserInfo.profileFlow.value?.id, page.collectionItemsLoadingLimit)
                .flatMapLatest {items ->
                    if (items.items.isNotEmpty())
                        // flatMapLatest drops the card refresh for an older favorites result once
                        // the repository emits a newer one.
                        page.cardsUpdater.updateItems(items.items, context = block.context)
            .mapLatest { cards ->
                if (cards.isEmpty()) null
                else
                    FavoritesBlockItem(
                        block.id,
                        block.title,
                        cards.map {
                            CardItem.fromInfo(
                                it,
                                globalConfig.layoutConfigs.getConfig(block.context)
                            )
                        },
                        items.hasMore,
                        block.context,
                        block.contentTypes
                    )
            } else flowOf(null)

                }
        else flowOf(null)

        collector.emitAll(flow)
    }
}
