/*
 * Builds a recommendation feed for a movie or series card by fetching two sets of recommendations,
 * one for movies and one for episodes, and passing along the user's saved search keywords. Each
 * response is converted to a cards chunk with ApiUtils. The two lists are interleaved, starting
 * with the card's own type, and the merged list is cut to twelve items. Unsupported card types and
 * failed requests produce an empty chunk instead of an error, while coroutine cancellation still
 * propagates from the public entry point.
 */
package by.a1.common.content.recommendations

import by.a1.common.api.ApiUtils
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor

/**
 * Cached cards source injected by Toothpick; it holds no mutable state of its own and reads
 * keywords from the search-word repository on each request.
 */
@InjectConstructor
class ContentRecommentadionsBeltaRepository(

    private val searchWordRecommendationContentRepository: SearchWordRecommendationContentRepository,

    private val recommendationsApiInterface: RecommendationsApiInterface

) : CachedCardsRepository {

    /**
     * Gate for both entry points: a ContentRecommendations card whose identity type is not in this
     * list gets an empty chunk without any network call.
     */
    private val supportedContentTypes = listOf(
        ContentType.MOVIES,
        ContentType.SERIES
    )

    override suspend fun requestCardsChunk(params: CardsParams): ItemsChunk<out CardsParams, CardInfo> {
        // Precondition: params must be ParamsForType. The cast runs outside runCatching, so any
        // other subtype throws to the caller. After the cast, params is smart-cast and exposes
        // cardsType and pagination.
        params as CardsParams.ParamsForType
        return runCatching {

            val cardsType = params.cardsType

            if (cardsType is CardsType.ContentRecommendations && supportedContentTypes.contains(
                    cardsType.identity.type
                )
            ) {

                // typeFk is only compared with the movies key, to decide which list leads the
                // interleaving.
                val typeFk = cardsType.identity.type.key
                val typeMovies = ContentType.MOVIES.key
                val typeSeries = ContentType.EPISODES.key


                // Keywords are sent as one comma-separated string, for example ["a","b"] becomes
                // "a,b"; a null keyword list becomes an empty string.
                val searchKeyWords =
                    searchWordRecommendationContentRepository.searchKeyWords
                        ?.joinToString(",")
                        .orEmpty()

                val deferredMovies = coroutineScope {
                    async {
                        // Both requests share the card id, offset and limit. Only the type key and
                        // the values derived from it differ: a label with the key appended, and
                        // the key minus its last character.
                        recommendationsApiInterface.contentRecommendationsBelta(
                            cardsType.identity.id,
                            typeMovies,
                            params.pagination.offset,
                            params.pagination.limit,
                            "recommendations_$typeMovies",
                            typeMovies.dropLast(1),
                            searchKeyWords
                        ).let {
                            ApiUtils.responseToCardsChunk(it, params)
                        }
                    }
                }
                val deferredTvSeries = coroutineScope {
                    async {
                        recommendationsApiInterface.contentRecommendationsBelta(
                            cardsType.identity.id,
                            typeSeries,
                            params.pagination.offset,
                            params.pagination.limit,
                            "recommendations_$typeSeries",
                            typeSeries.dropLast(1),
                            searchKeyWords
                        ).let {
                            ApiUtils.responseToCardsChunk(it, params)
                        }
                    }
                }

                // The requested content type goes first when interleaving
                val awaitAll = if (typeFk == typeMovies) {
                    awaitAll(deferredMovies, deferredTvSeries)
                } else {
                    awaitAll(deferredTvSeries, deferredMovies)
                }

                // awaitAll[0] is the requested type's chunk, so its items take the even positions
                // in the merged list. Paging info from the chunks is dropped and only their items
                // are kept.
                val result = concatTwoList(awaitAll[0].items, awaitAll[1].items).run {
                    ItemsChunk<CardsParams, CardInfo>(this)
                }
                return result
            } else {
                return ItemsChunk<CardsParams, CardInfo>(listOf())
            }
        }.getOrElse {
            // Cancellation is rethrown so the caller's coroutine still stops; any other failure,
            // such as a network or parsing error, yields an empty chunk.
            if (it is CancellationException) throw it
            return ItemsChunk<CardsParams, CardInfo>(listOf())
        }
    }

    /**
     * Alternates items from both lists, then appends the longer list's leftovers and keeps the
     * first 12. Example: sizes 10 and 5 give 5 pairs (10 items) plus list1's remaining 5, which is
     * 15 in total, trimmed to 12. Sizes 3 and 1 give a1, b1, a2, a3.
     */
    private fun <T> concatTwoList(list1: List<T>, list2: List<T>): List<T> {
        val resultList = mutableListOf<T>()
        val minSize = list1.size.coerceAtMost(list2.size)
        for (i in 0 until minSize) {
            resultList.add(list1[i])
            resultList.add(list2[i])
        }
        resultList.addAll(list1.subList(minSize, list1.size))
        resultList.addAll(list2.subList(minSize, list2.size))
        // The cap of 12 applies regardless of pagination.limit.
        return resultList.take(12)
    }

    /**
     * Same flow as the override but typed to ParamsForType, so no cast is needed; here getOrElse
     * turns every throwable into an empty chunk.
     */
    private suspend fun requestCardsChunk(params: CardsParams.ParamsForType): ItemsChunk<out CardsParams, CardInfo> {
            return runCatching {

                val cardsType = params.cardsType

                if (cardsType is CardsType.ContentRecommendations && supportedContentTypes.contains(
                        cardsType.identity.type
                    )
                ) {

                    val typeFk = cardsType.identity.type.key
                    val typeMovies = ContentType.MOVIES.key
                    val typeSeries = ContentType.EPISODES.key


                    val searchKeyWords =
                        searchWordRecommendationContentRepository.searchKeyWords
                            ?.joinToString(",")
                            .orEmpty()

                    val deferredMovies = coroutineScope {
                        async {
                            recommendationsApiInterface.contentRecommendationsBelta(
                                cardsType.identity.id,
                                typeMovies,
                                params.pagination.offset,
                                params.pagination.limit,
                                "recommendations_$typeMovies",
                                typeMovies.dropLast(1),
                                searchKeyWords
                            ).let {
                                ApiUtils.responseToCardsChunk(it, params)
                            }
                        }
                    }
                    val deferredTvSeries = coroutineScope {
                        async {
                            recommendationsApiInterface.contentRecommendationsBelta(
                                cardsType.identity.id,
                                typeSeries,
                                params.pagination.offset,
                                params.pagination.limit,
                                "recommendations_$typeSeries",
                                typeSeries.dropLast(1),
                                searchKeyWords
                            ).let {
                                ApiUtils.responseToCardsChunk(it, params)
                            }
                        }
                    }

                    val awaitAll = if (typeFk == typeMovies) {
                        awaitAll(deferredMovies, deferredTvSeries)
                    } else {
                        awaitAll(deferredTvSeries, deferredMovies)
                    }

                    return concatTwoList(awaitAll[0].items,awaitAll[1].items)
                        .run {
                        ItemsChunk<CardsParams, CardInfo>(this)
                    }

                } else {
                    ItemsChunk<CardsParams, CardInfo>(listOf())
                }
            }.getOrElse {
                 ItemsChunk<CardsParams, CardInfo>(listOf())
            }
    }
}
