/*
 * Drives the programme-guide page: it loads a channel list filtered by the user's chosen groups,
 * marks favourites on each channel, and feeds that list into a TV-guide state that loads and
 * converts each channel's events. Filter groups come from a cached loader; their first emission
 * also becomes the initial selection, which starts channel paging. A once-a-minute clock keeps the
 * guide's current time moving, but only while the selected day is today. Scroll, visible-range and
 * time calls from the screen are passed on to the paging loader or the guide state.
 */
package com.talnemex.smartphone.screens.epg

import androidx.lifecycle.ViewModel
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.cache.DbCache
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.EventsRepository
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.filters.items.EpgFiltersGroups
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.utils.Resource
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.tv.guide.core.ObserveTvGuideState
import com.talnemex.tv.guide.core.data.TvGuideState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.transformLatest
import nd.CollectionFiltersHost
import qe.ScrollNearEndListener
import toothpick.Scope
import toothpick.ktp.extension.getInstance
import java.util.Date
import java.util.concurrent.TimeUnit

class EpgPageViewModel(private val pageId: String, scope: Scope) : ViewModel(), CollectionFiltersHost, ScrollNearEndListener {

    /**
     * Stays null until filters are first loaded or selected; the channel list waits on
     * filterNotNull, so no channels load before then.
     */
    override val filters = MutableStateFlow<CollectionFiltersItem?>(null)
    val configRepository = scope.getInstance<ConfigRepository>()
    private val eventsRepository = scope.getInstance<EventsRepository>()
    /**
     * True keeps the minute ticker running; setCurrentTime turns it off for days other than today.
     */
    private val autoRefreshFlow = MutableStateFlow(true)

    private val channelsRepository = scope.getInstance<ChannelsRepository>()
    private val favoritesManager = scope.getInstance<FavoritesManager>()
    private val ntp = scope.getInstance<Ntp>()
    /**
     * Holds the last filter passed through previewFilterResultCount.
     */
    override var currentFilters: CollectionFiltersItem? = null
    /**
     * Replaced each time the selected filters change, so scroll events always reach the loader for
     * the current selection.
     */
    private var channelsLoading: ObserveItemsListStateLoading<PaginationParams, ShortChannelItem>? = null

    /**
     * combine emits only after all three sources have emitted once. The filters value is ignored
     * in the combiner; that source is here for its onEach side effect and to hold the list until
     * filters exist. Each favourite-id change re-marks every channel.
     */
    private val channelsFlow = combine(
        filtersFlow().onEach { item ->
            // Loaded filters become the initial selection only if nothing was selected yet
            if (filters.value == null) {
                // Later emissions, such as a cache refresh, do not overwrite a selection the user
                // already made.
                filters.value = item
            }
        },
        filters
                .filterNotNull()
                .flatMapLatest { filters ->
                    ObserveItemsListStateLoading(
                            itemsLoader = { params -> channelsRepository.getShortChannelsList(params, filters, true) },
                            initState = PaginationParams(),
                            cacheLoader = { params -> channelsRepository.getCachedShortChannelsList(params, filters) }
                    )
                            .also { this.channelsLoading = it }
                            .channelsFlow()
                },
        favoritesManager.observeFavoriteIdentities()
    ) { _, channels, favoriteIds ->
        channels.copy(
                items = channels.items.map { item -> item.copyWithFavorite(favoriteIds.contains(item.identity)) }
        )
    }

    /**
     * Events are converted against the NTP time taken when each batch is processed, not the device
     * clock.
     */
    private val tvGuideState = ObserveTvGuideState(
            channels = channelsFlow,
            eventsRepo = eventsRepository,
            preProcess = { channel, events ->
                val nowDate = Date(ntp.now())
                events.map { ProgramEventItem.fromRaw(it, channel, nowDate) }
            },
            autoRefresh = autoRefreshFlow.flatMapLatest {
                // A zero initial delay makes the ticker fire at once and then every 60000 ms;
                // flatMapLatest cancels it when auto-refresh is switched off.
                if (it) {
                    ticker(TimeUnit.MINUTES.toMillis(1), 0)
                        .consumeAsFlow()
                } else {
                    // Emits nothing, so the guide keeps the time last set until auto-refresh is
                    // switched back on.
                    emptyFlow()
                }
            }.map { Date(ntp.now()) },
            debugAction = ::debugStateInfo,
            daysBack = configRepository.getBaseConfig().epgPageDaysBackward,
            daysForward = configRepository.getBaseConfig().epgPageDaysForward
    )

