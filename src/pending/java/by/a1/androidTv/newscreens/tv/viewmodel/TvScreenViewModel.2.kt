package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.events.EventType
import by.a1.common.content.programs.ObserveProgramDetailsState
import by.a1.coroutines.launchNamed
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.collections.immutable.persistentListOf

class TvScreenViewModel(private val appContext: Context) : ViewModel() {

    private var pendingEpgLoadRequest: PendingEpgLoadRequest? = null

    private var epgRetagJob: Job? = null
    private var availabilityJob: Job? = null
    private var channelsJob: Job? = null

    fun selectGroup(
        groupId: String,
        initialChannelId: String? = null,
        initialEpgId: String? = null,
        isInitialLoad: Boolean = false,
        needAutoplay: Boolean = false,
        needOpenInFullScreen: Boolean = false,
        compactInfoOnly: Boolean = false,
    ) {
        cancelUpdate()
        hideOverlay()

        // Both jobs are cancelled so cards from the previous group cannot overwrite the state
        // being reset below.
        channelsJob?.cancel()
        channelEpgJob?.cancel()

        channelsJob = viewModelScope.launchNamed(appDispatchers, "Tv.channels") {
            // Lists and empty flags are cleared and loading is flagged before any request, so the
            // old group never shows during loading.
            getScreenState().update { data ->
                data.copy(
                    selectedGroupChannels = persistentListOf(),
                    selectedChannelEpg = persistentListOf(),
                    isLoadingGroup = false,
                    isLoadingChannels = true,
                    isLoadingEpg = true,
                    isChannelsEmpty = false,
                    isEpgEmpty = false,
                    epgLoadDirection = EpgLoadDirection.NONE
                )
            }

            // The favourites group uses only the first non-null content state. Later content state
            // changes do not rebuild the flow.
            val channelsFlow = if (groupId == "izbrannoe") {
                getContentStateFlow().filterNotNull().take(1).flatMapLatest { state ->
                    favoriteChannelFlow(state)
                }
            } else {
                // This keeps its initial value unless the page loads and contains a card
                // collection block.
                var cardCollectionId: String = ""
                // The id of the first card collection block on the group's page
                pagesRepository.getPageById(groupId).take(1)
                    .collectResult({ success ->
                        cardCollectionId = success.data.blocks
                            .firstOrNull { it.block is PageBlock.CardCollectionBlock }
                            ?.cardCollection
                            ?.id
                            ?: ""
                    })
                // todo: по идее надо какие-то настройки тоже подключать
                cardsUseCase().loadCardsForCollection(
                    CardsParams.ParamsForCollection(
                        cardCollectionId = cardCollectionId,
                        paginationParams = PaginationParams(
                            limit = 300
                        ),
                        userId = accountStorage().profile?.id,
                    ),
                    CardLayoutSettingsItem(
                        listId = "tvx",
                        layoutType = CardLayoutType.HORIZONTAL,
                        isNeedToShowCardTitle = false
                    )
                ).map { cards -> mapChannelCards(cards) }
            }

            // A new card emission cancels handling of the previous one that is still running.
            channelsFlow.collectLatest { pagedChannels ->
                handleGroupCards(
                    pagedChannels,
                    initialEpgId,
                    isInitialLoad,
                    needAutoplay,
                    needOpenInFullScreen,
                    compactInfoOnly,
                    initialChannelId
                )
            }
        }
    }

    fun selectCurrentEpg(programId: String?) {
        // Without an explicit id, the program currently airing is used. Nothing is selected if
        // there is none.
        val id = programId ?: channelState.value
            .selectedChannelEpg
            .firstOrNull { it.data.type == EventType.CURRENT }
            ?.data
            ?.programId
            ?: return
        selectProgram(id)
    }

    fun setAttentionBoxVisible(visible: Boolean) {
        attentionBoxManager.setVisible(visible)
    }

    fun getProgramDetailsState() = lazyProgramDetailsUseCase.value
    fun getScreenState() = channelState
    fun getEventFlow() = channelEvents

    fun getNewWatchAvailabilityState() = newAvailabilityState

    fun getConfigValue() = getConfigUseCase().config().intValue()

    private var autoplayJob: Job? = null

    private var channelFocusJob: Job? = null
    private var hasPendingAutoplay: Boolean = false
    private var iptvSupported: Boolean = false
    private var currentContent: ContentIdentity? = null
    private var lastChannelId: String? = null

    private var epgJob: Job? = null
    private var channelEpgJob: Job? = null
    private var channelJob: Job? = null

    private val lazyProgramDetailsUseCase: Lazy<ObserveProgramDetailsState>
    private val attentionBoxManager: AttentionBoxManager
    private val newAvailabilityState: StateFlow<WatchAvailabilityState>

