package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.common.TvApplication
import by.a1.common.content.CardsContext
import by.a1.common.content.events.EventType
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.helpers.time.Ntp
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.common.users.access.ContentAccessResolver
import by.a1.coroutines.launchNamed
import by.a1.datastore.repository.DataStorePreference
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import toothpick.Scope
import java.util.Date

class TvScreenViewModel : ViewModel() {

    private val contentStartTelemetryLazy: Lazy<ContentStartTelemetry>

    private val configUseCaseLazy: Lazy<EventsRepository>

    private val appContext: Context

    private val diScope: Scope

    private val dataStorePreference: DataStorePreference

    private val contentAccessResolver: ContentAccessResolver

    val screenStateFlow: MutableStateFlow<TvChannelScreenState>

    @Suppress("VariableNaming")
    private var _currentChannelJob: Job? = null

    @Suppress("VariableNaming")
    private var _epgJob: Job? = null

    @Suppress("VariableNaming")
    private var _lastSelectedChannelId: String? = null

    @Suppress("VariableNaming")
    private var _currentEpgId: String? = null

    // Job of the running card mutation load
    private var channelJob: Job? = null

    val contentStartTelemetry: ContentStartTelemetry
        get() = contentStartTelemetryLazy.value

    val eventsRepository: EventsRepository
        get() = configUseCaseLazy.value

    fun updateEpgForChannel(channelId: String) {
        // Updates only apply to the channel for which isCurrentChannel holds. Other channels are
        // ignored.
        if (!this.isCurrentChannel(channelId)) return
        val ntpTime = getCurrentNtpTime()
        // Get existing EPG of the selected channel
        val existingEpg = this.screenStateFlow.value.selectedChannelEpg
        val existingList = existingEpg

        if (existingList.isEmpty()) {
            return
        }

        // Preserve the selected program by ID unless it was the CURRENT one.
        val manuallySelectedItem = existingList.find { it.isSelected }
        val manuallySelectedId = manuallySelectedItem?.data?.programId
        val isManuallySelectedCurrent = manuallySelectedItem?.data?.type == EventType.CURRENT

        var updatedList = existingList.retagEpgUi(ntpTime)

        val currentFromRetag = updatedList.find { it.data.type == EventType.CURRENT }
        val newCurrentId = currentFromRetag?.data?.programId
        val newCurrentTitle = currentFromRetag?.data?.title
        // If no program is CURRENT after retagging although now lies inside the EPG range (per
        // isDateInEpgRange), the group is reselected instead of patching this list.
        if (currentFromRetag == null && isDateInEpgRange(existingList, ntpTime)) {
            this.selectGroup(channelId)
            return
        }
        // Apply selection:
        // - Preserve the selection if it was not on the CURRENT program.
        // - Otherwise move the selection to the new CURRENT program.
        if (manuallySelectedId != null && !isManuallySelectedCurrent) {
            updatedList = updatedList.map { it.copy(isSelected = it.data.programId == manuallySelectedId) }
        } else if (newCurrentId != null) {
            // Default: Select CURRENT
            updatedList = updatedList.map { it.copy(isSelected = it.data.programId == newCurrentId) }
        }

        // updateChannelState runs only when a CURRENT program exists and its id differs from
        // _currentEpgId.
        val shouldRecalculate = newCurrentId != null && newCurrentId != _currentEpgId

        val currentIndex = updatedList.indexOfFirst { it.data.type == EventType.CURRENT }
        // These flags are read before the update below, which changes neither of them.
        val reachedDownLimit = this.screenStateFlow.value.selectedChannelEpgLimit == EpgLoadDirection.DOWN
        val reachedUpLimit = this.screenStateFlow.value.selectedChannelEpgLimit == EpgLoadDirection.UP
        val isAlreadyLoading = this.screenStateFlow.value.selectedChannelIsLoadingMore

        this.screenStateFlow.update { currentState ->
            currentState.copy(
                selectedGroupChannels = currentState.selectedGroupChannels.map { channel ->
                    if (channel.data.id == channelId) {
                        // The channel card shows the CURRENT program's title and keeps its own
                        // title when there is none.
                        channel.copy(data = channel.data.copy(title = newCurrentTitle ?: channel.data.title))
                    } else {
                        channel
                    }
                }.toImmutableList(),
                selectedChannelEpg = updatedList.toImmutableList()
            )
        }

        // Load more EPG when the current program is within 3 items of either end of the list
        val isNearEnd = currentIndex >= 0 && (updatedList.lastIndex - currentIndex) <= 3
        val isNearStart = currentIndex >= 0 && currentIndex <= 3

        val needsMoreDown = isNearEnd && !reachedDownLimit && !isAlreadyLoading
        // Only one direction loads per call. With 5 items and CURRENT at index 2, both ends are
        // within 3, so only DOWN is requested.
        val needsMoreUp = isNearStart && !reachedUpLimit && !isAlreadyLoading && !needsMoreDown

        if (needsMoreDown) {
            this.setBlockedState(true)
            this.loadEpg(channelId, direction = EpgLoadDirection.DOWN)
        }
        if (needsMoreUp) {
            this.setBlockedState(true)
            this.loadEpg(channelId, direction = EpgLoadDirection.UP)
        }

        if (shouldRecalculate) {
            this.updateChannelState(channelId)
        }
    }

