/*
 * Fetches one channel's details for the channels repository, sending every request through a
 * PagedLoader keyed by channel id. fetchChannelDetails asks the loader for the item. The lambda
 * handed to the loader calls getChannelDetails, which makes the API call, checks the server
 * envelope and maps the payload with ChannelDetailsMapper. A bad response becomes an exception
 * inside getChannelDetails, and fetchChannelDetails turns it back into a Failure, so callers only
 * ever get a Result.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.channels

import by.a1.common.cleanarchitecture.data.mapper.content.channels.ChannelDetailsMapper
import by.a1.common.cleanarchitecture.data.mapper.content.channels.ShortChannelMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.cleanarchitecture.domain.model.content.channels.ChannelDetailsItem
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider

import java.util.concurrent.CancellationException

import toothpick.InjectConstructor

import unnamed.ChannelsRepository
import unnamed.Failure
import unnamed.PagedLoader
import unnamed.Result
import unnamed.Success
import unnamed.safeApiCall
import unnamed.toFailure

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
    private val pagedLoader = PagedLoader(
        ChannelDetailsItem::class.java,
        { id: String -> getChannelDetails(id) },
        30
    )

    /**
     * Throws ResultFailureException instead of returning a Failure, because the loader's lambda
     * must yield a plain item; fetchChannelDetails catches it again.
     */
    private suspend fun getChannelDetails(id: String): ChannelDetailsItem {
        val response = safeApiCall { apiProvider.channelsApi.getChannelDetails(id) }
        val result = when (response) {
            is Success -> {
                val data = response.value
                if (data is BaseServerResponse) {
                    // A missing meta is replaced with a default MetaResponse so the status check
                    // below still runs.
                    val meta = data.meta ?: MetaResponse()
                    // Falls back to 999 when the server sends no positive status
                    val code = meta.status.takeIf { it > 0 } ?: 999
                    // Both conditions must hold: status 200 with listed errors still fails, while
                    // status 0 with no errors succeeds because 0 < 400.
                    if (!data.hasErrors() && meta.status < 400) {
                        Success(channelDetailsMapper.map(data.data), meta.pagination)
                    } else {
                        // Uses the first non-null of the error description, the error field and
                        // the first listed error's title, else the fixed fallback text.
                        val message = data.errorDescription
                            ?: data.error
                            ?: data.errorsList.firstOrNull()?.title
                            ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                        Failure(code, Exception(message), null)
                    }
                } else {
                    // A response that is not a BaseServerResponse has no meta, so it is mapped at
                    // once with no pagination.
                    Success(channelDetailsMapper.map(data.data), null)
                }
            }
            is Failure -> response
        }
        return when (result) {
            is Success -> result.value
            is Failure -> throw ResultFailureException(result)
        }
    }

    override suspend fun fetchChannelDetails(id: String, allData: Boolean): Result<ChannelDetailsItem, Exception> {
        return try {
            val result = if (allData) {
                // With allData the loader gets -1L in place of its own ttl; otherwise its
                // configured ttl is passed.
                pagedLoader.load(id, pagedLoader.source, -1L)
            } else {
                pagedLoader.load(id, pagedLoader.source, pagedLoader.ttl)
            }
            Success(result, null)
        } catch (e: Throwable) {
            // Coroutine cancellation is rethrown so it is not swallowed as a Failure; any other
            // throwable, including ResultFailureException from getChannelDetails, becomes a
            // Failure through toFailure.
            if (e is CancellationException) throw e else e.toFailure()
        }
    }
}
