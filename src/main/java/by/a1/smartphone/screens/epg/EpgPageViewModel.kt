/*
 * Runs the TV program guide page. The user's filter selection drives a paged channel list, and
 * each channel carries its favorite flag. That list goes into the guide engine
 * (ObserveTvGuideState), which fetches events around the visible time through an adapter over the
 * events repository. While the guide is live, a one-minute ticker refreshes the current time.
 * Scroll callbacks from the screen are passed on to the guide engine or to the current channel
 * loader. The filter groups come through DbCache, and the first set loaded becomes the initial
 * selection.
 */
package by.a1.smartphone.screens.epg

import androidx.lifecycle.ViewModel
import by.a1.common.api.PaginationParams
import by.a1.common.cache.DbCache
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.filters.items.EpgFiltersGroups
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.helpers.time.Ntp
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.tv.guide.core.EventsRequester
import com.talnemex.tv.guide.core.MinimaxDates
import com.talnemex.tv.guide.core.ObserveTvGuideState
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class EpgPageViewModel(
    val pageId: String,
    scope: Scope
) : ViewModel(), FilterableViewModel, CanHandleScrollNearToEnd {

    /**
     * Set by previewFilterResultCount to each filter being previewed, before that filter reaches
     * filters.
     */
    override var intermediateFilters: CollectionFiltersItem? = null

    /**
     * Stays null until a filter set exists, and channelsFlow loads no channels until then.
     */
    override val filters: MutableStateFlow<CollectionFiltersItem?> = MutableStateFlow(null)

    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int>> {
        // transformLatest cancels a count still running when a newer filter arrives, so only the
        // latest filter's count is emitted.
        return filter.transformLatest { req ->
            this@EpgPageViewModel.intermediateFilters = req

            // With no group selected, content(null) is emitted and the repository is not asked for
            // a count.
            if (req.hasGroupSelection().not()) {
                emit(MayOfflineOrLoading.content(null))
                return@transformLatest
            }

            emit(MayOfflineOrLoading.loading())
            val channelsCount = channelsRepository.getPreviewCount(req)
            emit(MayOfflineOrLoading.content(channelsCount))
        }
    }

    /**
     * Properties initialise in declaration order, so the repositories must be declared above
     * channelsFlow and observeTvGuideState, which read them at construction.
     */
    val globalConfig: ConfigRepository = scope.getInstance()
    private val eventsRepository: EventsRepository = scope.getInstance()

    /**
     * While true, the current time is refreshed every minute for the guide.
     * Updated on every timeline scroll.
     */
    private val liveButtonPressed: MutableStateFlow<Boolean> = MutableStateFlow(true)

    private val channelsRepository: ChannelsRepository = scope.getInstance()
    private val favoritesManager: FavoritesManager = scope.getInstance()
    private val ntp: Ntp = scope.getInstance()

    /**
     * combine emits only after filters, channels and favorite identities have each emitted once,
     * and then again whenever any of them changes. A change in favorites alone re-flags the
     * current page without reloading it.
     */
    private val channelsFlow = combine(
        // The first loaded filters become the initial selection
        filtersFlow().onEach { loaded ->
            if (filters.value == null) {
                filters.value = loaded
            }
        },
        filters.filterNotNull().transformLatest { flt ->
            val channelsLoader = ObserveItemsListStateLoading(
                loadItemsInteractor = { pager ->
                    channelsRepository.getShortChannelsList(pager, flt, true).let {
                        // Turns the repository's page into the loader's chunk, keeping both next
                        // and previous pagination params.
                        ItemsChunk(it.items, it.nextChunkParams, it.possibleTotalCount, it.prevChunkParams)
                    }
                },
                firstNextChunkParams = PaginationParams(),
                cachedItems = { pager ->
                    channelsRepository.getCachedShortChannelsList(pager, flt)
                },
            )
            // Replaced on every filter change, so handleScrollNearToEnd always pages the list for
            // the current filter.
            this@EpgPageViewModel.channelsLoader = channelsLoader
            emitAll(channelsLoader())
        },
        favoritesManager.observeFavoriteIdentities(),
    ) { filters, items, favorites ->
        items.copy(
            items = items.items.map { channel ->
                return@map channel.channelFavoriteUpdate(favorites.contains(channel.identity))
            },
        )
    }

    /**
     * Stays null until the first non-null filter starts a loader.
     */
    internal var channelsLoader: ObserveItemsListStateLoading<PaginationParams, ShortChannelItem>? = null

    /**
     * Returns the same instance when the flag already matches, so only channels whose flag changed
     * are copied.
     */
    private fun ShortChannelItem.channelFavoriteUpdate(favorite: Boolean) =
        if (this.favorite != favorite) {
            copy(favorite = favorite)
        } else {
            this
        }

    private val observeTvGuideState = run {
        val daysBackward = globalConfig.baseConfig.epgPageDaysBackward
        val daysForward = globalConfig.baseConfig.epgPageDaysForward

        // While live is true, the ticker fires at once and then every 60 000 ms, and each tick
        // becomes the NTP time. When live switches to false, transformLatest cancels the ticker
        // and the empty flow emits nothing, so the guide's "now" holds its last value.
        val now = liveButtonPressed.transformLatest { live ->
            emitAll(
                if (live) ticker(delayMillis = TimeUnit.MINUTES.toMillis(1), initialDelayMillis = 0).consumeAsFlow()
                else emptyFlow(),
            )
        }.mapLatest { Date(ntp.getCurrentTime()) }

        ObserveTvGuideState(
            channelsListState = channelsFlow,
            eventsRequester = tvGuideEventsRequester(eventsRepository),
            convertRawEvents = { channel, events ->
                val now = Date(ntp.getCurrentTime())
                events.map { ProgramEventItem.fromRaw(it, channel, now) }
            },
            tickerFlow = now,
            debugChannelInfo = { state, channelId, info -> debugStateInfo(state, channelId, info).orEmpty() },
            daysBackward = daysBackward,
            daysForward = daysForward
        )
    }

    /**
     * Calls observeTvGuideState once at construction, so it must be declared after
     * observeTvGuideState.
     */
    val stateHandler = run {
        val state = observeTvGuideState()
        PageStateHandler(
            state,
        )
    }

    /**
     * Does nothing until a filter has started a loader.
     */
    override fun handleScrollNearToEnd() {
        channelsLoader?.handleScrollNearToEnd()
    }

    fun onScrollChannelsIdleStateChanged(idle: Boolean) {
        observeTvGuideState.onScrollStateChanged(idle)
    }

    fun onScrollChannels(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        observeTvGuideState.onScroll(firstVisiblePosition, lastVisiblePosition)
    }

    fun onTimelineScrollTo(time: Date, liveButtonPress: Boolean) {
        // Set before the guide is told of the scroll, so a scroll away from live stops the minute
        // ticker.
        this.liveButtonPressed.value = liveButtonPress

        observeTvGuideState.onTimelineScrolledTo(time)
    }

    fun onChannelScrollToEvent(event: ProgramEventItem) {
        // The guide receives only the event's start time.
        observeTvGuideState.onChannelScrolledToEvent(event.startAt)
    }

    fun disableAutoScrollOnce() {
    }

    companion object {
        /**
         * Sent as the content type for every filter-group request in filtersFlow.
         */
        const val contentType = "channels"
    }

    /**
     * Cached under the CollectionFiltersItem class. The block runs when DbCache calls for a fresh
     * value and returns one item holding a group for each filter type that has options.
     */
    fun filtersFlow(): Flow<CollectionFiltersItem> = DbCache.getFlow(
        CollectionFiltersItem::class.java,
        "",
        TimeUnit.DAYS.toMillis(3),
        -1L,
    ) {
        coroutineScope {
            // One request per EpgFiltersGroups value runs on IO, and all of them are awaited
            // together. Inside coroutineScope, a failure in one request cancels the others and is
            // rethrown to DbCache.
            val optionsList = EpgFiltersGroups.values()
                .map { groupsFilter ->
                    async(Dispatchers.IO) {
                        channelsRepository.getEpgFilters(
                            filterType = groupsFilter.groupId,
                            contentType = contentType,
                        )
                    }
                }
                .awaitAll()

            // awaitAll keeps the order of the deferreds, so zipping with values() pairs each group
            // id with its own options. For example, groups A, B and C returning [x], [] and null
            // leave a map that holds only A.
            val itemsFromServer: Map<String, List<FilterOption>?> = EpgFiltersGroups.values()
                .map { it.groupId }
                .zip(optionsList)
                .map { (groupId, options) -> groupId to options?.ifEmpty { null } }
                .filter { it.second != null }
                .toMap()

            val newFilters = mutableListOf<CollectionFilter.OptionsGroup>()
            itemsFromServer.forEach { (key, value) ->
                if (value != null) {
                    // The group id becomes the query key, so a group "genre" gives
                    // "filter[genre_in]".
                    val f = CollectionFilter.OptionsGroup(key, "", true, "filter[${key}_in]", value)
                    newFilters.add(f)
                }
            }

            CollectionFiltersItem(
                filters = newFilters,
            )
        }
    }

    private fun debugStateInfo(
        state: TvGuideState<ShortChannelItem, ProgramEventItem>,
        methodName: String,
        extra: String,
    ): String? {
        return null
    }
}

