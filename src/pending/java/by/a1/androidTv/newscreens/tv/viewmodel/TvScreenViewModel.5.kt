package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgData
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.coroutines.launchNamed
import by.a1.datastore.repository.GenericDataStorePreference
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import toothpick.Scope

class TvScreenViewModel(
    private val screenTag: String,
    private val screenName: String,
    private val contentPath: String,
    private val appContext: Context,
    private val diScope: Scope,
    private val genericDataStorePreference: GenericDataStorePreference<String?>,
) : ViewModel() {
    private val channelsLazy = inject<ChannelsRepository>()
    private val cardsUseCase = inject<GetBannerCardsUseCase>()
    private val pagesRepository = inject<PagesRepository>()
    private val configUseCaseLazy = inject<GetPageConfigUseCase>()
    private val configUseCase by configUseCaseLazy
    private val groupsLazy = inject<GetShortGroupsUseCase>()
    private val screenStateFlow = MutableStateFlow(TvChannelScreenState())
    private var channelItems: List<ShortChannelItem> = emptyList()

    var channelLoadJob: Job? = null
    var channelEpgJob: Job? = null
    var programJob: Job? = null

    private var hasPendingAutoplay: Boolean = false

    /**
     * Autoplay and manual paging use separate job slots. A new request cancels only the pending
     * load of its own kind.
     */
    fun loadEpg(channelId: String, direction: EpgLoadDirection, attempt: Int) {
        if (hasPendingAutoplay) {
            programJob?.cancel()
            programJob = viewModelScope.launchNamed(appDispatchers, "Tv.startupEpg") {
                loadMoreEpgInternal(
                    channelId = channelId,
                    direction = direction,
                    attempt = attempt,
                )
            }
        } else {
            channelEpgJob?.cancel()
            channelEpgJob = viewModelScope.launchNamed(appDispatchers, "Tv.loadMoreEpg") {
                loadMoreEpgInternal(
                    channelId = channelId,
                    direction = direction,
                    attempt = attempt,
                )
            }
        }
    }

    private fun updateSelectedChannel(channelId: String) {
        // Exactly the channel with the matching id is marked selected, and every other one is
        // cleared.
        screenStateFlow.update { state ->
            state.copy(
                selectedGroupChannels = state.selectedGroupChannels
                    .map { ui -> ui.copy(isSelected = ui.data.id == channelId) }
                    .toImmutableList(),
            )
        }
    }

    fun selectProgram(programId: String) {
        screenStateFlow.update { state ->
            state.copy(
                selectedChannelEpg = state.selectedChannelEpg
                    .map { ui -> ui.copy(isSelected = ui.data.programId == programId) }
                    .toImmutableList(),
            )
        }
    }

    private suspend fun loadMoreEpgInternal(
        channelId: String,
        direction: EpgLoadDirection,
        attempt: Int,
    ) {
        try {
            // Outside of autoplay, give up after a few attempts and mark the edge as reached
            if (!hasPendingAutoplay && attempt > 4) {
                // The requested direction is stored as the reached edge, so that side is not paged
                // again.
                screenStateFlow.update { it.copy(selectedChannelEpgLimit = direction) }
                return
            }
            // An unknown channel ends the load quietly; the finally block still runs.
            val item = channelItems.find { it.id == channelId } ?: return
            val currentEpg = screenStateFlow.value.selectedChannelEpg

            // With nothing loaded yet, a 16 h window centred on server time is requested and
            // normalized.
            if (currentEpg.isEmpty()) {
                val serverTime = currentNtpTime
                val start = Date(serverTime.time - TimeUnit.HOURS.toMillis(8))
                val finish = Date(serverTime.time + TimeUnit.HOURS.toMillis(8))
                eventsRepository.getEventsByTime(item, start, finish).collectLatest { events ->
                    applyEpgEvents(
                        channelId = channelId,
                        direction = EpgLoadDirection.NONE,
                        events = events,
                        normalize = true,
                    )
                }
            } else {
                val minDate = currentEpg.minOfOrNull { it.data.startAt } ?: return
                val maxDate = currentEpg.maxOfOrNull { it.data.finishAt } ?: return
                val diff = TimeUnit.HOURS.toMillis(3)
                // During autoplay the window grows with each attempt and stays anchored to the
                // edge. With attempt 2 and UP, it spans 6 h before minDate up to minDate.
                val (start, finish) = if (hasPendingAutoplay) {
                    val extended = diff * attempt
                    if (direction == EpgLoadDirection.UP) {
                        Date(minDate.time - extended) to minDate
                    } else {
                        maxDate to Date(maxDate.time + extended)
                    }
                } else {
                    // Outside autoplay each attempt is a fixed 3 h slice, shifted one slice
                    // further per attempt. DOWN with attempt 1 gives maxDate to maxDate+3h, and
                    // attempt 3 gives maxDate+6h to maxDate+9h.
                    if (direction == EpgLoadDirection.UP) {
                        val start = minDate.time - (attempt - 1) * diff
                        Date(start - diff) to Date(start)
                    } else {
                        val finish = maxDate.time + (attempt - 1) * diff
                        Date(finish) to Date(finish + diff)
                    }
                }
                // An empty slice retries with attempt + 1, which moves to the next slice or widens
                // the window. Outside autoplay this stops once attempt passes 4.
                eventsRepository.getEventsByTime(item, start, finish).collectLatest { events ->
                    if (events.isEmpty()) {
                        loadMoreEpgInternal(
                            channelId = channelId,
                            direction = direction,
                            attempt = attempt + 1,
                        )
                    } else {
                        applyEpgEvents(
                            channelId = channelId,
                            direction = direction,
                            events = events,
                            normalize = false,
                        )
                    }
                }
            }
        } finally {
            // предохранитель нужен, чтобы отключить в любом случае
            if (isCurrentChannel(channelId)) setBlockedState(false)
        }
    }

    private fun selectGroup(groupId: String) {
        screenStateFlow.update { state ->
            state.copy(
                groups = state.groups
                    .map { ui -> ui.copy(isSelected = ui.data.id == groupId) }
                    .toImmutableList(),
            )
        }
    }

    private fun applyEpgEvents(
        channelId: String,
        direction: EpgLoadDirection,
        events: List<ProgramEventItem>,
        normalize: Boolean,
    ) {
        // Results that arrive after the user switched channels are dropped.
        if (!isCurrentChannel(channelId)) return
        val eventItems = events.map { event ->
            val dateLabel = formatEpgDateLabel(event.startAt, event.endAt)
            TvEpgUi(
                data = TvEpgData(
                    programId = event.id,
                    channelId = channelId,
                    programType = event.type,
                    startAt = event.startAt,
                    finishAt = event.endAt,
                    name = event.name,
                    dateLabel = dateLabel,
                ),
                isSelected = false,
            )
        }
        screenStateFlow.update { state ->
            val currentEpg = state.selectedChannelEpg
            // Merge by program id; entries that come first win
            val merged = when (direction) {
                EpgLoadDirection.UP -> {
                    // Capacity covers both lists so the map does not grow while filling.
                    LinkedHashMap<String, TvEpgUi>(eventItems.size + currentEpg.size)
                        .apply {
                            eventItems.forEach { put(it.data.programId, it) }
                            currentEpg.forEach { item ->
                                if (!containsKey(item.data.programId)) put(item.data.programId, item)
                            }
                        }
                        .values
                        .toList()
                }

                EpgLoadDirection.DOWN -> {
                    LinkedHashMap<String, TvEpgUi>(currentEpg.size + eventItems.size)
                        .apply {
                            currentEpg.forEach { put(it.data.programId, it) }
                            eventItems.forEach { item ->
                                if (!containsKey(item.data.programId)) put(item.data.programId, item)
                            }
                        }
                        .values
                        .toList()
                }

                else -> currentEpg
            }
            val prepared = if (normalize) normalizeEpg(merged) else merged
            // The selection is read before the merge and reapplied afterwards. Fetched items
            // arrive unselected, so this keeps the highlighted program marked after merge,
            // normalization and trimming.
            val selectedId = currentEpg.firstOrNull { it.isSelected }?.data?.programId
            val limited = prepared.limitEpgWindow(direction = direction, selectedId = selectedId)
            val items =
                if (selectedId == null) limited
                else limited.map { ui -> ui.copy(isSelected = ui.data.programId == selectedId) }
            // If trimming removed entries, a previously reached edge no longer holds, so the limit
            // is reset to NONE. Otherwise the stored limit is kept.
            state.copy(
                selectedChannelEpg = items.toImmutableList(),
                selectedChannelEpgLimit = if (limited.size < prepared.size) EpgLoadDirection.NONE else state.selectedChannelEpgLimit,
            )
        }
    }

}
