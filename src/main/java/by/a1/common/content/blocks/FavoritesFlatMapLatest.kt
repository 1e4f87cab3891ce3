/*
 * Turns each call into favorites block data. An authorized user gets the items emitted by
 * FavoritesFlowProducer, and anyone else gets a single null. The contentTypes argument is not
 * read, since the producer is built from the page and block alone.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.ContentType
import by.a1.common.content.favorites.FavoritesBlockItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

class FavoritesFlatMapLatest(
    private val page: GetBlocksWithItemsForPage,
    private val block: PageBlock.Favorites,
) {
    suspend operator fun invoke(
        collector: FlowCollector<FavoritesBlockItem?>,
        contentTypes: List<ContentType>,
    ): Unit = collector.emitAll(
        if (page.userUseCase.isAuthorized()) {
            // Wrapping the producer in flow delays its loading until emitAll collects it.
            flow<FavoritesBlockItem?> {
                FavoritesFlowProducer(
                    page = page,
                    block = block,
                ).invoke(this)
            }
        } else {
            flowOf(null)
        },
    )
}
