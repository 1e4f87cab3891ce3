/*
 * Builds a flow that gathers everything needed to present a piece of content for purchase: its
 * rent plans, its product, and its series or movie details. The rent-plan and product flows both
 * come from the content id and the optional promo code, and are merged with combine. On each
 * merged emission the details are loaded again by suspending calls, and the three values are
 * packed into a Triple.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.cleanarchitecture.domain.model.payments.PurchasableIdentity
import by.a1.common.cleanarchitecture.domain.model.promo.promocode.PromoCodeItem
import by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.content.series.SeriesDetailsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.product.ProductUseCase
import by.a1.common.cleanarchitecture.domain.usecase.product.rentplan.RentPlansUseCase
import kotlinx.coroutines.flow.combine
import toothpick.InjectConstructor
import unnamed.MoviesRepository
import by.a1.common.cleanarchitecture.network.result.collectResult

@InjectConstructor
class PurchasableContentUseCase(
    private val rentPlansUseCase: RentPlansUseCase,
    private val productUseCase: ProductUseCase,
    private val moviesRepository: MoviesRepository,
    private val seriesDetailsUseCase: SeriesDetailsUseCase,
    private val channelsUseCase: ChannelsUseCase
) {
    /**
     * Suspends until the movie-details flow completes, then returns whatever the last result
     * callback left in movie. A failure after a success clears it back to null.
     */
    private suspend fun loadMovieState(movieId: String): Any? {
        var movie: Any? = null
        moviesRepository.observeMovieDetails(movieId).collectResult(
            { movie = it },
            { movie = null }
        )
        return movie
    }

    /**
     * Returns the last value the series flow emitted, or null if it emitted nothing. It returns
     * only after that flow completes.
     */
    private suspend fun loadSeriesDetails(seriesId: String): Any? {
        var series: Any? = null
        seriesDetailsUseCase.runWithResult(ContentIdentity.fromId(seriesId)).collect { series = it }
        return series
    }

    fun getPurchasableContent(
        purchasableContent: PurchasableIdentity.Content,
        promoCode: PromoCodeItem?
    ) = purchasableContent.contentIdentity.let { contentIdentity ->
        val contentId = contentIdentity.id

        // The rent plans and the product are both keyed by the same id and promo code, so a promo
        // change means building a new flow.
        val rentPlans = rentPlansUseCase.getRentPlans(contentId, promoCode)

        val contentGrouped = productUseCase.getProduct(contentId, promoCode)

        // combine emits only after both sources have emitted once, and then again on every later
        // emission from either source.
        combine(
            rentPlans,
            contentGrouped
        ) { rentPlanItems, product ->
            val identity = purchasableContent.contentIdentity
            // SERIES content takes the series-details path. Every other type, trailers included,
            // is loaded as a movie.
            val details = when (identity.type) {
                ContentType.SERIES -> loadSeriesDetails(identity.id)
                else -> loadMovieState(identity.id)
            }
            // details is typed Any?, so callers must cast it according to the content type.
            Triple(rentPlanItems, product, details)
        }
    }
}
