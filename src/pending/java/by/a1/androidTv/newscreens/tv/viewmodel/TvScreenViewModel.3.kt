package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvScreenEvents
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupData
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.accessability.EventAccessButtonAvailabilityState
import by.a1.common.content.accessability.ObserveNewWatchAvailabilityState
import by.a1.coroutines.launchNamed
import java.util.Date
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.Lazy

class TvScreenViewModel : ViewModel() {

    private val screenTag: String
    private val contentPath: String
    private val screenName: String

    private val dispatchersLazy: Lazy<*>
    private val channelsRepository: Lazy<*>
    private val cardsUseCase: Lazy<*>
    private val accessLazy: Lazy<*>
    private val newWatchAvailabilityState: Lazy<ObserveNewWatchAvailabilityState>

    private val screenStateFlow: MutableStateFlow<TvChannelScreenState>
    private val channelListFlow: MutableStateFlow<PlayerMode>
    private val debugMode: Boolean

    private val appContext: Context
    private val attentionBoxManager: AttentionBoxManager
    private val secondaryStateFlow: MutableStateFlow<*>

    private var firstLaunch = true
    private var channelFocusJob: Job? = null

    fun setPlayerMode(playerMode: PlayerMode) {
        channelListFlow.value = playerMode
    }

    suspend fun handleAdultChannelSwitchFromFullscreen(
        channelId: String,
        groupSlug: String?,
    ): Boolean {
        // Only a switch made while the player is fullscreen is handled here; in any other mode the
        // caller goes on with its normal switch.
        if (channelListFlow.value != PlayerMode.Fullscreen) return false

        val params = updateWatchAvailability(ContentIdentity(channelId, ContentType.CHANNELS))
        // A null availability result counts as not erotic, so the caller handles the switch.
        if (params?.isErotic() != true) return false

        // Any pending channel-focus job is cancelled before the player collapses to mini and focus
        // moves to the channel list.
        channelFocusJob?.cancel()
        sendEvent(TvScreenEvents.CollapsePlayerToMini)
        setFocusSection(TvFocusSection.CHANNELS)

        if (groupSlug != null) {
            selectGroup(groupSlug)
            selectSectionDefaults(
                groupSlug = groupSlug,
                channelId = channelId,
                channelName = null,
                shouldTryToPlayChannel = true,
                isLoadingChannelBlock = false,
                isLoadingMoreChannels = false,
            )
        } else {
            // Without a group slug the channel is played inside the current list. Availability is
            // not refreshed, since it was resolved just above.
            updateSelectedChannel(channelId)
            startContentDefaults(
                channelId = channelId,
                channelName = null,
                shouldTryToPlayChannel = false,
                isLoadingChannelBlock = false,
                refreshAvailability = false,
            )
        }
        // True means the switch is fully handled and the caller must do nothing more.
        return true
    }

    fun setBlockedState(hasPlaceholderTail: Boolean) = screenStateFlow.update {
        it.copy(selectedChannelIsLoadingMore = hasPlaceholderTail)
    }

    fun handleAccessEvent(
        contentId: String,
        event: EventAccessButtonAvailabilityState,
    ) = when (event) {
        EventAccessButtonAvailabilityState.Close -> {
            dismissAttentionBox()
        }

        EventAccessButtonAvailabilityState.ShowAuthenticate -> {
            setChannelSection(screenStateFlow.value.focusedSection)
            sendEvent(TvScreenEvents.ShowAuthenticate)
        }

        is EventAccessButtonAvailabilityState.OpenSelectSubscription -> {
            sendEvent(TvScreenEvents.OpenSelectSubscription(event.products))
        }

        EventAccessButtonAvailabilityState.OpenYourSubscription -> {
            sendEvent(TvScreenEvents.OpenYourSubscription)
            setAttentionBoxVisible(false)
        }

        EventAccessButtonAvailabilityState.SuccessAgeRestrict -> {
            confirmAge()
            setAttentionBoxVisible(false)
        }

        EventAccessButtonAvailabilityState.CancelAgeRestrict -> {
            setAttentionBoxVisible(false)
        }

        EventAccessButtonAvailabilityState.ShowPin -> sendEvent(TvScreenEvents.ShowPin)

        EventAccessButtonAvailabilityState.PinSetupRequired -> {
            sendEvent(TvScreenEvents.PinSetupRequired)
        }
    }

    fun setRestricted(isRestricted: Boolean) = screenStateFlow.update {
        it.copy(isPlayerRestricted = isRestricted)
    }

    private var availabilityJob: Job? = null

    fun setWatchAvailabilityContent(content: ContentIdentity) {
        // A new request cancels the previous one, so only the latest content's availability is
        // resolved.
        availabilityJob?.cancel()
        availabilityJob = viewModelScope.launchNamed(getAppDispatchers(), "Tv.availability") {
            resolveWatchAvailability(content)
        }
    }

    fun isAuthorized() = debugMode

