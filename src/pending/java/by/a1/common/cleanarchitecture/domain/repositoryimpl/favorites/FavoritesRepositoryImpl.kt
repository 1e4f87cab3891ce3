/*
 * Loads one page of favorite content cards through an authorized request and returns it as a
 * Chunk. The id list is encoded with idsToBulkRemoveMapper and sent through
 * apiProvider.wrapContentAction inside safeApiCall. A successful BaseServerResponse passes through
 * the same error and status check as the trailer loader before cardItemMapper output is wrapped by
 * ApiUtils.mapResponseToChunk. The final result is unwrapped with getOrThrow.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.favorites

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper
import by.a1.common.cleanarchitecture.data.mapper.favorites.IdsToBulkRemoveMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider

import toothpick.InjectConstructor

import unnamed.Chunk
import unnamed.ChunkType
import unnamed.Failure
import unnamed.FavoritesRepository
import unnamed.Success
import unnamed.getOrThrow
import unnamed.safeApiCall

@InjectConstructor
class FavoritesRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val idsToBulkRemoveMapper: IdsToBulkRemoveMapper,
    private val cardItemMapper: CardItemMapper
) : FavoritesRepository {

    override suspend fun loadFavorites(
        idsToBulkRemove: List<Int>,
        paginationParams: PaginationParams
    ): Chunk<*> {
        val result = safeApiCall {
            apiProvider.wrapContentAction(requiredAuth = true) {
                // All ids go into one encoded argument, so a single request covers the whole list;
                // fields, limit and offset are passed on unchanged.
                getBulkV2ContentByIds(
                    it,
                    idsToBulkRemove.encode(idsToBulkRemoveMapper),
                    paginationParams.fields,
                    paginationParams.limit,
                    paginationParams.offset
                )
            }
        }

        // A server response that reports errors or an error status becomes a failure
        val mapped = when (result) {
            is Success -> {
                val response = result.value
                if (response is BaseServerResponse) {
                    val meta = response.meta ?: MetaResponse()
                    // A status of zero or below, for example when meta is absent and a new
                    // MetaResponse is used, gives code 999; otherwise the status itself is the
                    // code.
                    val code = meta.status.takeIf { it > 0 } ?: 999
                    if (!response.hasErrors() && meta.status < 400) {
                        Success(
                            ApiUtils.mapResponseToChunk(response, paginationParams, ChunkType.FAVORITES) {
                                cardItemMapper.map(it)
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
                        Failure(code, Exception(errorDescription), null)
                    }
                } else {
                    // Any other response type skips the error check and yields a chunk with null
                    // pagination.
                    Success(
                        ApiUtils.mapResponseToChunk(response, paginationParams, ChunkType.FAVORITES) {
                            cardItemMapper.map(it)
                        },
                        null
                    )
                }
            }
            is Failure -> result
        }

        // The declared return type is Chunk<*>, so callers do not get the element type of the
        // mapped cards.
        return mapped.getOrThrow()
    }
}