    private val stateHandler = PageStateHandler(
            stateFlow = tvGuideState.state
    )

    /**
     * transformLatest cancels a count request still in flight when a newer filter arrives. With no
     * group selected, it emits success(null) and makes no request.
     */
    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<Resource<Int>> =
        filter.transformLatest { item ->
            currentFilters = item
            if (item.hasGroupSelection()) {
                emit(Resource.loading())
                val neededCount = channelsRepository.getPreviewCount(item)
                emit(Resource.success(neededCount))
            } else {
                emit(Resource.success(null))
            }
        }

    override fun handleScrollNearToEnd() {
        // Does nothing before filters first arrive, because no loader exists yet.
        channelsLoading?.handleScrollNearToEnd()
    }

    fun getStateHandler() = stateHandler

    fun refresh() {}

    fun scrollToEvent(event: ProgramEventItem) {
        tvGuideState.scrollTo(event.startAt)
    }

    fun updateVisibleRange(firstVisibleItem: Int, lastVisibleItem: Int) {
        tvGuideState.updateVisibleRange(firstVisibleItem, lastVisibleItem)
    }

    fun setTvGuideEnabled(enabled: Boolean) {
        tvGuideState.setEnabled(enabled)
    }

    /**
     * Passing isToday = false stops the minute updates, so they cannot move the guide off the
     * chosen day.
     */
    fun setCurrentTime(date: Date, isToday: Boolean) {
        autoRefreshFlow.value = isToday
        tvGuideState.setTime(date)
    }

    /**
     * Returns the same instance when the flag already matches, so unchanged channels are not
     * copied on each favourites emission.
     */
    private fun ShortChannelItem.copyWithFavorite(isFavorite: Boolean): ShortChannelItem =
        if (favorite != isFavorite) copy(favorite = isFavorite) else this

    private fun debugStateInfo(
        state: TvGuideState<ShortChannelItem, ProgramEventItem>,
        location: String,
        message: String
    ): String? = null

    /**
     * The result is cached in DbCache for three days. On a miss, each EpgFiltersGroups entry is
     * fetched in parallel on the IO dispatcher. Results are zipped with group ids by position,
     * which works because awaitAll keeps the order of the input. Groups with no options are
     * dropped. For example, a group whose id is x with two options becomes a multi-select group
     * with query parameter filter[x_in].
     */
    fun filtersFlow(): Flow<CollectionFiltersItem> {
        return DbCache
                .get(CollectionFiltersItem::class.java, "", TimeUnit.DAYS.toMillis(3), -1L) {
                    coroutineScope {
                        val groups = EpgFiltersGroups.values()
                        groups
                                .map { group ->
                                    async(Dispatchers.IO) { channelsRepository.getEpgFilters(group.groupId, "channels") }
                                }
                                .awaitAll()
                                .let { EpgFiltersGroups.values().map { it.groupId }.zip(it) }
                                .map { it.first to it.second.ifEmpty { null } }
                                .filter { it.second != null }
                                .toMap()
                                .mapNotNull {
                                    // The value is never null here because of the filter above, so
                                    // every remaining group is mapped.
                                    it.value?.let { options ->
                                        CollectionFilter.OptionsGroup(
                                                id = it.key,
                                                title = "",
                                                isMultiple = true,
                                                queryParameter = "filter[${it.key}_in]",
                                                options = options
                                        )
                                    }
                                }
                                .let { CollectionFiltersItem(filters = it) }
                    }
                }
    }
}
