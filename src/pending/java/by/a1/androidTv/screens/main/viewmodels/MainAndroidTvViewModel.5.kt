package by.a1.androidTv.screens.main.viewmodels

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.Direction
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.LastFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvPages
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.common.content.ContentIdentity
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.channels.ShortChannelManager
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.features.main.BaseViewModel
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.utils.LogTv
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope
import toothpick.ktp.KTP

// This section of the view model covers EPG window paging (prepend and append),
// TV-X state updates, switching channels from outside the screen, and small
// lookups over channels and pages. Members declared in other sections and used here:
// fun updateVisibleChannels(ids: List<String>)
// fun mergeEpgChunk(old: Map<Long, List<ProgramEventItem>>, chunk: List<ProgramEventItem>): Map<Long, List<ProgramEventItem>>
// suspend fun fetchEpgWindow(item: ShortChannelItem, startAt: Date, finishAt: Date, now: Date): List<ProgramEventItem>
// fun sendTvXIntent(intent: TvXIntent)
// fun setLastFocus(target: LastFocusTarget?)
class MainAndroidTvViewModel : BaseViewModel() {

    private var lastUserSelectedEpgId: String? = null
    private val scope: Scope = KTP.openRootScope()

    val mainMenuState = MutableStateFlow(MainMenuState())

    val isTvX = MutableStateFlow(false)

    val tvPages = MutableStateFlow(listOf<TvPages>())

    private val shortChannelManager: ShortChannelManager =
        scope.getInstance(ShortChannelManager::class.java)

    private val isFallback = MutableStateFlow(false)

    val tvXState = MutableStateFlow(TvXState())

    val epgWindow: MutableMap<String, Pair<Date, Date>> = mutableMapOf()
    val epgPrependLoading = MutableStateFlow(false)
    val epgAppendLoading = MutableStateFlow(false)

    // Channel id and direction of EPG loads currently running
    private val inFlightLoads = mutableSetOf<Pair<String, String>>()

    fun loadMoreEpgIfNeeded(channelId: String, direction: Direction) {
        // Nothing is extended for a channel with no loaded window, or one missing from the current
        // channel list.
        val win = epgWindow[channelId] ?: return
        val current = shortChannelManager.getCurrentShortChannelsList()
            .find { it.id == channelId } ?: return

        when (direction) {
            Direction.PREPEND -> {
                // This asks for the 12 hours just before the window. For a window of 06:00–18:00,
                // it fetches 18:00 of the previous day up to 06:00.
                val newStart = Date(win.first.time - TimeUnit.HOURS.toMillis(12))
                val key = channelId to direction.name.lowercase()
                // The key is held from here until the finally block, so a second request for the
                // same channel and direction is dropped while one is running. Removing it in
                // finally lets a failed or cancelled load be retried.
                if (!inFlightLoads.add(key)) return

                epgPrependLoading.value = true
                viewModelScope.launchIO {
                    try {
                        runCatching {
                            val chunk = fetchEpgWindow(current, newStart, win.first, Date())
                            if (chunk.isNotEmpty()) {
                                val merged = mergeEpgChunk(tvXState.value.epgList, chunk)

                                changeTvXState(
                                    epgList = merged.toMutableMap()
                                )

                                // The new start is taken from the first returned program rather
                                // than newStart. An empty chunk leaves the window as it was, so
                                // the next call asks for the same 12 hours again.
                                epgWindow[channelId] = chunk.first().startAt to win.second
                            }
                        }.onFailure {
                            it.printStackTrace()
                            LogTv.e("EpgLoad", "load error epg prepend, error => $it")
                        }
                    } finally {
                        epgPrependLoading.value = false
                        inFlightLoads.remove(key)
                    }
                }
            }

            Direction.APPEND -> {
                // This asks for the 12 hours after the window end. For a window ending at 18:00,
                // it fetches 18:00–06:00.
                val newEnd = Date(win.second.time + TimeUnit.HOURS.toMillis(12))
                val key = channelId to direction.name.lowercase()
                if (!inFlightLoads.add(key)) return

                epgAppendLoading.value = true
                viewModelScope.launchIO {
                    try {
                        runCatching {
                            val chunk = fetchEpgWindow(current, win.second, newEnd, Date())
                            if (chunk.isNotEmpty()) {
                                val merged = mergeEpgChunk(tvXState.value.epgList, chunk)

                                changeTvXState(
                                    epgList = merged.toMutableMap()
                                )

                                // The window end follows the last returned program, and the start
                                // captured before launch is kept.
                                epgWindow[channelId] = win.first to chunk.last().endAt
                            }
                        }.onFailure {
                            it.printStackTrace()
                            LogTv.e("EpgLoad", "load error epg append, error => $it")
                        }
                    } finally {
                        epgAppendLoading.value = false
                        inFlightLoads.remove(key)
                    }
                }
            }
        }
    }


