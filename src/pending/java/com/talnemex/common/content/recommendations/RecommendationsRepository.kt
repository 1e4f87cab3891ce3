/*
 * Loads the user's recommendations as card chunks and builds a flow of cached cards for them. The
 * flow is built from params holding the content types, recommendation context, source id and page
 * limit.
 */
package com.talnemex.common.content.recommendations

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import kotlinx.coroutines.flow.Flow
import paging.CardsChunk
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class RecommendationsRepository(
    private val recommendationsApiInterface: RecommendationsApiInterface
) : CachedCardsRepository {
    /**
     * Params of any other subtype fail this cast with a ClassCastException.
     */
    override suspend fun requestCardsChunk(params: CardsParams): CardsChunk<out CardsParams, CardInfo> =
        requestCardsChunk(params as CardsParams.ParamsForType)

    private suspend fun requestCardsChunk(
        params: CardsParams.ParamsForType
    ): CardsChunk<out CardsParams, CardInfo> =
        ApiUtils.responseToCardsChunk(
            recommendationsApiInterface.userRecommendationsShort(
                resourceType = params.types.joinToString(",") { it.key },
                context = params.recommendationContext,
                offset = params.pagination.offset,
                limit = params.pagination.limit
            ),
            params
        )

    /**
     * Builds the params with only a limit and passes six hours as 21,600,000 milliseconds to the
     * inherited getFlow.
     */
    fun getFlow(
        contentTypes: List<ContentType>,
        recommendationContext: String?,
        sourceId: String?,
        limit: Int,
    ): Flow<CardsCachedItems> = getFlow(
        CardsParams.ParamsForType(
            recommendationContext = recommendationContext,
            types = contentTypes,
            pagination = PaginationParams(
                limit = limit
            ),
            sourceId = sourceId
        ),
        TimeUnit.HOURS.toMillis(6)
    )
}
