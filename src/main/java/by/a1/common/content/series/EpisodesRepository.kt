/*
 * Loads one page of a season's episodes as a chunk of cards. The public requestCardsChunk narrows
 * the params, and the private overload calls the authenticated series API sorted by number.
 * ApiUtils then turns the response into an ItemsChunk.
 */
package by.a1.common.content.series

import by.a1.common.api.ApiUtils
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk

import toothpick.InjectConstructor

@InjectConstructor
class EpisodesRepository(
    private val apiProvider: ApiProvider,
) : CachedCardsRepository {

    /**
     * A service is requested from the provider on every call, using the AUTH client type.
     */
    private fun api() = apiProvider.createService(SeriesApiInterface::class.java, ClientType.AUTH)

    override suspend fun requestCardsChunk(params: CardsParams): ItemsChunk<CardsParams, CardInfo> {
        // The cast throws ClassCastException for any other params subtype; after it, the smart
        // cast selects the private overload below.
        params as CardsParams.ParamsForType

        return requestCardsChunk(params)
    }

    private suspend inline fun requestCardsChunk(
        params: CardsParams.ParamsForType,
    ): ItemsChunk<CardsParams, CardInfo> {
        // cardsType must be CardsType.EpisodeCards, or the cast in the arguments throws before any
        // request is sent.
        return api()
            .getSeriesEpisodesBySeason(
                seasonId = (params.cardsType as CardsType.EpisodeCards).seasonId,
                sort = "number", // hardcode only `number`
                pageSize = params.pagination.offset,
                currentPosition = params.pagination.limit,
            )
            .let { ApiUtils.responseToEpisodesChunk(response = it, params = params) }
    }
}
