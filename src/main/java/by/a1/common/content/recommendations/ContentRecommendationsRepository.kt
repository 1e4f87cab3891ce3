/*
 * Loads recommendations for one movie or series as a chunk of cards. The caller's paging goes to
 * the content recommendations endpoint, and the response becomes an ItemsChunk through ApiUtils.
 * The two content types checked here decide whether a request is sent at all. Bad input and failed
 * requests both end as an empty chunk, so callers never get an error from here.
 */
package by.a1.common.content.recommendations

import by.a1.common.api.ApiUtils
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import toothpick.InjectConstructor

@InjectConstructor
class ContentRecommendationsRepository(private val apiProvider: ApiProvider) :
    CachedCardsRepository {

    /**
     * Only recommendations for these identity types are requested; any other type returns an empty
     * chunk without a network call.
     */
    private val supportedContentTypes = listOf(ContentType.MOVIES, ContentType.SERIES)

    /**
     * The getter asks apiProvider for an authenticated service on every access; no instance is
     * kept in a field.
     */
    private val api: RecommendationsApiInterface
        get() = apiProvider.createService(
            RecommendationsApiInterface::class.java,
            ClientType.AUTH
        )

    // Any failure while loading recommendations yields an empty chunk
    override suspend fun requestCardsChunk(params: CardsParams): ItemsChunk<out CardsParams, CardInfo> =
        (params as CardsParams.ParamsForType).run {
            // The cast to ParamsForType sits before runCatching, so other params types throw
            // instead of yielding an empty chunk.
            runCatching {
                // This return leaves requestCardsChunk itself, because the lambdas are inline, so
                // runCatching's fallback is never reached.
                if (cardsType !is CardsType.ContentRecommendations || (supportedContentTypes.contains(
                        cardsType.identity.type
                    ).not())
                ) return ItemsChunk(emptyList())

                // The identity's type key fills the {type} path segment and its id fills {id},
                // with the caller's offset and limit.
                val response = api.contentRecommendations(
                    id = cardsType.identity.id,
                    type = cardsType.identity.type.key,
                    offset = pagination.offset,
                    limit = pagination.limit
                )

                ApiUtils.responseToCardsChunk(response, this)
            }.getOrElse { ItemsChunk<CardsParams, CardInfo>(emptyList()) }
        }

}
