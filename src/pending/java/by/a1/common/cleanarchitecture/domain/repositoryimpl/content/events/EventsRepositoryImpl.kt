/*
 * Serves program events for channels by giving EventsInterval objects a fetch lambda that calls
 * the API, with every interval using the one interval cache and database cache this repository
 * owns. getEvents loads the cached intervals for the requested channels and date, turns them into
 * an EPG info flow through EpgInfoTransform and wraps that flow in error handling.
 * invalidateEvents drops a channel from both caches and then announces it on the interval cache's
 * invalidatedChannels flow. fetchEvents checks the server response and maps it to raw events, or
 * throws a ResultFailureException, and formatDate renders the interval bounds as UTC text for the
 * request.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.events

import by.a1.common.content.events.db.EventsDbCache
import by.a1.common.cleanarchitecture.data.mapper.content.events.ProgramEventMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.cleanarchitecture.data.model.content.events.ProgramEventResponse
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import toothpick.InjectConstructor
import unnamed.CatchingFlow
import unnamed.EpgInfoFlow
import unnamed.EpgInfoLambda
import unnamed.EpgInfoTransform
import unnamed.EpgIntervalCache
import unnamed.EventsInterval
import unnamed.EventsRepository
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import unnamed.FlowErrorHandler
import unnamed.RepositoryFunctionReference
import by.a1.common.cleanarchitecture.network.result.Result.Success
import unnamed.requestSuspend
import unnamed.transformIntervals
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Provides all the data related to events
 */