    @Suppress("NestedBlockDepth")
    fun loadCardsForChannels(
        cards: List<TvChannelUi>,
        groupId: String
    ) {
        if (cards.isEmpty()) return

        // Only the latest call may write results. A previous load still in flight is cancelled.
        channelJob?.cancel()
        channelJob = launchNamed(viewModelScope, getAppDispatchers(), "Tv.mutation") {
            try {
                val now = Ntp
                    .getInstance(TvApplication.instance)
                    .getCurrentTime()
                val exImages = cardsUseCase.getCards(
                    cards.mapNotNull { it.data.contentId }.toSet(),
                    now,
                    CardsContext.Screen(groupId)
                )

                // Cards with the same id collapse to the last one.
                val cardsByChannelId = cards.associateBy { it.data.id }.toMutableMap()

                var didUpdate = false
                exImages.forEach { content ->
                    val channelId = content.resourceId.ifBlank { content.id }
                    cardsByChannelId[channelId]?.let { existing ->
                        didUpdate = true
                        val updated = existing.data.copy(
                            title = content.title?.takeIf { it.isNotBlank() } ?: getGroupTitle()
                        )
                        cardsByChannelId[channelId] = existing.copy(data = updated)
                    }
                }

                // No matching channel means the state is left untouched and no update is emitted.
                if (!didUpdate) return@launchNamed

                this.screenStateFlow.update { currentState ->
                    val avail = currentState.availableGroup
                    // Results are dropped when the available group changed while the cards were
                    // loading.
                    if (avail?.data?.groupId != groupId) {
                        return@update currentState
                    }
                    val updatedGroup = currentState.selectedGroupChannels.map { card ->
                        val updated = cardsByChannelId[card.data.id]
                        if (updated != null) card.copy(data = updated.data) else card
                    }

                    currentState.copy(
                        selectedGroupChannels = updatedGroup.toImmutableList()
                    )

                }
            } catch (e: Exception) {
                // CancellationException must propagate so that the cancel at the start of the next
                // call actually stops this coroutine.
                if (e is CancellationException) throw e
                // Other failures leave the channels unchanged
            }
        }
    }

