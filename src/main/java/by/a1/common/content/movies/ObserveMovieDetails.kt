/*
 * Streams display details for one movie. The details are fetched once, then combined with extra
 * VOD info and the movie's watch progress, so each update from either source yields a new
 * MovieInfo. As a side effect, the movie's search keywords are stored in the recommendation
 * repository. Any upstream error ends the stream with one empty MovieInfo.
 */
package by.a1.common.content.movies

import by.a1.common.content.ContentIdentity
import by.a1.common.content.recommendations.SearchWordRecommendationContentRepository
import by.a1.common.content.vod.ObserveVodExtraInfo
import by.a1.common.content.watchprogress.WatchProgressRepository
import by.a1.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveMovieDetails(
    private val searchWordRecommendationContentRepository: SearchWordRecommendationContentRepository,
    private val moviesRepository: MoviesRepository,
    private val observeVodExtraInfo: ObserveVodExtraInfo,
    private val watchProgressRepository: WatchProgressRepository,
) {
    /**
     * The promo code item is used only for the extra-info lookup, while id selects the movie, its
     * progress entry and its content identity.
     */
    operator fun invoke(
        id: String,
        promoCodeItem: PromoCodeItem?,
    ): Flow<MovieInfo> {
        return flow {
            // Runs again for every collector, so each collection fetches the details anew.
            emit(moviesRepository.getMovieDetails(id))
        }.flatMapLatest { movieDetails ->
            searchWordRecommendationContentRepository.searchKeyWords =
                movieDetails.info.searchKeywords
            // Emits nothing until both sources have produced a value; a missing progress counts as
            // 0, so only a positive value such as 5 marks the movie as watched.
            combine(
                observeVodExtraInfo(
                    contentIdentity = ContentIdentity.movie(id),
                    vodInfo = movieDetails.info,
                    item = promoCodeItem
                ),
                watchProgressRepository.observeProgresses(listOf(id)).map { it[id] },
            ) { vodContentInfo, progress ->
                MovieInfo(
                    vodInfo = movieDetails.info,
                    vodExtraInfo = vodContentInfo,
                    watchedBefore = (progress ?: 0) > 0,
                    watchAvailabilityParams = movieDetails.watchAvailabilityParams
                )
            }
        }.catch {
            // On any failure fall back to an empty movie info
            emit(
                MovieInfo(
                    vodInfo = null,
                    vodExtraInfo = null,
                    watchedBefore = false,
                    watchAvailabilityParams = null
                )
            )
        }
    }
}