@InjectConstructor
class EventsRepositoryImpl(
    private val eventsDbCache: EventsDbCache,
    private val apiProvider: ApiProvider,
    private val programEventMapper: ProgramEventMapper,
) : EventsRepository {

    /**
     * Held for the life of the repository, so intervals loaded by one getEvents or
     * getChannelEvents call stay visible to later calls until invalidateEvents removes that
     * channel.
     */
    private val intervalCache = EpgIntervalCache(19)

    /**
     * The emission comes last, after the channel's in-memory entry is removed, so a collector
     * reacting to it cannot find that channel's old intervals in the cache.
     */
    override suspend fun invalidateEvents(channelUid: String) {
        eventsDbCache.emitChannel(channelUid)
        intervalCache.cache.remove(channelUid)
        intervalCache.invalidatedChannels.emit(listOf(channelUid))
    }

    override suspend fun getEvents(
        channels: List<String>,
        date: Date,
        timeFormat: String,
        epgRequestParams: Map<String, List<String>>,
        intervalFrom: Long,
        intervalTo: Long,
    ): Flow<*> {
        // An empty channel list returns one Success with an empty map and no pagination, and no
        // intervals are loaded and no request is made.
        if (channels.isEmpty())
            return flowOf(Success(emptyMap<Any, Any>(), null))

        // The lambda gets the interval bounds as Dates plus a channel uid, formats both bounds as
        // UTC strings and passes that channel's entry from epgRequestParams, or an empty list when
        // the channel has none.
        val interval = EventsInterval(
            { from, to, channelUid ->
                fetchEvents(
                    channelUid,
                    formatDate(from), formatDate(to),
                    timeFormat, epgRequestParams[channelUid].orEmpty()
                )
            },
            intervalFrom,
            intervalTo,
            intervalCache,
            eventsDbCache,
        )

        // A callable reference to this repository's getEpgInfo, named with its JVM signature,
        // which the transform below receives along with the channels and date.
        val getEpgInfo = RepositoryFunctionReference(
            2, this, EventsRepositoryImpl::class.java, "getEpgInfo",
            "getEpgInfo(Lby/a1/common/guide/core/data/IntervalWithEvents;J)Lby/a1/common/cleanarchitecture/domain/model/content/events/EpgInfo;",
            0, 3
        )
        val epgInfoLambda = EpgInfoLambda(17)
        // The source is the cached intervals for the requested channels on date, and the transform
        // is also given the interval with the fetch lambda.
        val intervals = transformIntervals(
            intervalCache.loadIntervals(channels, date),
            EpgInfoTransform(1, null, channels, getEpgInfo, date, epgInfoLambda, interval)
        )

        // Every flow returned for a non-empty channel list goes through withErrorHandling.
        return withErrorHandling(EpgInfoFlow(intervals, 2))
    }

    /**
     * Loads events of one channel between [from] and [to] through the cached intervals
     */
    private suspend fun getChannelEvents(
        channelUid: String,
        from: Date,
        to: Date,
        timeFormat: String,
        epgRequestParams: Map<String, List<String>>,
        intervalFrom: Long,
        intervalTo: Long,
    ): List<*> {
        // Equal bounds are allowed, but a 'to' earlier than 'from' throws IllegalArgumentException
        // before any cache or network access.
        require(to >= from) { "'to' should be greater or equal 'from'" }

        val interval = EventsInterval(
            { dateFrom, dateTo, channel ->
                fetchEvents(
                    channel,
                    formatDate(dateFrom), formatDate(dateTo),
                    timeFormat, epgRequestParams[channel].orEmpty()
                )
            },
            intervalFrom,
            intervalTo,
            intervalCache,
            eventsDbCache,
        )

        // A null result from loadEvents becomes an empty list, so callers never receive null.
        return interval.loadEvents(channelUid, from, to) ?: emptyList<Any>()
    }

    /**
     * Load events by provided [channel] from API
     */
    private suspend fun fetchEvents(
        channel: String,
        dateFrom: String,
        dateTo: String,
        timeFormat: String,
        channelParams: List<String>,
    ): List<*> {
        // requestSuspend wraps the API call into a Success or a Failure, and the when below
        // handles both.
        val result = requestSuspend {
            apiProvider.requestProgramEvents(channel, timeFormat, dateFrom, dateTo)
        }

        // A server response carrying errors or an error status becomes a failure
        val mapped = when (result) {
            is Success<*> -> {
                val data = result.data
                if (data is BaseServerResponse) {
                    val meta = data.meta ?: MetaResponse()
                    // Any status of zero or below is reported as 999, so status 0 gives code 999
                    // while 503 stays 503.
                    val code = meta.status.takeIf { it > 0 } ?: 999
                    // Both checks must pass. Status 0 with no errors counts as success, and status
                    // 400 with no errors still fails.
                    if (!data.hasErrors() && meta.status < 400) {
                        Success(
                            (data as ListItemsResponse<ProgramEventResponse>).data
                                .map { programEventMapper.toRawEvent(it, channelParams) },
                            meta.pagination
                        )
                    } else {
                        // The message is taken from errorDescription, then error, then the title
                        // of the first entry in errorsList, and the fixed text is used only when
                        // all of these are null.
                        val message = data.errorDescription
                            ?: data.error
                            ?: data.errorsList.firstOrNull()?.title
                            ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                        Failure(code, Exception(message), null)
                    }
                } else {
                    // A response that is not a BaseServerResponse skips the status check and
                    // carries no pagination.
                    Success(
                        (data as ListItemsResponse<ProgramEventResponse>).data
                            .map { programEventMapper.toRawEvent(it, channelParams) },
                        null
                    )
                }
            }
            is Failure -> result
        }

        // A Success is unwrapped to its list. A Failure is thrown inside ResultFailureException,
        // so the code and the cause both reach the caller.
        return when (mapped) {
            is Success<*> -> mapped.data as List<*>
            is Failure -> throw ResultFailureException(mapped)
        }
    }

    /**
     * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
     * coroutines. The trailing Z is literal text, and the time zone is set to UTC so that the
     * output matches it.
     */
    private fun formatDate(date: Date): String =
        with(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)) {
            timeZone = TimeZone.getTimeZone("UTC")
            format(date)
        }

    private fun withErrorHandling(flow: Flow<*>) =
        CatchingFlow(flow, FlowErrorHandler(3, 6, null))
}