    @Suppress("CyclomaticComplexMethod")
    fun List<TvEpgUi>.retagEpgUi(now: Date): List<TvEpgUi> {
        if (isEmpty()) return this

        // Sort by start and cut each program at the start of the next one.
        val sortedByStart = this
            .distinctBy { it.data.programId }
            .sortedBy { it.data.startAt }

        val truncated = sortedByStart.mapIndexed { index, item ->
            val next = sortedByStart.getOrNull(index + 1)
            val nextStart = next?.data?.startAt
            // After truncation, sorted programs no longer overlap. For example, 10:00–11:30
            // followed by an 11:00 start becomes 10:00–11:00.
            if (nextStart != null && item.data.finishAt.after(nextStart)) {
                item.copy(data = item.data.copy(finishAt = nextStart))
            } else {
                item
            }
        }

        // Re-calculate types based on actual 'now'
        var taggedList = truncated.map { item ->
            val s = item.data.startAt
            val f = item.data.finishAt
            // PAST is never changed. CATCHUP is kept only once the program has finished. Otherwise
            // the type follows the clock: now equal to startAt gives CURRENT, and now equal to
            // finishAt gives CATCHUP.
            val newType = when {
                item.data.type == EventType.PAST -> EventType.PAST
                item.data.type == EventType.CATCHUP && now >= f -> EventType.CATCHUP
                now < s -> EventType.FUTURE
                now < f -> EventType.CURRENT
                else -> EventType.CATCHUP
            }
            item.copy(data = item.data.copy(type = newType))
        }

        // Items before the CURRENT one become CATCHUP, items after it become FUTURE.
        val currentIdx = taggedList.indexOfFirst { it.data.type == EventType.CURRENT }

        // If CURRENT is absent, the statuses are kept as they are.
        if (currentIdx >= 0) {
            // Types are normalised around the first CURRENT, so any later CURRENT becomes FUTURE.
            taggedList = taggedList.mapIndexed { index, item ->
                // PAST events are never rewritten.
                if (item.data.type == EventType.PAST) {
                    return@mapIndexed item
                }

                when {
                    index < currentIdx && item.data.type != EventType.CATCHUP -> {
                        item.copy(data = item.data.copy(type = EventType.CATCHUP))
                    }

                    index > currentIdx && item.data.type != EventType.FUTURE -> {
                        item.copy(data = item.data.copy(type = EventType.FUTURE))
                    }

                    else -> item
                }
            }
        }

        return taggedList
    }

    fun List<ProgramEventItem>.retagProgramEvents(now: Date): List<ProgramEventItem> {
        val sortedByStart = this
            .distinctBy { it.id }
            .sortedWith(compareBy<ProgramEventItem> { it.info.startAt.time }.thenBy { it.id })

        if (sortedByStart.isEmpty()) return sortedByStart

        val truncated = sortedByStart.mapIndexed { index, item ->
            val next = sortedByStart.getOrNull(index + 1)
            val nextStart = next?.info?.startAt
            if (nextStart != null && item.info.endAt.after(nextStart)) {
                item.copy(info = item.info.copy(endAt = nextStart))
            } else {
                item
            }
        }

        val taggedList = truncated.map { item ->
            val s = item.info.startAt
            val f = item.info.endAt
            val newType = when {
                item.info.type == EventType.PAST -> EventType.PAST
                item.info.type == EventType.CATCHUP && now >= f -> EventType.CATCHUP
                now < s -> EventType.FUTURE
                now < f -> EventType.CURRENT
                else -> EventType.CATCHUP
            }
            // The same instance is returned when the type is unchanged.
            if (item.info.type == newType) item else item.copy(info = item.info.copy(type = newType))
        }

        val currentIdx = taggedList.indexOfFirst { it.info.type == EventType.CURRENT }
        if (currentIdx < 0) return taggedList

        return taggedList.mapIndexed { index, item ->
            when {
                item.info.type == EventType.PAST -> item
                index < currentIdx && item.info.type != EventType.CATCHUP ->
                    item.copy(info = item.info.copy(type = EventType.CATCHUP))
                index > currentIdx && item.info.type != EventType.FUTURE ->
                    item.copy(info = item.info.copy(type = EventType.FUTURE))
                else -> item
            }
        }
    }
}
