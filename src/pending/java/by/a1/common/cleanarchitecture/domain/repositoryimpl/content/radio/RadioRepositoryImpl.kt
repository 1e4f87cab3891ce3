/*
 * Supplies one radio station's details and its previous/next related stations as flows. Each
 * public method reads from its own PagedLoader cache and wraps the cached flow in MappingFlow and
 * CatchingFlow. The private loaders call the server and turn the response into Success or Failure,
 * then either return the mapped item or throw the failure's exception. The station cache is given
 * loadRadioStation once, while the related cache gets a new loader lambda on every call.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.radio

import by.a1.common.cleanarchitecture.data.mapper.content.radio.RadioItemMapper
import by.a1.common.cleanarchitecture.data.mapper.content.radio.RadioRelatedMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.cleanarchitecture.data.model.api.general.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.content.radio.RadioRelatedResponse
import by.a1.common.cleanarchitecture.data.model.content.radio.RadioResponse
import by.a1.common.cleanarchitecture.domain.model.content.radio.RadioItem
import by.a1.common.cleanarchitecture.domain.model.content.radio.RadioRelatedItem
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import toothpick.InjectConstructor
import unnamed.ApiAuthType
import unnamed.CatchingFlow
import unnamed.ChannelDetailsRequest
import unnamed.ExpandRules
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import unnamed.FlowCatchBlock
import unnamed.MappingFlow
import unnamed.PagedLoader
import unnamed.RadioApi
import unnamed.RadioRepository
import by.a1.common.cleanarchitecture.network.result.Result.Success
import by.a1.common.cleanarchitecture.network.result.safeApiResult

@InjectConstructor
class RadioRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val radioItemMapper: RadioItemMapper,
    private val radioRelatedMapper: RadioRelatedMapper
) : RadioRepository {

    /**
     * Keyed by station id, with loadRadioStation as the loader bound at construction.
     */
    private val radioStationCache: PagedLoader<RadioItem> =
        PagedLoader(RadioItem::class.java, ::loadRadioStation)

    /**
     * Built without a loader, because related lookups need both station id and type, which
     * getRelatedStations supplies through a lambda.
     */
    private val relatedStationsCache: PagedLoader<RadioRelatedItem> =
        PagedLoader(RadioRelatedItem::class.java)

    override fun getRadioStation(stationId: String): CatchingFlow {
        val stationFlow = radioStationCache.observe(stationId)
        return CatchingFlow(MappingFlow(stationFlow, 9), FlowCatchBlock(3, 12, null))
    }

    private suspend fun loadRadioStation(stationId: String): RadioItem? {
        // safeApiResult returns a Failure as a value rather than throwing it, so the Failure branch
        // below passes it through unchanged.
        val serverResult = when (val apiResult = safeApiResult(ChannelDetailsRequest(null, this, stationId, 20))) {
            is Success -> {
                val body = apiResult.data
                if (body is BaseServerResponse) {
                    val metaResult = body.meta ?: MetaResponse()
                    // A positive status is kept as the error code, for example 404 stays 404. A
                    // status of zero or less becomes 999.
                    val errorCode = metaResult.status.takeIf { it > 0 } ?: 999
                    // Success needs both conditions: no errors in the body, and a status below
                    // 400. A body without meta is checked against a default MetaResponse.
                    if (!body.hasErrors() && metaResult.status < 400) {
                        Success(
                            radioItemMapper.mapToRadioItem((body as OneItemResponse<*>).data as RadioResponse?),
                            metaResult.pagination
                        )
                    } else {
                        // Uses the first message found, in order: errorDescription, error, then
                        // the first entry's title in errorsList, then a fixed fallback text.
                        val errorMessage = body.errorDescription ?: body.error ?: body.errorsList.firstOrNull()
                            ?.title ?: "Что-то пошло не так.\nПопробуйте позже."
                        Failure(errorCode, Exception(errorMessage), null)
                    }
                } else {
                    Success(radioItemMapper.mapToRadioItem((body as OneItemResponse<*>).data as RadioResponse?), null)
                }
            }

            is Failure -> apiResult
        }
        // Unwraps the result so that a Failure reaches the flow as a thrown exception and not as a
        // value.
        return when (serverResult) {
            is Success -> serverResult.data as RadioItem?
            is Failure -> throw serverResult.exception
        }
    }

    override fun getRelatedStations(stationId: String, type: String?): CatchingFlow {
        // Related stations are cached per station and type
        val cacheKey = "$stationId:${type ?: ""}"
        val relatedFlow = relatedStationsCache.observeWithLoader(
            cacheKey,
            relatedStationsCache.expire,
            relatedStationsCache.enablePaging
        ) { loadRelatedStations(stationId, type) }
        return CatchingFlow(MappingFlow(relatedFlow, 10), FlowCatchBlock(3, 13, null))
    }

    private suspend fun loadRelatedStations(stationId: String, type: String?): RadioRelatedItem {
        val radioApi = apiProvider.getApi(RadioApi::class.java, ApiAuthType.AUTH)
        // This call is not wrapped in safeApiResult, so network exceptions leave this method
        // directly.
        val response = radioApi.getRadioRelated(stationId, type, ExpandRules.RADIOCHANNEL) as BaseServerResponse
        val metaResult = response.meta ?: MetaResponse()
        val errorCode = metaResult.status.takeIf { it > 0 } ?: 999
        val serverResult = if (!response.hasErrors() && metaResult.status < 400) {
            val data = (response as OneItemResponse<*>).data as RadioRelatedResponse?
            val itemMapper = radioRelatedMapper.radioItemMapper
            // previous and next are mapped separately. Each one is null when data is null.
            val previous = itemMapper.mapToRadioItem(data?.previous)
            val next = itemMapper.mapToRadioItem(data?.next)
            Success(RadioRelatedItem(previous, next), metaResult.pagination)
        } else {
            val errorMessage = response.errorDescription ?: response.error ?: response.errorsList.firstOrNull()
                ?.title ?: "Что-то пошло не так.\nПопробуйте позже."
            Failure(errorCode, Exception(errorMessage), null)
        }
        return when (serverResult) {
            is Success -> serverResult.data as RadioRelatedItem
            is Failure -> throw serverResult.exception
        }
    }
}
