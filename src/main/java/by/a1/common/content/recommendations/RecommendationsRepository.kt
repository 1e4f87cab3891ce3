/*
 * Fetches the current user's recommendations as a cached, paged list of cards. getFlow wraps
 * content types, context and paging into ParamsForType with a six-hour cache lifetime. It then
 * hands them to the inherited CachedCardsRepository flow. requestCardsChunk turns those params
 * into one userRecommendations call.
 */
package by.a1.common.content.recommendations

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsCachedItems
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class RecommendationsRepository(private val apiProvider: ApiProvider) : CachedCardsRepository {

    private val api: RecommendationsApiInterface
        get() = apiProvider.createService(
            RecommendationsApiInterface::class.java,
            ClientType.AUTH
        )

    /**
     * Unlike ContentRecommendationsRepository, this method has no runCatching, so network and
     * parsing errors reach the caller.
     */
    override suspend fun requestCardsChunk(params: CardsParams): ItemsChunk<out CardsParams, CardInfo> {
        // Only ParamsForType is accepted; any other CardsParams subtype throws ClassCastException.
        val type = params as CardsParams.ParamsForType
        // The content type keys are joined with commas, so two types become "key1,key2" and an
        // empty list sends an empty filter.
        val response = api.userRecommendations(
            filter = type.types.joinToString(",") { it.key },
            recommendationContext = type.recommendationContext,
            offset = type.pagination.offset,
            limit = type.pagination.limit
        )

        // The same params object is passed on, so the resulting chunk keeps the params it was
        // loaded with.
        return ApiUtils.responseToCardsChunk(response, type)
    }

    /**
     * Callers give a limit, and offset defaults to 0, so the first page starts at the beginning.
     */
    fun getFlow(
        types: List<ContentType>,
        id: String?,
        recommendationContext: String?,
        limit: Int,
        offset: Int = 0,
        additionalParams: String = ""
    ): Flow<CardsCachedItems> {
        val pagination = PaginationParams(offset, limit)
        // The cache lifetime is TimeUnit.HOURS.toMillis(6), which is 21,600,000 ms.
        return getFlow(
            CardsParams.ParamsForType(
                types = types,
                pagination = pagination,
                recommendationContext = recommendationContext
            ),
            TimeUnit.HOURS.toMillis(6),
            additionalParams = additionalParams,
        )
    }
}
