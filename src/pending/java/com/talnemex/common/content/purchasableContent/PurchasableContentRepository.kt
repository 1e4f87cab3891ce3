/*
 * Builds a live Purchasable.Content for one content item. It combines the rent-plan flow and the
 * products-by-content flow for the item's id, both with the same promo code. On each combined
 * emission it looks up the item's display name from the movie, series or channel repository,
 * chosen by content type, and passes everything to Purchasable.Content.fromData.
 */
package com.talnemex.common.content.purchasableContent

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.movies.MoviesRepository
import com.talnemex.common.content.products.ProductsRepository
import com.talnemex.common.content.rentPlans.RentPlansRepository
import com.talnemex.common.content.series.SeriesRepository
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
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
     * By kotlinx combine rules, nothing is emitted until both flows have emitted once. After that,
     * every emission from either flow re-runs the lambda, so the name lookup is repeated each
     * time.
     */
    fun observeContent(
        purchasableContent: PurchasableIdentity.Content,
        item: PromoCodeItem?
    ): Flow<Purchasable.Content> = rentPlansRepository
        .observeRentPlans(purchasableContent.id, item)
        .combine(productsRepository.observeProductsByContent(purchasableContent.id, item)) { rentPlans, products ->
            val name = when (purchasableContent.contentIdentity.type) {
                ContentType.MOVIES -> moviesRepository.getMovieDetails(purchasableContent.id).info.name
                // Series details are fetched with the whole ContentIdentity, while movies and
                // channels use only the id.
                ContentType.SERIES -> seriesRepository.getSeriesDetails(purchasableContent.contentIdentity).info.name
                ContentType.CHANNELS -> channelsRepository.get(purchasableContent.id).info.name
                else -> null
            }
            // Other content types have no name lookup, so their null name becomes an empty string.
            Purchasable.Content.fromData(
                id = purchasableContent.id,
                name = name.orEmpty(),
                contentType = purchasableContent.contentIdentity.type,
                rentPlans = rentPlans,
                products = products
            )
        }
}
