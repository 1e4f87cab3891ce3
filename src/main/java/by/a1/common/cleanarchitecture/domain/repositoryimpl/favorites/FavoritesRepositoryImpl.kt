/*
 * Loads one page of favorite content cards through an authorized request and returns it as a
 * Chunk. The id list is encoded with idsToBulkRemoveMapper and sent through the authorized
 * FavoritesApi inside safeApiResult. A successful BaseServerResponse passes through
 * the same error and status check as the trailer loader before cardItemMapper output is wrapped by
 * ApiUtils.mapResponseToChunk. The final result is unwrapped, a Failure thrown as
 * ResultFailureException. getFavorites reads the favourite identities of the given types.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.favorites

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.api.response.BaseServerResponse
import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper
import by.a1.common.cleanarchitecture.data.mapper.favorites.IdsToBulkRemoveMapper
import by.a1.common.cleanarchitecture.data.repository.favorites.FavoritesApi
import by.a1.common.cleanarchitecture.data.repository.favorites.FavoritesRepository
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import by.a1.common.cleanarchitecture.network.result.Result.Success
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.incrementallist.ItemsChunk

import toothpick.InjectConstructor

@InjectConstructor
class FavoritesRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val idsToBulkRemoveMapper: IdsToBulkRemoveMapper,
    private val cardItemMapper: CardItemMapper,
    private val favoritesRepository: by.a1.common.content.favorites.FavoritesRepository
) : FavoritesRepository {

    private val favoritesApi: FavoritesApi
        get() = apiProvider.createService(FavoritesApi::class.java, ClientType.AUTH)

    suspend fun getFavorites(types: List<ContentType>): List<ContentIdentity> =
        favoritesRepository.getFavoriteIdentities(types)

    override suspend fun loadFavorites(
        idsToBulkRemove: List<Int>,
        paginationParams: PaginationParams
    ): ItemsChunk<PaginationParams, CardItem> {
        val result = safeApiResult {
            // All ids go into one encoded argument, so a single request covers the whole list;
            // limit and offset are passed on unchanged.
            favoritesApi.getBulkV2ContentByIds(
                idsToBulkRemoveMapper.map(idsToBulkRemove),
                paginationParams.limit,
                paginationParams.offset
            )
        }

        // A server response that reports errors or an error status becomes a failure
        val mapped = when (result) {
            is Success -> {
                val response = result.data
                if (response is BaseServerResponse) {
                    val meta = response.meta
                    // A status of zero or below, for example when meta is absent and a default
                    // Meta is read, gives code 999; otherwise the status itself is the code.
                    val code = meta.status.takeIf { it > 0 } ?: 999
                    if (!response.hasErrors() && meta.status < 400) {
                        Success(
                            ApiUtils.mapResponseToChunk(response, paginationParams, { copy(offset = it) }) {
                                it.card?.let(cardItemMapper::map)
                            },
                            meta.pagination
                        )
                    } else {
                        // The message falls back from errorDescription to error, then to the first
                        // errorsList title, then to fixed text.
                        val errorDescription = response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                        Failure(Exception(errorDescription), code)
                    }
                } else {
                    // Any other response type skips the error check and yields a chunk with null
                    // pagination.
                    Success(
                        ApiUtils.mapResponseToChunk(response, paginationParams, { copy(offset = it) }) {
                            it.card?.let(cardItemMapper::map)
                        },
                        null
                    )
                }
            }
            is Failure -> result
        }

        return when (mapped) {
            is Success -> mapped.data
            is Failure -> throw ResultFailureException(mapped)
        }
    }
}