    fun getSecondaryStateFlow() = secondaryStateFlow

    fun showAttentionBox(data: AttentionBoxData) = attentionBoxManager.show(data)

    fun getObserveNewWatchAvailabilityState() = this.newWatchAvailabilityState.value
    fun sendEvent(events: TvScreenEvents) {
        // Emitting from its own coroutine lets non-suspending callers send events.
        viewModelScope.launch(CoroutineName("Tv.sendEvent")) {
            this@TvScreenViewModel.getEventFlow().emit(events)
        }
    }

    fun isCurrentChannel(channelIdToCheck: String): Boolean {
        val selectedChannel = screenStateFlow.value.availableChannel
        return selectedChannel?.data?.channelId == channelIdToCheck
    }

    fun switchChannel(content: ContentIdentity) {
        viewModelScope.launchNamed(getAppDispatchers()) {
            switchChannelInternal(content)
        }
    }

    suspend fun switchChannelInternal(content: ContentIdentity?) {
        // This returns silently when there is no content or no group is selected.
        val channelId = content?.id ?: return
        val currentPlayerMode = channelListFlow.value
        val groups = screenStateFlow.value.groups
        val currentGroup = groups.firstOrNull { it.isSelected }?.data ?: return
        val allChannelsGroup = findAllChannelsGroupId(groups)
        val channelInCurrentGroup = screenStateFlow.value
            .selectedGroupChannels
            .any { it.data.channelId == channelId }

        // Only in fullscreen are more channels loaded and muted autoplay allowed.
        val shouldStartContent = currentPlayerMode == PlayerMode.Fullscreen

        // The current group is kept when it already holds the channel, in channel-only mode, or
        // when it is the all-channels group. Otherwise the screen moves to the all-channels group.
        if (channelInCurrentGroup || isChannelOnly() || currentGroup.groupId == allChannelsGroup) {
            // A null slug keeps the adult-channel path in the current group.
            if (handleAdultChannelSwitchFromFullscreen(channelId, null)) return
            ensureChannelFocus()
            updateSelectedChannel(channelId)
            startContentDefaults(
                channelId = channelId,
                channelName = null,
                shouldTryToPlayChannel = false,
                isLoadingChannelBlock = true,
                isLoadingMoreChannels = shouldStartContent,
                autoplayIfMuted = shouldStartContent,
            )
        } else {
            if (handleAdultChannelSwitchFromFullscreen(channelId, allChannelsGroup)) return
            selectGroup(allChannelsGroup)
            setFocusSection(TvFocusSection.CHANNELS)
            selectSectionDefaults(
                groupSlug = allChannelsGroup,
                channelId = channelId,
                channelName = null,
                shouldTryToPlayChannel = true,
                isLoadingChannelBlock = true,
                isLoadingMoreChannels = shouldStartContent,
                autoplayIfMuted = shouldStartContent,
            )
        }
    }

    fun showNotification(message: String) {
        getGlobalNotificationManager().showNotification(
            GlobalNotificationUi(
                type = NotificationType.NOTIFICATION,
                message = message,
                timeoutMs = 2500,
            ),
        )
    }

    // Starts the EPG load for the given channel under the "Tv.epg" coroutine name.
    fun launchEpgLoad(
        channelId: String,
        checkContent: suspend (String) -> Unit,
    ) = viewModelScope.launchNamed(getAppDispatchers(), "Tv.epg") {
        loadEpg(channelId, checkContent)
    }

    // True when the list is empty or the date lies outside [earliest start, latest end).
    fun isDateInEpgRange(epgList: List<TvEpgUi>, date: Date): Boolean {
        val minDate = epgList.map { it.data.startDate }.minOrNull() ?: return true
        val maxDate = epgList.map { it.data.endDate }.maxOrNull() ?: return true
        val isDateBeforeMinDate = date.before(minDate)
        // The end is exclusive: a date equal to the latest end counts as outside. For entries
        // 10:00–11:00 and 11:00–12:00, 12:00 gives true and 11:59 gives false.
        val isDateAfterOrEqualMaxDate = !date.before(maxDate)
        return isDateBeforeMinDate || isDateAfterOrEqualMaxDate
    }

    fun indexOfAllChannelsGroup(groupDataList: List<TvGroupData>): Int {
        // The first group in list order that matches either slug wins.
        val index = groupDataList.indexOfFirst { group ->
            group.slug == "all_channels_tv_x" || group.slug == "tv-kanaly"
        }
        // When neither slug is present, the first group (index 0) is used.
        return if (index == -1) 0 else index
    }

    fun findAllChannelsGroupId(groups: List<TvGroupUi>): String {
        // Unlike the index lookup, the first slug is preferred whatever the list order, and the
        // result is empty when neither slug is found.
        return listOf("all_channels_tv_x", "tv-kanaly").firstNotNullOfOrNull { slug ->
            groups.firstOrNull { it.data.slug == slug }?.data?.groupId
        }.orEmpty()
    }
}
