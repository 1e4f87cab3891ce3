/*
 * Builds an observable purchasable-content model by combining the rent plans and the products
 * offered for one content id. The content's display name is then looked up in the movies, series
 * or channels repository, chosen by content type, and everything is passed to
 * Purchasable.Content.fromData.
 */
package by.a1.common.content.purchasableContent

import by.a1.common.content.ContentType
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.content.products.ProductsRepository
import by.a1.common.content.rentPlans.RentPlansRepository
import by.a1.common.content.series.SeriesRepository
import by.a1.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.combine
import toothpick.InjectConstructor

@InjectConstructor
class PurchasableContentRepository(
        private val rentPlansRepository: RentPlansRepository,
        private val productsRepository: ProductsRepository,
        private val moviesRepository: MoviesRepository,
        private val seriesRepository: SeriesRepository,
        private val channelsRepository: ChannelsRepository
) {

    /**
     * combine emits only after both the rent-plan and product flows have emitted, then again
     * whenever either emits, so the name lookup runs on every emission.
     */
    fun observeContent(purchasableContent: PurchasableIdentity.Content, item: PromoCodeItem?) =
            rentPlansRepository
                    .observeRentPlans(purchasableContent.id, item)
                    .combine(
                            productsRepository.observeProductsByContent(purchasableContent.id, item),
                            { rentPlans, products ->
                                val contentName = when (purchasableContent.contentIdentity.type) {
                                    ContentType.MOVIES -> moviesRepository.getMovieDetails(purchasableContent.id).info.name
                                    // Series are looked up by the whole content identity rather
                                    // than by id, and a missing result gives a null name.
                                    ContentType.SERIES -> seriesRepository.getSeriesDetailsOrEpisodes(
                                            purchasableContent.contentIdentity
                                    )?.info?.name
                                    ContentType.CHANNELS -> channelsRepository.get(purchasableContent.id)
                                            .info.name
                                    else -> null
                                }
                                Purchasable.Content.fromData(
                                        purchasableContent.id,
                                        contentName ?: "",
                                        purchasableContent.contentIdentity.type,
                                        rentPlans,
                                        products
                                )
                            }
                    )
}
