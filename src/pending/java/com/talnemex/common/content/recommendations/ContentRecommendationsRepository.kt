/*
 * Loads paged recommendations related to one movie or series and turns them into card chunks.
 * Requests are routed through the public override into a private overload. That overload forwards
 * only content-recommendation card types whose content is a movie or series. Any other type, or
 * any error from the call or conversion, produces an empty chunk.
 */
package com.talnemex.common.content.recommendations

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import paging.CardsChunk
import toothpick.InjectConstructor

@InjectConstructor
class ContentRecommendationsRepository(
    private val recommendationsApiInterface: RecommendationsApiInterface
) : CachedCardsRepository {
    /**
     * Content types whose recommendations may be requested; any other type gets no request at all.
     */
    private val supportedContentTypes = listOf(ContentType.MOVIES, ContentType.SERIES)

    /**
     * The cast sits outside the try, so params of another subtype throw instead of giving an empty
     * chunk.
     */
    override suspend fun requestCardsChunk(params: CardsParams): CardsChunk<out CardsParams, CardInfo> =
        requestCardsChunk(params as CardsParams.ParamsForType)

    // Unsupported card types and any failure yield an empty chunk
    private suspend fun requestCardsChunk(
        params: CardsParams.ParamsForType
    ): CardsChunk<out CardsParams, CardInfo> = try {
        (params.cardsType as? CardsType.ContentRecommendations)?.takeIf {
            // A series identity passes this check, while any other identity type becomes null and
            // falls through to the empty chunk.
            it.identity.type in supportedContentTypes
        }?.let {
            ApiUtils.responseToCardsChunk(
                recommendationsApiInterface.contentRecommendations(
                    contentId = it.identity.id,
                    contentType = it.identity.type.key,
                    offset = params.pagination.offset,
                    limit = params.pagination.limit
                ),
                params
            )
        }
    } catch (t: Throwable) {
        // Nulls out failures so they share the empty-chunk fallback with unsupported types.
        null
    } ?: CardsChunk(emptyList())
}
