package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.connectivity.ConnectionManager
import by.a1.common.connectivity.ForegroundHelper
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.helpers.time.Ntp
import by.a1.common.users.access.ContentAccessResolver
import by.a1.coroutines.launchNamed
import by.a1.datastore.repository.GenericDataStorePreference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class TvScreenViewModel(
    private val screenName: String,
    private val screenCategory: String,
    private val screenTag: String,
    private val appContext: Context,
    private val channelsRepository: Lazy<*>,
    private val cardsUseCase: Lazy<*>,
    private val configUseCase: Lazy<*>,
    private val accessLazy: Lazy<ContentAccessResolver>,
    private val dataStorePreference: GenericDataStorePreference,
    private val screenStateFlow: MutableStateFlow<TvChannelScreenState>,
    private val channelListFlow: MutableStateFlow<List<ShortChannelItem>>,
    private val epgEventsFlow: MutableStateFlow<List<ProgramEventItem>>,
    private val networkInfoCache: NetworkInfoCache,
    private val contentStartTelemetry: Lazy<*>
) : ViewModel() {

    private var channelsTimeoutJob: Job? = null
    private var channelTimeoutJob: Job? = null
    private var networkAvailabilityJob: Job? = null
    private var channelEpgJob: Job? = null

    private var currentContentIdentity: ContentIdentity? = null
    private var channelFocusJob: Job? = null
    private var pendingEpgLoadRequest: PendingEpgLoadRequest? = null

    private fun confirmAge() {
        launchNamed(coroutineScope = viewModelScope, dispatchers = appDispatchers) {
            contentAccessResolver.confirmAge()
        }
    }

    private fun isChannelOnly(): Boolean = appPreferences.channelOnlyPreference().stateFlow().value

    /**
     * Focus changes are debounced: each call cancels the previous focus job, so only a channel
     * that keeps focus for 250 ms reaches startContent.
     */
    fun onChannelFocused(item: TvChannelUi) {
        val channelId = item.data.channelId.orEmpty()
        val isSameChannel = isCurrentChannel(channelId)
        updateSelectedChannel(channelId)
        // EPG state is reset only when focus moves to a different channel; refocusing the same
        // channel keeps its pending request and loaded EPG.
        if (!isSameChannel) {
            pendingEpgLoadRequest = null
            channelEpgJob?.cancel()
            cancelUpdate()
            setEpgLoading(true)
        }
        channelFocusJob?.cancel()
        channelFocusJob = launchNamed(viewModelScope, appDispatchers, "Tv.channelFocusDebounce") {
            delay(250)
            startContent(channelId, null, false, true)
        }
    }

    /**
     * The loading flag is cleared only when the selected channel is still the request's channel,
     * so another channel's spinner is left untouched.
     */
    fun clearMatchingPendingRequest(contentIdentity: ContentIdentity) {
        val pendingRequest = pendingEpgLoadRequest ?: return
        if (pendingRequest.playbackIdentity != contentIdentity) return
        pendingEpgLoadRequest = null
        val channelId = screenStateFlow.value.availableChannel?.data?.channelId
        if (channelId == pendingRequest.channelId) {
            screenStateFlow.update { it.copy(isLoadingEpg = false) }
        }
    }

    /**
     * A pending EPG request is honoured only when playback matches its identity and the selected
     * channel is still the one it was made for.
     */
    fun onContentIdentityChanged(contentIdentity: ContentIdentity) {
        currentContentIdentity = contentIdentity
        if (contentIdentity.isProgramEvents) {
            selectProgram(contentIdentity.id)
        }
        val pendingRequest = pendingEpgLoadRequest
        if (pendingRequest == null) {
            val channelId = screenStateFlow.value.availableChannel?.data?.channelId
            // With no pending request, the EPG is reloaded only if this channel is the selected
            // one and its EPG is still loading and empty.
            if (contentIdentity.type == ContentType.CHANNELS &&
                contentIdentity.id == channelId &&
                screenStateFlow.value.isLoadingEpg &&
                screenStateFlow.value.selectedChannelEpg.isEmpty()
            ) {
                loadChannelEpg(channelId.orEmpty())
            }
            return
        }

        if (pendingRequest.playbackIdentity != contentIdentity) return
        val channelId = screenStateFlow.value.availableChannel?.data?.channelId
        if (channelId != pendingRequest.channelId) return

        pendingEpgLoadRequest = null
        loadChannelEpg(
            channelId = pendingRequest.channelId,
            initialEpgId = pendingRequest.initialEpgId,
            isStartup = pendingRequest.isStartup
        )
    }

    fun onGroupSelected(
        item: TvGroupUi,
    ) {
        val groupId = item.data.id.orEmpty()
        selectGroup(groupId)
        selectSection(groupId, null, null, false)
    }

    // Loads earlier and later events until the list holds at least requiredCount items;
    // a direction stops after more than five empty scans in a row.
    private suspend fun ensureMinimumProgramEvents(
        channel: ShortChannelItem,
        currentDate: Date,
        events: List<ProgramEventItem>,
        requiredCount: Int,
    ): List<ProgramEventItem> {
        if (events.size >= requiredCount) return events

        var mergedEvents = events
        var loadUpEnabled = true
        var loadDownEnabled = true
        var loadUpScanDays = 1
        var loadDownScanDays = 1

        // The loop ends once the count is reached or both directions are disabled, so fewer than
        // requiredCount events can be returned.
        while (mergedEvents.size < requiredCount && (loadUpEnabled || loadDownEnabled)) {
            if (loadUpEnabled) {
                // Bounds are recomputed on every pass because the merged list grows; with no
                // events both fall back to currentDate.
                val minDate = mergedEvents.minOfOrNull { it.startAt } ?: currentDate
                val maxDate = mergedEvents.maxOfOrNull { it.endAt } ?: currentDate
                val loadedUp = loadEpgEvents(
                    channel,
                    minDate,
                    maxDate,
                    EpgLoadDirection.UP,
                    loadUpScanDays,
                    currentDate
                )
                if (loadedUp.isNotEmpty()) {
                    // Events loaded UP go in front of the list and DOWN events go after it, and
                    // the whole list is retagged against currentDate.
                    mergedEvents = retagProgramEvents(
                        loadedUp + mergedEvents,
                        currentDate
                    )
                    loadUpScanDays = 1
                } else {
                    // A successful load resets the window to 1; empty loads use windows 1, 2, 3,
                    // 4, 5, and the sixth increment disables the direction.
                    loadUpScanDays++
                    if (loadUpScanDays > 5) {
                        loadUpEnabled = false
                    }
                }
                // Stops before the DOWN load once the UP load alone has met the target.
                if (mergedEvents.size >= requiredCount) break
            }

            if (loadDownEnabled) {
                val minDate = mergedEvents.minOfOrNull { it.startAt } ?: currentDate
                val maxDate = mergedEvents.maxOfOrNull { it.endAt } ?: currentDate
                val loadedDown = loadEpgEvents(
                    channel,
                    minDate,
                    maxDate,
                    EpgLoadDirection.DOWN,
                    loadDownScanDays,
                    currentDate
                )
                if (loadedDown.isNotEmpty()) {
                    mergedEvents = retagProgramEvents(
                        mergedEvents + loadedDown,
                        currentDate
                    )
                    loadDownScanDays = 1
                } else {
                    loadDownScanDays++
                    if (loadDownScanDays > 5) {
                        loadDownEnabled = false
                    }
                }
            }
        }
        return mergedEvents
    }

    /**
     * Times come from Ntp, not the device clock.
     */
    private fun getCurrentNtpTime(): Date = Date(Ntp.getOrCreate(appContext).getTime())

    private fun formatEpgDateLabel(currentDate: Date, prisTime: Date): String {
            val currentTime = Ntp.getOrCreate(appContext).getTime()
            val format = SimpleDateFormat("E, dd MMMM", Locale.getDefault())

            val prisCal = Calendar.getInstance().apply { timeInMillis = currentTime }
            val currentCal = Calendar.getInstance().apply { time = currentDate }
            val nextCal = Calendar.getInstance().apply { time = prisTime }

            val startOfDay = Calendar.getInstance().apply {
                timeInMillis = currentTime
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val endOfDay = Calendar.getInstance().apply {
                timeInMillis = currentTime
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
                set(Calendar.MILLISECOND, 999)
            }
            // Today is judged against the Ntp time in the default time zone; any other day is
            // formatted as short weekday, two-digit day and full month name in the default locale.
            val isToday = currentDate.time >= startOfDay.timeInMillis &&
                    currentDate.time <= endOfDay.timeInMillis &&
                    currentCal.get(Calendar.YEAR) == prisCal.get(Calendar.YEAR) &&
                    currentCal.get(Calendar.MONTH) == prisCal.get(Calendar.MONTH) &&
                    currentCal.get(Calendar.DAY_OF_MONTH) == prisCal.get(Calendar.DAY_OF_MONTH)
            val isNextDay = currentCal.get(Calendar.DAY_OF_MONTH) != nextCal.get(Calendar.DAY_OF_MONTH) &&
                    currentCal.get(Calendar.YEAR) == nextCal.get(Calendar.YEAR) &&
                    currentCal.get(Calendar.MONTH) == nextCal.get(Calendar.MONTH)

            return when {
                isToday -> getChannelsLabel()
                isNextDay -> format.format(currentDate)
                else -> format.format(currentDate)
            }
        }

    /**
     * Both jobs are cancelled first so only one refresh loop runs; the loop runs until cancelled
     * or viewModelScope ends.
     */
    private fun startRefreshTimer(groupId: String) {
        networkAvailabilityJob?.cancel()
        channelTimeoutJob?.cancel()

        networkAvailabilityJob = launchNamed(
            viewModelScope, appDispatchers, "Tv.timer"
        ) {
            while (true) {
                // Only refresh channels if the app is in foreground and network is available
                if (ForegroundHelper.isInForeground() && ConnectionManager.isConnectedToNetwork()) {
                    val channels = iptvSupportedState.value
                    if (channels.isNotEmpty()) {
                        // A pending channels timeout is cancelled before re-sorting.
                        channelsTimeoutJob?.cancel()
                        sortChannels(channels, groupId)
                    }
                }
                // The wait is one second per channel, so 40 channels means 40 seconds between
                // refreshes.
                delay(getChannelCount() * 1000L)
            }
        }
    }
}