/**
 * The events repository as the guide's requester: the same calls, their values carried over into
 * the guide's types.
 */
private fun tvGuideEventsRequester(repository: EventsRepository) =
    object : EventsRequester<RawEventItem, ProgramEventItem, ShortChannelItem> {
        // Copies each guide channel's channel, events and selected position into the repository's
        // own TvGuideState. The four dates of the result are carried over into MinimaxDates in the
        // same order.
        override fun minimaxTimeEdges(state: TvGuideState<ShortChannelItem, ProgramEventItem>): MinimaxDates =
            repository.minimaxTimeEdges(
                by.a1.common.guide.core.data.TvGuideState(
                    state.items.map { by.a1.common.guide.core.data.TvGuideChannel(it.channel, it.events, it.selectedPosition) },
                    state.selectedTimestamp,
                    state.isLoading,
                )
            ).let { MinimaxDates(it.startThreshold, it.startRequest, it.endThreshold, it.endRequest) }

        override fun findNearestEventPosition(events: List<ProgramEventItem>, selectedTime: Date) =
            repository.findNearestEventPosition(events, selectedTime)

        override fun findNearestRawEventPosition(events: List<RawEventItem>, selectedTime: Date) =
            repository.findNearestRawEventPosition(events, selectedTime)

        override suspend fun fetchEvents(channelsIds: List<String>, time: Date) =
            repository.fetchEvents(channelsIds, time)

        // A channel with no cached events yet is left out, so the guide looks into the cache for it.
        override fun eventsAroundTimeFlow(channelsIds: List<String>, time: Date) =
            repository.eventsAroundTimeFlow(channelsIds, time).map { events ->
                events.entries.mapNotNull { (id, channelEvents) -> channelEvents?.let { id to it } }.toMap()
            }

        // A null result from the repository stays null. Otherwise the repository's interval is
        // rebuilt as the guide's Interval alongside the same events.
        override suspend fun getChannelEventsAroundTime(id: String, time: Date) =
            repository.getChannelEventsAroundTime(id, time)?.let {
                IntervalWithEvents(Interval(it.interval.start, it.interval.end), it.events)
            }
    }