    fun changeTvXState(
        selectedChannelGroupId: String? = tvXState.value.selectedChannelGroupId,
        selectedChannelId: String? = tvXState.value.selectedChannelId,
        selectedChannelEpgId: String? = tvXState.value.selectedChannelEpgId,
        selectedGroupChannelSlug: String? = tvXState.value.selectedGroupChannelSlug,
        favoriteChannels: List<CardInfo> = tvXState.value.favoriteChannels,
        channels: List<CardInfo> = tvXState.value.channels,
        epgList: Map<Long, List<ProgramEventItem>> = tvXState.value.epgList,
        isUserSelectedEpgId: Boolean = tvXState.value.isUserSelectedEpgId,
        miniPlayerCoordinates: LayoutCoordinates? = tvXState.value.miniPlayerCoordinates,
    ) {
        val prev = tvXState.value

        // Switching channel forgets the user pick, so automatic selection works again on the new
        // channel.
        if (prev.selectedChannelId != selectedChannelId) {
            lastUserSelectedEpgId = null
        }
        if (isUserSelectedEpgId && selectedChannelEpgId != null) {
            lastUserSelectedEpgId = selectedChannelEpgId
        }
        // Keep the previously selected program while a different one was picked by the user
        val resolvedEpgId = when {
            isUserSelectedEpgId -> selectedChannelEpgId
            lastUserSelectedEpgId != null && lastUserSelectedEpgId != selectedChannelEpgId ->
                prev.selectedChannelEpgId
            else -> selectedChannelEpgId
        }

        val newState = prev.copy(
            selectedChannelGroupId = selectedChannelGroupId,
            selectedChannelId = selectedChannelId,
            selectedChannelEpgId = resolvedEpgId,
            selectedGroupChannelSlug = selectedGroupChannelSlug,
            favoriteChannels = favoriteChannels,
            channels = channels,
            epgList = epgList,
            isUserSelectedEpgId = isUserSelectedEpgId,
            miniPlayerCoordinates = miniPlayerCoordinates,
        )

        if (newState != prev) {
            tvXState.value = newState
        }
    }

    fun handleExternalSwitch(
        identity: ContentIdentity,
        allGroupId: String,
        isTvX: Boolean,
    ): Job {
        return viewModelScope.launchIO {
            // The mode is set before the channel is opened, so the intents sent there run with the
            // new mode in place.
            this@MainAndroidTvViewModel.isTvX.value = isTvX
            openChannelFromGlobal(identity, allGroupId, isTvX)
        }
    }

    private fun openChannelFromGlobal(
        identity: ContentIdentity,
        allGroupId: String,
        isTvX: Boolean,
    ) {

        // Focus is set before the id is resolved, so it changes even when the method returns
        // early.
        setLastFocus(LastFocusTarget.CHANNEL)

        val channelId = when {

            identity.isChannel() -> identity.id

            // A program is found only in EPG data that is already loaded. If the program is not
            // loaded, channelId is null and the whole switch is skipped.
            identity.isProgramEvents() -> {
                tvXState.value.epgList.values
                    .flatten()
                    .find { it.id == identity.id }?.channelId
            }

            else -> return
        } ?: return

        // This avoids resending a selection for the channel that is already selected.
        if (tvXState.value.selectedChannelId != channelId) {
            sendTvXIntent(TvXIntent.SelectChannel(channelId = channelId))
        }

        if (identity.isProgramEvents()) {
            sendTvXIntent(
                TvXIntent.SwitchToEpgProgram(
                    channelId = channelId,
                    epgId = identity.id,
                    isTvX = isTvX
                )
            )
        } else {
            sendTvXIntent(
                TvXIntent.PlayFullscreenCurrent(
                    shouldStartFullscreenMp = isTvX
                )
            )
        }

        val isChannelInCurrentGroup = tvXState.value.channels.any { it.resourceId == channelId }

        // In TV-X, a channel missing from the displayed group is shown by switching to the
        // all-channels group.
        if (isTvX && !isChannelInCurrentGroup) {
            sendTvXIntent(
                TvXIntent.SelectGroup(
                    allGroupId,
                    false
                )
            )
        }
    }

    fun clearTvXState() {
        changeTvXState(
            selectedGroupChannelSlug = null,
            selectedChannelGroupId = null,
            selectedChannelId = null,
            selectedChannelEpgId = null,
            isUserSelectedEpgId = false,
            channels = emptyList(),
            favoriteChannels = emptyList(),
            miniPlayerCoordinates = null,
            epgList = LinkedHashMap()
        )
        setLastFocus(null)
        isFallback.value = false
        updateVisibleChannels(emptyList())
    }

    fun allTvGroupIndex(): Int {
        val index = tvPages.value.indexOfFirst {
            it.slug == "all_channels_tv_x" || it.slug == "tv-kanaly"
        }
        // When neither all-channels slug is present, the first page is used.
        return if (index == -1) 0 else index
    }

    fun tvPageId(): String {
        return mainMenuState.value.menuPages.find {
            it.slug == "tv-x"
        }?.id ?: ""
    }

}
