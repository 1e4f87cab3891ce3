package by.a1.androidTv.newscreens.tv.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.common.api.errors.ApiError
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.coroutines.launchSafely
import com.talnemex.utils.CrashReporter
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class TvScreenViewModel: ViewModel() {

    val screenState = MutableStateFlow(TvChannelScreenState())
    private val epgEventsFlow = MutableStateFlow<List<String>>(emptyList())
    private val channelSelectedEvents = MutableSharedFlow<AvailabilityRequest>()
    private val navigationEvents = MutableSharedFlow<PlayerNavigationEvent>()
    private val availabilitySnapshot = MutableStateFlow<AvailabilitySnapshot?>(null)
    private var channelLoadJob: Job? = null
    private var channelJob: Job? = null
    private var epgRetagJob: Job? = null
    private var lastChannelId: String? = null
    private var currentEpgId: String? = null
    private var epgLoading = false
    private var currentContent: ContentIdentity? = null
    private var currentContentIdentity: ContentIdentity? = null
    private var firstLaunch = false

    fun setLoading(isLoading: Boolean) {
        screenState.update { it.copy(
            needReloadCache = isLoading
        ) }
    }

    fun cancelUpdate() {
        epgRetagJob?.cancel()
        epgRetagJob = null
        lastChannelId = null
        currentEpgId = null
    }

    fun setFocusSection(to: TvFocusSection) {
        screenState.update { it.copy(focusedSection = to) }
    }

    fun setVisibleChannelIds(ids: List<String>) {
        // An equal list is a no-op, so repeated reports of the same visible ids do not cancel a
        // load that is already running.
        if (ids == epgEventsFlow.value) return
        epgEventsFlow.value = ids
        // Pending loads are cancelled before the empty check, so an empty list stops outdated work
        // without starting new work.
        channelLoadJob?.cancel()
        channelJob?.cancel()
        if (ids.isEmpty()) return
        val groupId = screenState.value.groups.firstOrNull { it.isSelected }?.data?.groupId.orEmpty()
        updateVisibleChannelsDescriptions(ids, groupId)
    }

    fun hideOverlay() {
        setLoading(false)
    }

    private suspend fun emitPlayerNavigation(
        identity: ContentIdentity,
        lockInput: Boolean,
        enterFullScreen: Boolean,
        fromEpgDescription: Boolean
    ) {
        // Suppression applies only when EPG is loading and input is locked. Clearing the flag
        // means one navigation is suppressed per load.
        val suppress = epgLoading && lockInput
        if (suppress) {
            epgLoading = false
        }
        navigationEvents.emit(
            PlayerNavigationEvent(
                identity,
                lockInput,
                enterFullScreen,
                fromEpgDescription,
                suppress
            )
        )
    }

    private fun updateVisibleChannelsDescriptions(
        visibleChannelIds: List<String>,
        groupId: String
    ) {
        if (visibleChannelIds.isEmpty()) return
        // Only the newest visible set may write descriptions; an older load would overwrite cards
        // with data for channels no longer shown.
        channelLoadJob?.cancel()

        channelLoadJob = viewModelScope.launchSafely(appDispatchers, "Tv.channelsUpdate") {
            try {
                val now = Date()
                // The group may have changed since the ids were reported; descriptions for another
                // group's cards are dropped.
                if (screenState.value.availableGroup?.data?.groupId != groupId) return@launchSafely

                val visibleChannels = screenState.value.selectedGroupChannels.filter {
                    it.data.cardInfoId in visibleChannelIds
                }

                val eventsByChannel = mutableListOf<Pair<String, List<ProgramEventItem>>>()
                val channels = mutableListOf<TvChannelUi>()

                // Channels without a channelId, or missing from channelList, are skipped entirely.
                // Channels with no events go to populateChannels instead.
                visibleChannels.forEach { channel ->
                    val channelId = channel.data.channelId ?: return@forEach
                    val item = channelList.firstOrNull { it.id == channelId } ?: return@forEach
                    val events = eventsRepository.getEventsByChannel(item)
                    if (events.isNotEmpty()) {
                        eventsByChannel += channelId to events
                    } else {
                        channels += channel
                    }
                }

                if (eventsByChannel.isNotEmpty()) {
                    val updatedDescriptions = eventsByChannel.mapNotNull { (channelId, events) ->
                        val current = retagProgramEvents(events, now).find { it.info.type == EventType.CURRENT }
                        // An empty programme name counts as none, so the card keeps its previous
                        // description.
                        val name = current?.name?.ifEmpty { null }
                        name?.let { channelId to it }
                    }.toMap()

                    screenState.update { state ->
                        if (state.availableGroup?.data?.groupId != groupId) return@update state
                        state.copy(
                            selectedGroupChannels = state.selectedGroupChannels.map { card ->
                                val channelId = card.data.channelId
                                val description = updatedDescriptions[channelId]
                                if (description != null) {
                                    card.copy(data = card.data.copy(description = description.toString()))
                                } else {
                                    card
                                }
                            }.toImmutableList()
                        )
                    }
                }

                if (channels.isNotEmpty()) {
                    populateChannels(channels, groupId)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Failing to refresh descriptions leaves the channel cards as they are.
            }
        }
    }

    private fun resetOverlays() {
        screenState.update { it.copy(pendingFocusRestore = null) }
    }

    private suspend fun updateWatchAvailabilityContent(identity: ContentIdentity): WatchAvailabilityParams? {
        currentContent = identity
        // Observers see Loading for this identity before the fetch. A failure replaces it with
        // Error, except in the stale EPG case.
        availabilitySnapshot.value = AvailabilitySnapshot(identity, WatchAvailabilityState.Loading)
        return try {
            fetchWatchAvailabilityParams(identity)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A missing programme event is treated as stale EPG data for the current channel.
            if (e is ApiError && e.status == 404 && identity.isProgramEvents()) {
                val channelId = screenState.value.availableChannel?.data?.channelId
                if (channelId != null) {
                    reportContentErrorDefaults(
                        identity = identity,
                        throwable = e,
                        retrying = true,
                        recoveryName = "stale_epg"
                    )
                    recoverLiveFromStaleEpg(channelId, identity)
                    // Returning null here leaves the snapshot at Loading and emits no request; the
                    // recovery decides what plays next.
                    return null
                }
            }
            reportContentErrorDefaults(identity = identity, throwable = e)
            CrashReporter.reportLazy(this, e) {
                watchAvailabilityErrorMessage(identity)
            }
            availabilitySnapshot.value = AvailabilitySnapshot(
                identity,
                WatchAvailabilityState.Error(e)
            )
            null
        }.also { params ->
            if (params != null) {
                if (currentContentIdentity == identity) currentContentIdentity = null
                firstLaunch = params.isErotic()
                channelSelectedEvents.emit(AvailabilityRequest(identity, params))
            }
        }
    }

    private fun setEpgLoading(loading: Boolean) {
        // The list and paging state are reset whether loading starts or stops.
        screenState.update {
            it.copy(
                selectedChannelEpg = persistentListOf(),
                selectedChannelEpgLimit = EpgLoadDirection.NONE,
                selectedChannelIsLoadingMore = false,
                isLoadingEpg = loading
            )
        }
    }

    // Sorts the programmes and cuts each one off where the next one starts.
    private fun normalizeEpg(list: List<TvEpgUi>): List<TvEpgUi> {
        if (list.isEmpty()) return list
        val sorted = list.sortedBy { it.data.startAt }
        return sorted.mapIndexed { index, item ->
            val next = sorted.getOrNull(index + 1)
            // Example: A 10:00–11:30 followed by B 11:00–12:00 makes A end at 11:00. The last item
            // keeps its end, and gaps are not filled.
            val finishAt = if (next != null && item.data.finishAt.after(next.data.startAt)) {
                next.data.startAt
            } else {
                item.data.finishAt
            }
            item.copy(data = item.data.copy(finishAt = finishAt))
        }
    }

}
