/*
 * Loads one page of trailers for a content item and returns it as a Chunk, throwing when the
 * request or the server reply fails. The request is wrapped in safeApiResult and sent through
 * apiProvider.findContentAction, which is chosen by contentIdentity.isVod. A successful
 * BaseServerResponse is checked for errors and status before ApiUtils.mapResponseToChunk builds
 * the chunk from trailerMapper output. Both call failures and rejected replies leave the method as
 * the Failure's exception.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.trailer

import android.os.Parcelable

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.data.mapper.content.trailer.TrailerMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.content.ContentIdentity
import by.a1.common.content.stream.trailer.TrailerItem
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider

import kotlinx.parcelize.Parcelize

import toothpick.InjectConstructor

import unnamed.Chunk
import unnamed.ChunkType
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import by.a1.common.cleanarchitecture.network.result.Result.Success
import unnamed.TrailerRepository
import by.a1.common.cleanarchitecture.network.result.safeApiResult

@InjectConstructor
class TrailerRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val trailerMapper: TrailerMapper
) : TrailerRepository {

    override suspend fun loadTrailers(
        contentIdentity: ContentIdentity,
        paginationParams: PaginationParams
    ): Chunk<TrailerItems> {
        val result = safeApiResult {
            apiProvider.findContentAction(contentIdentity.isVod) {
                // The series id is used when it is present; only when seriesId is null is the
                // request keyed by prjId.
                getTrailerList(
                    it,
                    contentIdentity.seriesId?.encode() ?: contentIdentity.prjId.encode(),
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
                    // A positive status such as 404 becomes the failure code as is; a status of
                    // zero or below is replaced with 999.
                    val code = meta.status.takeIf { it > 0 } ?: 999
                    // Both checks must pass: a reply with status 200 that still reports errors
                    // fails, and so does a status of 404 with no errors listed.
                    if (!response.hasErrors() && meta.status < 400) {
                        Success(
                            ApiUtils.mapResponseToChunk(response, paginationParams, ChunkType.TRAILERS) {
                                TrailerItems(trailerMapper.mapToList(it, contentIdentity))
                            },
                            meta.pagination
                        )
                    } else {
                        // The message is the first non-null of errorDescription, error and the
                        // first errorsList title, with fixed text as the last fallback.
                        val errorDescription = response.errorDescription
                            ?: response.error
                            ?: response.errorsList.firstOrNull()?.title
                            ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                        Failure(code, Exception(errorDescription), null)
                    }
                } else {
                    // Other response types carry no meta here, so no error check is made and no
                    // pagination is attached.
                    Success(
                        ApiUtils.mapResponseToChunk(response, paginationParams, ChunkType.TRAILERS) {
                            TrailerItems(trailerMapper.mapToList(it, contentIdentity))
                        },
                        null
                    )
                }
            }
            is Failure -> result
        }

        // Only the exception leaves the method, so callers never see the failure code.
        return when (mapped) {
            is Success -> mapped.value
            is Failure -> throw mapped.exception
        }
    }

    /**
     * Parcelize generates the Parcelable code, so the mapped list can be put in a Bundle or
     * Intent.
     */
    @Parcelize
    data class TrailerItems(val items: List<TrailerItem>) : Parcelable
}
