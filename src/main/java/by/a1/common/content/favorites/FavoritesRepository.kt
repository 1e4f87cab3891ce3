/*
 * Reads and edits the user's favourites through authenticated FavoritesApiInterface calls. Card
 * pages are served through the CachedCardsRepository contract. Identity lookup walks every page of
 * the short listing and turns its entries into ContentIdentity values. Adding and removing only
 * forward ids to the server.
 */
package by.a1.common.content.favorites

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import toothpick.InjectConstructor

@InjectConstructor
class FavoritesRepository(
    private val apiProvider: ApiProvider,
) : CachedCardsRepository {
    /**
     * Asks the provider for a service on every call, always with the AUTH client type.
     */
    private fun api(): FavoritesApiInterface =
        apiProvider.createService(FavoritesApiInterface::class.java, ClientType.AUTH)

    /**
     * One page of the favourite cards; the params are ParamsForType.
     */
    override suspend fun requestCardsChunk(params: CardsParams) = (params as CardsParams.ParamsForType).let { type ->
        ApiUtils.responseToCardsChunk(
            api().favorites(type.types.joinToString(",") { it.key }, type.pagination.offset, type.pagination.limit),
            type
        ) { it.card?.let { card -> CardInfo.fromDto(card) } }
    }

    /**
     * Sends the type's key and the id as path segments of the add request.
     */
    suspend fun addToFavorites(identity: ContentIdentity) {
        api().addToFavoritesShort(identity.type.key, identity.id)
    }

    /**
     * Pages of 100 are requested from offset 0 and combined by ApiUtils.loadAll. The copy lambda
     * lets mapResponseToChunk build params for a new offset. Types go as their keys joined by
     * commas; for example, keys a and b become "a,b".
     */
    suspend fun getFavoriteIdentities(types: List<ContentType>): List<ContentIdentity> =
        ApiUtils.loadAll(PaginationParams(offset = 0, limit = 100)) { params ->
            ApiUtils.mapResponseToChunk(
                api().favoritesShort(
                    types.joinToString(",") { it.key },
                    params.offset,
                    params.limit
                ),
                params,
                { offset -> copy(offset = offset) },
            ) {
                // Yields null for the entry when the card, its resource id or its resource type is
                // missing, or when castFromString finds no ContentType for the type string.
                it.card?.let { card ->
                    ContentIdentity(
                        id = card.resourceId ?: return@mapResponseToChunk null,
                        type = ContentType.castFromString(card.resourceType ?: return@mapResponseToChunk null) ?: return@mapResponseToChunk null
                    )
                }
            }
        }

    /**
     * Only the ids are sent; the identities' types are dropped before the request.
     */
    suspend fun removeFromFavorites(identities: List<ContentIdentity>) {
        api().removeFromFavorites(IdsToBulkRemove(identities.map { it.id }.toTypedArray()))
    }
}
