/*
 * Merges a loaded batch of events into the selected channel's EPG and marks exactly one event as
 * selected. Without a pending section change the current event is picked; otherwise the event
 * matching the remembered group id is picked, focus may move to the EPG, and the pending flags are
 * cleared.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.common.content.events.EventType
import by.a1.common.content.events.EventsRepository
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.update

internal suspend fun TvScreenViewModel.applyLoadedEvents(
    viewModel: TvScreenViewModel,
    channelId: String,
    events: EventsRepository.AllEvents,
) {
    // An empty batch leaves state and pending flags untouched.
    if (events.items.isEmpty()) return

    viewModel.applyEpgResult(channelId, EpgLoadDirection.DOWN, events.items, false)

    if (!viewModel.isSectionChanged) {
        val epg = viewModel.screenState.value.selectedChannelEpg
        // With no CURRENT event, -1 is coerced to 0, so the first event is selected.
        val selectedIndex = epg.indexOfFirst { it.data.type == EventType.CURRENT }.coerceAtLeast(0)
        val selected = epg.mapIndexed { index, event ->
            event.copy(isSelected = index == selectedIndex)
        }.toImmutableList()

        viewModel.screenState.update { it.copy(selectedChannelEpg = selected) }
        return
    }

    val epg = viewModel.screenState.value.selectedChannelEpg
    val selectedGroupId = viewModel.selectedGroupId ?: return
    val selectedIndex = epg.indexOfFirst { it.data.id == selectedGroupId }
    // If the remembered id is absent, the pending flags stay set for a later batch.
    if (selectedIndex < 0) return

    val selected = epg.mapIndexed { index, event ->
        event.copy(isSelected = index == selectedIndex)
    }.toImmutableList()

    viewModel.screenState.update { it.copy(selectedChannelEpg = selected) }

    if (viewModel.isProgramLoaded) {
        viewModel.setFocusSection(TvFocusSection.EPG)
        viewModel.isProgramLoaded = false
    }

    viewModel.isSectionChanged = false
    viewModel.selectedGroupId = null
}
