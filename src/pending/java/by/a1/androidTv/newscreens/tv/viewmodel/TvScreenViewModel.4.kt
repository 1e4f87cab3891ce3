package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgData
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.events.EventType
import by.a1.coroutines.launchWithDispatcher
import by.a1.datastore.repository.GenericDataStorePreference
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import toothpick.Scope
import java.util.Date
import java.util.concurrent.TimeUnit

class TvScreenViewModel(
    private val appContext: Context,
    private val screenTag: String,
    private val screenName: String,
    private val contentPath: String,
    private val diScope: Scope,
    private val shortChannelManager: Lazy<ShortChannelManager>,
    private val channelsRepository: Lazy<ChannelRepository>,
    private val cardsUseCase: Lazy<GetCardsForExternalScreenUseCase>,
    private val configUseCase: Lazy<ProvideConfigUseCase>,
    private val accessLazy: Lazy<IsCardAccessChangedUseCase>,
    private val dataStorePreference2: GenericDataStorePreference,
    internal val navigationEvents: MutableSharedFlow<NavigationEvent>,
    private val hasInitialChannelOnly: Boolean,
    private val attentionBoxManager: AttentionBoxManager,
) : ViewModel() {

    private var lastChannelId: String? = null

    private var channelEpgJob: Job? = null

    /**
     * Ожидает изменения состояния доступности конкретного контента.
     * Возвращает состояние доступности контента; по истечении 3 секунд бросает исключение таймаута.
     * @param identity Идентификатор контента
     */
    suspend fun awaitAvailabilityFor(identity: ContentIdentity): WatchAvailabilityState {
        // Ждем, пока контент не станет доступным
        return withTimeout(3000) {
            // first() suspends until a matching snapshot arrives. withTimeout then throws
            // TimeoutCancellationException after 3000 ms rather than returning.
            getWatchAvailabilityFlow().asStateFlow()
                .first { snapshot ->
                    val itemMatches = snapshot.identity == identity
                    // Snapshots for other content are skipped, so only a match on this identity
                    // can end the wait.
                    if (!itemMatches) {
                        false
                    } else {
                        when (snapshot.state) {
                            // Only these two states end the wait, so the result is always one of
                            // them.
                            WatchAvailabilityState.LoadedAvailable,
                            WatchAvailabilityState.LoadedLimitedAccessAvailable -> true

                            WatchAvailabilityState.LoadedUnavailable,
                            WatchAvailabilityState.UnavailableDueToCapping,
                            WatchAvailabilityState.UnavailableDueToGeoLocation -> {
                                // Продолжаем ждать - возможно, доступность изменится
                                false
                            }

                            WatchAvailabilityState.NotLoaded,
                            WatchAvailabilityState.Loading,
                            WatchAvailabilityState.NotAuthorized -> false

                            // A snapshot without a state also keeps the wait going.
                            null -> false
                        }
                    }
                }.state
        }
    }

    /**
     * Загружает EPG для конкретного канала.
     */
    fun loadChannelEpg(channelId: String, shortChannelId: String, isStartup: Boolean) {
        // Отменяем все операции обновления
        cancelUpdate()
        hideOverlay()
        lastChannelId = channelId

        // The previous load is cancelled before a new one starts, so an earlier channel's result
        // cannot overwrite this one.
        channelEpgJob?.cancel()
        resetEpgState()
        channelEpgJob = launchEpgLoad(channelId) {
            // The old list is cleared and the mini-player message is shown until loading finishes
            // or fails.
            getScreenState().update { it.copy(selectedChannelEpg = persistentListOf(), needShowMessageMiniPlayer = true) }
            if (isChannelLoaded()) {
                setFocusSection(TvFocusSection.CHANNELS)
                setChannelLoaded(false)
            }
            val startDate = getStartDate()
            // The window spans 8 hours on each side of the start date. For example, a start at
            // 12:00 gives 04:00 to 20:00.
            val fromDate = Date(startDate.time - TimeUnit.HOURS.toMillis(8))
            val toDate = Date(startDate.time + TimeUnit.HOURS.toMillis(8))

            // The channel is fetched only when it is missing from the loaded list. withTimeout
            // throws after 10 s instead of yielding null.
            val shortChannelItem = getChannelList().find { it.id == channelId }
                ?: withTimeout(CHANNEL_EPG_FETCH_TIMEOUT_MS) {
                    fetchChannelForEpg(channelId)
                }
            if (shortChannelItem == null) {
                getScreenState().update { it.copy(needShowMessageMiniPlayer = false) }
                return@launchEpgLoad
            }

            var programs = loadProgramWindow(shortChannelItem, fromDate, toDate, startDate)
            if (!isSectionChanged()) {
                // The following days are appended only while the section is unchanged.
                programs = loadChannelPrograms(shortChannelItem, startDate, programs, CHANNEL_EPG_NEXT_DAYS)
            }

            // If there is no CURRENT event, the first program is used.
            val currentIndex = programs.indexOfFirst { it.type == EventType.CURRENT }.takeIf { it >= 0 } ?: 0
            val selectedGroupId = getSelectedGroupId()?.let { groupId ->
                programs.indexOfFirst { it.id == groupId }.takeIf { it >= 0 }
            }
            // A stored id found among the programs wins. Otherwise the current program is
            // selected, except on startup, when nothing is selected.
            val selectedIndex = selectedGroupId ?: if (!isStartup) currentIndex else null

            val epgList = programs.mapIndexed { index, program ->
                TvEpgUi(
                    data = TvEpgData(
                        programId = program.id,
                        channelId = channelId,
                        state = program.type,
                        fromDate = program.startAt,
                        toDate = program.endAt,
                        name = program.name,
                        startAtFormatted = formatDateRange(program.startAt, program.endAt),
                    ),
                    isSelected = index == selectedIndex,
                )
            }

            // An unavailable channel gets no list, and needShowMessageMiniPlayer stays true.
            if (!isChannelAvailable(channelId)) {
                return@launchEpgLoad
            }
            getScreenState().update {
                it.copy(
                    selectedChannelEpg = epgList.toImmutableList(),
                    needShowMessageMiniPlayer = false,
                )
            }

            if (isSectionChanged()) {
                setFocusedIndex(0)
                setBlockedState(true)
                loadEpgDefaults(channelId, EpgLoadDirection.UP)
            } else {
                if (epgList.isNotEmpty()) {
                    updateChannelStateDefaults(channelId)
                }
                val currentGroup = getScreenState().value.groups.find { it.isSelected }
                // An empty id is passed when no group is selected.
                selectChannel(currentGroup?.data?.groupId ?: "")
            }
        }
    }

    /**
     * Переключает экран на канал и программу из [identity].
     */
    fun switchToProgram(identity: ContentIdentity) {
        // Only program-event identities are handled. Anything else is ignored.
        if (!identity.isProgramEvents()) return

        viewModelScope.launchWithDispatcher(getAppDispatchers()) {
            val details = getProgramDetailsState().invoke(identity.id)
                .first()
            // Without a channel id the coroutine ends before any state is changed.
            val channelId = details.programEvent.info.channelId ?: return@launchWithDispatcher
            val channelsIds = joinChannelIds(getScreenState().value.groups)
            val currentGroupId = getScreenState().value.groups.find { it.isSelected }?.data?.groupId
            // These flags are set before branching, so every path below sees them.
            setSelectedGroupId(identity.id)
            setSectionChanged(true)
            setProgramLoaded(true)
            if (isChannelOnly) {
                reloadChannels(channelId)
                setFocusSection(TvFocusSection.EPG)
                startContentDefaults(channelId, identity.id, true, true, false, identity)
            } else {
                // The channels are reloaded in place only when the selected group id equals the
                // joined channel ids. Otherwise the EPG is refreshed for that group first.
                if (currentGroupId == channelsIds) {
                    reloadChannels(channelId)
                    setFocusSection(TvFocusSection.EPG)
                    startContentDefaults(channelId, identity.id, true, true, false, identity)
                } else {
                    refreshEpg(channelsIds)
                    setFocusSection(TvFocusSection.EPG)
                    selectSectionDefaults(channelsIds, channelId, identity.id, false, true, false)
                }
            }
        }
    }

    /**
     * Limit EPG window to MAX_EPG_ITEMS (200) centered on focused item.
     */
    fun limitEpgWindow(
        list: List<TvEpgUi>,
        direction: EpgLoadDirection,
        focusedProgramId: String?,
    ): List<TvEpgUi> {
        // Lists of up to 200 items are returned unchanged, as the same instance.
        if (list.size <= MAX_EPG_ITEMS) {
            return list
        }

        // Determine which slice to keep based on scroll direction
        val trimmed = when (direction) {
            // UP keeps the earliest 200 entries and DOWN keeps the latest 200. Any other direction
            // is treated like UP.
            EpgLoadDirection.UP -> list.take(MAX_EPG_ITEMS)
            EpgLoadDirection.DOWN -> list.takeLast(MAX_EPG_ITEMS)
            else -> list.take(MAX_EPG_ITEMS)
        }

        // If focused item is in the range — keep it
        if (focusedProgramId != null) {
            // If the focused program survives the direction-based trim, that slice wins over
            // centring.
            if (trimmed.any { it.data.programId == focusedProgramId }) {
                return trimmed
            }
            // Center around focused item
            val focusedIndex = list.indexOfFirst { it.data.programId == focusedProgramId }
            if (focusedIndex >= 0) {
                // Example: with 500 items and focus at index 450, start = 350 and end = 550,
                // clamped to 500. That gives 150 items. With focus at index 30, start is clamped
                // to 0 and the window is items 0 to 200.
                val half = MAX_EPG_ITEMS / 2
                val start = (focusedIndex - half).coerceAtLeast(0)
                val end = (start + MAX_EPG_ITEMS).coerceAtMost(list.size)
                return list.subList(start, end)
            }
        }

        // This is also reached when the focused id is not in the list at all.
        return trimmed
    }

    private companion object {
        /** Максимальное количество элементов EPG, хранимых одновременно. */
        const val MAX_EPG_ITEMS = 200

        const val CHANNEL_EPG_FETCH_TIMEOUT_MS = 10_000L

        const val CHANNEL_EPG_NEXT_DAYS = 8
    }
}