    fun selectChannel(
        channelId: String,
        initialEpgId: String?,
        isStartup: Boolean,
        isDetailFocus: Boolean,
        needOpenInFullScreen: Boolean = false,
        currentContent: ContentIdentity? = null,
        compactInfoOnly: Boolean = false,
        needToLoadLessData: Boolean,
    ) {
        setPendingGroup(channelId)

        epgJob?.cancel()
        availabilityJob?.cancel()
        channelJob?.cancel()

        // A given content id takes precedence over the channel id when deciding whether the
        // content changed.
        val epgJobId = currentContent?.id ?: channelId
        // The IPTV flag belongs to the previous content and is cleared as soon as the content
        // changes.
        if (this.currentContent?.id != epgJobId) {
            iptvSupported = false
        }

        // Any EPG request still pending from an earlier detail focus is dropped.
        pendingEpgLoadRequest = null
        setEpgLoading(true)

        if (isStartup) {
            hasPendingAutoplay = true
        }

        val availabilityIdentity = currentContent ?: ContentIdentity(channelId, ContentType.CHANNELS)
        if (needToLoadLessData) {
            setWatchAvailabilityContent(availabilityIdentity)
        }

        if (isDetailFocus) {
            autoplayJob?.cancel()
            val playbackIdentity = currentContent ?: ContentIdentity(channelId, ContentType.CHANNELS)
            this.currentContent = playbackIdentity

            autoplayJob = viewModelScope.launch(CoroutineName("Tv.autoplay.select")) {
                // Each call cancels the previous autoplay job first, so during rapid focus changes
                // only a selection that stays put for 300 ms goes on to the availability check.
                delay(300)
                val result = checkContentAvailability(availabilityIdentity)
                // Nothing more is done when the player already shows this identity.
                if (getCurrentIdentity() == playbackIdentity) return@launch
                // Non-program content that is not ready to watch is marked as IPTV and its group
                // is selected. Otherwise the EPG load is kept pending and the player is opened.
                if (!playbackIdentity.isProgramEvents() && result !is WatchAvailabilityState.ReadyToWatch) {
                    iptvSupported = true
                    selectGroupAndNotify(channelId, initialEpgId, isStartup)
                } else {
                    pendingEpgLoadRequest = PendingEpgLoadRequest(channelId, initialEpgId, isStartup, playbackIdentity)
                    emitPlayerNavigation(playbackIdentity, !needOpenInFullScreen, false, compactInfoOnly)
                }
            }
            // On detail focus the EPG is not loaded here. The autoplay coroutine either selects
            // the group or leaves a pending request.
            return
        }
        loadChannelEpg(channelId, initialEpgId, isStartup)
    }

    suspend fun selectChannelFromPlayer(channelId: String): Boolean {
        val contentIdentity = ContentIdentity(channelId, ContentType.CHANNELS)
        channelFocusJob?.cancel()
        updateSelectedChannel(channelId)
        setFocusSection(TvFocusSection.CHANNELS)
        // A missing availability result counts as not needing the age gate.
        val needShowAgeGate = updateWatchAvailability(contentIdentity)?.isErotic() ?: false
        selectChannel(channelId, null, false, false, needToLoadLessData = false)
        // Returns false when the age gate must be shown.
        return !needShowAgeGate
    }

    private val channelEvents = MutableSharedFlow<TvEpgUi>()

    private val channelState = MutableStateFlow(TvChannelScreenState())

    private var currentEpgId: String? = null

    fun scheduleEpgRetag(channelId: String, isJob: Boolean = false) {
        // Calls for any channel other than the last one are dropped, which ends retag chains left
        // over from a previous channel.
        if (lastChannelId != channelId) return

        val currentEvent =
            channelState.value.selectedChannelEpg.firstOrNull { it.data.type == EventType.CURRENT }
        // With no current event in the EPG yet, this polls again every 5 s until one appears.
        if (currentEvent == null) {
            epgRetagJob?.cancel()
            epgRetagJob = viewModelScope.launchNamed(appDispatchers, "Tv.epgRetag") {
                delay(5000)
                scheduleEpgRetag(channelId)
            }
            return
        }

        val now = getCurrentNtpTime().time
        val finishAt = currentEvent.data.finishAt.time
        // Waits until 2 s after the current program ends, but never less than 1 s. For example, if
        // it ends 30 000 ms from now the wait is 32 000 ms; if it ended 5 000 ms ago, -3 000
        // becomes 1 000.
        val delayMs = (finishAt - now + 2000).coerceAtLeast(1000)

        // The timer restarts only when the airing program has changed or the call comes from the
        // timer itself, so repeated calls for the same program keep the existing wait.
        if (isJob || currentEpgId != currentEvent.data.programId) {
            currentEpgId = currentEvent.data.programId
            epgRetagJob?.cancel()
            epgRetagJob = viewModelScope.launchNamed(appDispatchers, "Tv.epgRetagImmediate") {
                delay(delayMs)
                scheduleEpgRetag(channelId, true)
            }
        }
    }

    fun getChannelsLabel(): String {
        return appContext.resources.getString(by.a1.androidTv.R.string.W2)
    }
}
