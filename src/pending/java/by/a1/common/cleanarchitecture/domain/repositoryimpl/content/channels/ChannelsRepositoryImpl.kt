/*
 * Fetches one channel's details for the channels repository, sending every request through a
 * DbCache keyed by channel id. getChannelDetails(id, allData) asks the cache for the item. The lambda
 * handed to the cache calls getChannelDetails, which makes the API call, checks the server
 * envelope and maps the payload with ChannelDetailsMapper. A bad response becomes an exception
 * inside getChannelDetails, and getChannelDetails(id, allData) turns it back into a Failure, so callers only
 * ever get a Result. loadEvents reads a page of short channels through ShortChannelMapper.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.channels

import by.a1.common.api.PaginationParams
import by.a1.common.api.response.BaseServerResponse
import by.a1.common.cache.DbCache
import by.a1.common.cleanarchitecture.data.mapper.content.channels.ChannelDetailsMapper
import by.a1.common.cleanarchitecture.data.mapper.content.channels.ShortChannelMapper
import by.a1.common.cleanarchitecture.data.repository.content.channels.ChannelsApi
import by.a1.common.cleanarchitecture.data.repository.content.channels.ChannelsRepository
import by.a1.common.cleanarchitecture.domain.model.content.channels.ChannelDetailsItem
import by.a1.common.cleanarchitecture.domain.model.content.channels.ShortChannelItem
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import by.a1.common.cleanarchitecture.network.result.Result.Success
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import by.a1.common.cleanarchitecture.network.result.getErrorCode
import by.a1.common.cleanarchitecture.network.result.getRawErrorBody
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import toothpick.InjectConstructor

@InjectConstructor
class ChannelsRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val channelDetailsMapper: ChannelDetailsMapper,
    private val shortChannelMapper: ShortChannelMapper,
    userProfileUseCase: UserProfileUseCase
) : ChannelsRepository {

    /**
     * The lambda forwards the requested id to getChannelDetails, so every load goes through the
     * same fetch and checks.
     */
    private val pagedLoader = DbCache(
        ChannelDetailsItem::class.java,
        request = { id: String -> getChannelDetails(id) },
    )

    private val channelsApi: ChannelsApi
        get() = apiProvider.createService(ChannelsApi::class.java, ClientType.AUTH)

    /**
     * Follows one channel through the same cache: the stored item first, then a reload when it is
     * older than the update period.
     */
    inner class DataSource {
        fun observeChannel(id: String): Flow<ChannelDetailsItem> = pagedLoader.getFlow(id)
    }

    val dataSource = DataSource()

    /**
     * Throws ResultFailureException instead of returning a Failure, because the cache's lambda
     * must yield a plain item; getChannelDetails(id, allData) catches it again.
     */
    private suspend fun getChannelDetails(id: String): ChannelDetailsItem {
        val response = safeApiResult { channelsApi.getChannelDetails(id) }
        val result = when (response) {
            is Success -> {
                val data = response.data
                if (data is BaseServerResponse) {
                    // The response always carries a meta (a default one when the server sends
                    // none), so the status check below still runs.
                    val meta = data.meta
                    // Falls back to 999 when the server sends no positive status
                    val code = meta.status.takeIf { it > 0 } ?: 999
                    // Both conditions must hold: status 200 with listed errors still fails, while
                    // status 0 with no errors succeeds because 0 < 400.
                    if (!data.hasErrors() && meta.status < 400) {
                        Success(channelDetailsMapper.mapToChannelDetailsItem(data.data), meta.pagination)
                    } else {
                        // Uses the first non-null of the error description, the error field and
                        // the first listed error's title, else the fixed fallback text.
                        val message = data.errorDescription
                            ?: data.error
                            ?: data.errorsList.firstOrNull()?.title
                            ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                        Failure(Exception(message), code)
                    }
                } else {
                    // A response that is not a BaseServerResponse has no meta, so it is mapped at
                    // once with no pagination.
                    Success(channelDetailsMapper.mapToChannelDetailsItem(data.data), null)
                }
            }
            is Failure -> response
        }
        return when (result) {
            is Success -> result.data
            is Failure -> throw ResultFailureException(result)
        }
    }

    override suspend fun getChannelDetails(id: String, allData: Boolean): Result<ChannelDetailsItem> {
        return try {
            val result = if (allData) {
                // With allData the cache accepts a stored item of any age (-1L); otherwise its
                // configured valid period is passed.
                pagedLoader.getItem(id, pagedLoader.updatePeriodMs, -1L)
            } else {
                pagedLoader.getItem(id, pagedLoader.updatePeriodMs, pagedLoader.validPeriodMs)
            }
            Success(result ?: throw NoSuchElementException(id), null)
        } catch (e: Throwable) {
            // Coroutine cancellation is rethrown so it is not swallowed as a Failure; any other
            // throwable, including ResultFailureException from getChannelDetails, becomes a
            // Failure through toFailure.
            if (e is CancellationException) throw e else e.toFailure()
        }
    }

    override fun loadEvents(params: PaginationParams, ids: List<String>): Flow<Result<List<ShortChannelItem>>> = flow {
        // The envelope is checked as for the details, and the flow emits one Result.
        emit(
            safeApiResult(
                { channelsApi.getShortChannelsList(params.offset, params.limit, ids.takeIf { it.isNotEmpty() }?.joinToString(",")) },
                { response -> response.data.map(shortChannelMapper::map) }
            )
        )
    }

    /**
     * A wrapped Result.Failure is returned as is; any other Throwable is wrapped in one.
     */
    private fun Throwable.toFailure(): Failure =
        when (this) {
            is ResultFailureException -> failure
            else -> Failure(
                error = this as? Exception ?: Exception(this),
                code = getErrorCode(),
                rawBody = getRawErrorBody()
            )
        }
}
