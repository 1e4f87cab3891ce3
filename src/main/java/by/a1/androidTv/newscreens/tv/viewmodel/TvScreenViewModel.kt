/*
 * Drives the TV screen by keeping one TvChannelScreenState in screenState, which holds the groups,
 * the channels of the selected group and the EPG of the selected channel. UI and navigation events
 * go out through shared flows. Choosing a group loads its channel cards and selects one channel.
 * Selecting a channel loads an EPG window around NTP time, fills it up to a minimum count and
 * later pages it up or down, merging by programme id and capping it at 200 items. Watch
 * availability runs one way: updateWatchAvailabilityContent posts a request, the init observer
 * turns it into AvailabilitySnapshot values, and checkContentAvailability waits on them before
 * autoplay, an access dialog or player navigation is chosen. Most loaders cancel the previous job
 * in their slot, so only the newest selection writes the state.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalChannelActionManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.helper.TvGroupManager
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.data.repository.page.PagesRepository
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.ObserveNewWatchAvailabilityState
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.channels.ShortChannelManager
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.programs.ObserveProgramDetailsState
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.common.users.access.ContentAccessResolver
import by.a1.common.users.profiles.ProfileStorage
import by.a1.coroutines.AppDispatchers
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import toothpick.Scope
import toothpick.Toothpick
import by.a1.androidTv.newscreens.tv.ui.epg.data.EpgLoadDirection
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgUi
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.common.content.ContentType
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.events.EventType
import by.a1.coroutines.launchNamed
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.collections.immutable.persistentListOf
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvScreenEvents
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupData
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.common.content.accessability.EventAccessButtonAvailabilityState
import java.util.Date
import kotlin.Lazy
import by.a1.androidTv.newscreens.tv.ui.epg.data.TvEpgData
import by.a1.datastore.repository.GenericDataStorePreference
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
import java.util.concurrent.TimeUnit
import by.a1.common.content.events.items.ProgramEventItem
import java.util.LinkedHashMap
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.common.api.errors.ApiError
import by.a1.common.content.accessability.WatchAvailabilityParams
import com.talnemex.utils.CrashReporter
import by.a1.common.connectivity.ConnectionManager
import by.a1.common.connectivity.ForegroundHelper
import by.a1.common.helpers.time.Ntp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxActions
import by.a1.common.R
import by.a1.common.content.accessability.handleWatchAvailabilityData
import by.a1.common.player.analytics.ContentStartFailureClassifier
import by.a1.common.player.analytics.ContentStartFailure
import by.a1.common.player.analytics.ContentStartStage
import by.a1.common.player.analytics.contentTypeName
import by.a1.datastore.repository.DataStorePreference
import by.a1.common.TvApplication
import by.a1.common.content.CardsContext
import kotlinx.coroutines.CancellationException
import by.a1.common.payments.SubscriptionsManager
import by.a1.datastore.data.LastTvSavedData
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelData
import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.withTimeoutOrNull
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance
import java.net.HttpURLConnection

/**
 * The constructor arguments set the first selection. resolveStartupParams reads screenName as the
 * group id, screenTag as the channel id and contentPath as the programme id. A screenTag without a
 * screenName makes isChannelOnly true.
 */
class TvScreenViewModel(
    private val screenTag: String? = null,
    private val screenName: String? = null,
    private val contentPath: String? = null,
) : ViewModel() {

    companion object {
        private val TAG = TvScreenViewModel::class.java.simpleName

        /** Максимальное количество элементов EPG, хранимых одновременно. */
        const val MAX_EPG_ITEMS = 200

        /**
         * Limits fetchChannelForEpg when the channel is not yet in channelItems. withTimeout
         * throws when the time runs out, and that ends the EPG coroutine.
         */
        const val CHANNEL_EPG_FETCH_TIMEOUT_MS = 10_000L

        /**
         * Passed to ensureMinimumProgramEvents as requiredCount, so it is the minimum number of
         * programme events that loadChannelEpg tries to gather.
         */
        const val CHANNEL_EPG_NEXT_DAYS = 8
    }

    /**
     * Dependencies come from the Toothpick root scope. The ones declared with lazy are resolved on
     * first use, the others while the view model is built.
     */
    private val diScope: Scope = Toothpick.openRootScope()
    private val appContext: Context = diScope.getInstance(Context::class.java, null)

    private val shortChannelManager: ShortChannelManager by lazy {
        diScope.getInstance(ShortChannelManager::class.java, null)
    }

    private val channelsRepository: ChannelsRepository by lazy {
        diScope.getInstance(ChannelsRepository::class.java, null)
    }

    private val tvGroupManager: TvGroupManager by lazy {
        diScope.getInstance(TvGroupManager::class.java, null)
    }

    private val cardsUseCase: CardsUseCase by lazy {
        diScope.getInstance(CardsUseCase::class.java, null)
    }

    private val pagesRepository: PagesRepository by lazy {
        diScope.getInstance(PagesRepository::class.java, null)
    }

    private val eventsRepository: EventsRepository by lazy {
        diScope.getInstance(EventsRepository::class.java, null)
    }

    private val configUseCase: ConfigUseCase by lazy {
        diScope.getInstance(ConfigUseCase::class.java, null)
    }

    val appDispatchers: AppDispatchers by lazy {
        diScope.getInstance(AppDispatchers::class.java, null)
    }

    private val globalNotificationManager: GlobalNotificationManager by lazy {
        diScope.getInstance(GlobalNotificationManager::class.java, null)
    }

    private val observeProgramDetailsState: ObserveProgramDetailsState by lazy {
        diScope.getInstance(ObserveProgramDetailsState::class.java, null)
    }

    private val newWatchAvailabilityState: ObserveNewWatchAvailabilityState by lazy {
        diScope.getInstance(ObserveNewWatchAvailabilityState::class.java, null)
    }

    private val appPreferences: AppPreferences by lazy {
        diScope.getInstance(AppPreferences::class.java, null)
    }

    /**
     * This property is initialized during construction, so it forces the lazy appPreferences at
     * that point.
     */
    private val dataStorePreference = appPreferences.otherPreferences.lastTvSavedData

    private val userUseCase: UserUseCase by lazy {
        diScope.getInstance(UserUseCase::class.java, null)
    }

    private val accountUseCase: AccountUseCase by lazy {
        diScope.getInstance(AccountUseCase::class.java, null)
    }

    private var epgRetagJob: Job? = null
    private var epgLoadJob: Job? = null
    private var selectionJob: Job? = null
    private var observeJob: Job? = null
    private var refreshJob: Job? = null
    private var channelJob: Job? = null
    private var programJob: Job? = null
    private var autoplayJob: Job? = null
    private var startJob: Job? = null
    private var channelFocusJob: Job? = null
    /**
     * Set when the player must open the content before its EPG is loaded. onContentIdentityChanged
     * runs the stored load once the player reports the matching identity, and
     * clearMatchingPendingRequest drops it.
     */
    private var pendingEpgLoadRequest: PendingEpgLoadRequest? = null
    private var pendingContent: ContentIdentity? = null
    private var lastStartedContent: ContentIdentity? = null
    /**
     * Set by a startup selection. While it is true, loadEpg uses the programJob slot and
     * loadMoreEpgInternal widens a single window instead of stepping through windows. Only
     * recoverLiveFromStaleEpg clears it.
     */
    private var hasPendingAutoplay = false

    /**
     * A getter, so each read returns screenState, which is initialized further down in the class.
     */
    private val screenStateFlow get() = screenState
    private val channelListFlow = MutableStateFlow<List<ShortChannelItem>>(emptyList())
    private val selectedChannelFlow = MutableStateFlow<ShortChannelItem?>(null)

    /**
     * Replay of one keeps the newest request, so a request emitted before the init observer
     * subscribes still reaches it.
     */
    private val channelSelectedEvents = MutableSharedFlow<AvailabilityRequest>(1)
    /**
     * Without replay, a new collector receives only navigation events emitted after it
     * subscribes.
     */
    private val navigationEvents = MutableSharedFlow<PlayerNavigationEvent>()

    val sharedEvents: SharedFlow<PlayerNavigationEvent> = navigationEvents.asSharedFlow()

    private val hasScreenName = screenName != null
    private val hasContentPath = contentPath != null
    private var channels: List<ShortChannelItem> = emptyList()

    /**
     * The programme id the retag timer follows. When the CURRENT programme has a different id,
     * scheduleEpgRetag starts a new timer.
     */
    private var currentEpgId: String? = null
    /**
     * The channel the retag timer belongs to. scheduleEpgRetag stops once it no longer matches,
     * and cancelUpdate clears it.
     */
    private var lastChannelId: String? = null
    private var lastProgramId: String? = null
    private var channelLoaded = false
    private var programLoaded = false
    private var epgLoadAttempts = 0
    private val hasScreenTag = screenTag != null
    private var autoplayStarted = false
    private var contentStarted = false
    private val currentContentFlow = MutableStateFlow<ContentIdentity?>(null)
    /**
     * The content whose availability was requested last. updateWatchAvailabilityContent and
     * openContent set it, and selectChannel compares its id to decide whether iptvSupported is
     * reset.
     */
    private var currentContent: ContentIdentity? = null
    /**
     * Set when the autoplay check finds a channel that is not ready to watch. openContent then
     * runs the access handling even for states that need no dialog. Selecting content with another
     * id resets it.
     */
    private var iptvSupported = false

    private val profileStorage: ProfileStorage = diScope.getInstance(ProfileStorage::class.java, null)
    private val currentContentState: StateFlow<ContentIdentity?> = currentContentFlow.asStateFlow()
    private val attentionBoxManager: AttentionBoxManager =
        diScope.getInstance(AttentionBoxManager::class.java, null)
    private val contentAccessResolver: ContentAccessResolver =
        diScope.getInstance(ContentAccessResolver::class.java, null)
    private val refreshEvents = MutableSharedFlow<Unit>()
    private val networkInfoCache: NetworkInfoCache = diScope.getInstance(NetworkInfoCache::class.java, null)

    private val contentStartTelemetry: ContentStartTelemetry by lazy {
        diScope.getInstance(ContentStartTelemetry::class.java, null)
    }

    private val channelActionManager: GlobalChannelActionManager by lazy {
        diScope.getInstance(GlobalChannelActionManager::class.java, null)
    }

    // Holds whether the current network supports IPTV
    val eventsFlow = MutableStateFlow(false)
    /**
     * A read-only view of eventsFlow. checkIptvSupported fills it once during init.
     */
    val iptvSupportedState: StateFlow<Boolean> = eventsFlow.asStateFlow()

    /**
     * Holds the isErotic value of the last availability params that were resolved. In openContent,
     * PIN states show a dialog only while it is true.
     */
    private var firstLaunch: Boolean = false

    private fun dismissAttentionBox() {
        attentionBoxManager.hide()
    }

    /**
     * Runs once from init. A null isIptvSupported counts as false.
     */
    private fun checkIptvSupported() = viewModelScope.launchNamed(appDispatchers) {
        eventsFlow.value = networkInfoCache.get().isIptvSupported == true
    }

    /**
     * Stores the section that focus should return to. resetOverlays clears it.
     */
    fun setChannelSection(section: TvFocusSection) {
        screenStateFlow.update {
            it.copy(pendingFocusRestore = section)
        }
    }

    private var availabilityJob: Job? = null

    private var channelsJob: Job? = null

    /**
     * Loads the channels of groupId and then selects one of them through handleGroupCards. The
     * previous channelsJob and channelEpgJob are cancelled first, so only the latest group's cards
     * reach the state. Before anything is fetched, the state is cleared to empty lists with the
     * channel and EPG loading flags raised.
     */
    fun selectGroup(
        groupId: String,
        initialChannelId: String? = null,
        initialEpgId: String? = null,
        isInitialLoad: Boolean = false,
        needAutoplay: Boolean = false,
        needOpenInFullScreen: Boolean = false,
        compactInfoOnly: Boolean = false,
    ) {
        // Stops the retag timer and forgets the channel it tracked, because the EPG on screen is
        // about to be replaced.
        cancelUpdate()
        hideOverlay()

        channelsJob?.cancel()
        channelEpgJob?.cancel()

        channelsJob = viewModelScope.launchNamed(appDispatchers, "Tv.channels") {
            // isLoadingGroup goes false while the channel and EPG loading flags go true, so the
            // group appears empty and loading until handleGroupCards fills it.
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

            // The group id "izbrannoe" takes its channels from the short channel list filtered to
            // favourites. This waits for the first non-null profile value, and flatMapLatest then
            // follows every later change of the favourites.
            val channelsFlow = if (groupId == "izbrannoe") {
                getContentStateFlow().filterNotNull().take(1).flatMapLatest {
                    favoriteChannelFlow()
                }
            } else {
                // An empty id is passed on when no success result sets it, for example when the
                // page has no card collection block.
                var cardCollectionId: String = ""
                // The id of the first card collection block on the group's page
                pagesRepository.getPageById(groupId).take(1)
                    .collectResult({ success ->
                        cardCollectionId = success.data.blocks
                            .firstOrNull { it.type is PageBlock.CardCollectionBlock }
                            ?.cardCollection
                            ?.id
                            ?: ""
                    })
                // todo: по идее надо какие-то настройки тоже подключать
                cardsUseCase.loadCardsForCollection(
                    CardsParams.ParamsForCollection(
                        collectionId = cardCollectionId,
                        pagination = PaginationParams(
                            limit = 300
                        ),
                        profileId = profileStorage.getProfile()?.id,
                    ),
                    CardLayoutSettingsItem(
                        id = "tvx",
                        layout = CardLayoutType.HORIZONTAL,
                        disableText = true
                    )
                ).map { cards -> mapChannelCards(cards) }
            }

            // Each new card list runs handleGroupCards again, and that reselects a channel, so a
            // changed favourites list also starts a new channel selection.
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

    /**
     * With a null programId, the CURRENT programme of the EPG on screen is selected. If there is
     * none, nothing changes.
     */
    fun selectCurrentEpg(programId: String?) {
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

    /**
     * lazyProgramDetailsUseCase wraps the lazy observeProgramDetailsState, so the use case is
     * resolved on the first call.
     */
    fun getProgramDetailsState() = lazyProgramDetailsUseCase.value

    @JvmName("screenStateOfChannel")
    fun getScreenState() = channelState

    fun getEventFlow() = channelEvents

    private var epgJob: Job? = null

    private var channelEpgJob: Job? = null

    private val lazyProgramDetailsUseCase = lazy { observeProgramDetailsState }

    /**
     * Marks the channel as selected and starts either its EPG load or, for a detail focus, an
     * autoplay check. The EPG, availability and channel jobs are cancelled first, and the EPG list
     * is cleared with its loading flag raised. needToLoadLessData starts a separate availability
     * request. With isDetailFocus, the choice waits for a 300 ms debounce. A channel that is not
     * ready to watch then loads its EPG at once. A ready channel or any programme event stores a
     * PendingEpgLoadRequest and asks the player to open first.
     */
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
        updateSelectedChannel(channelId)

        epgJob?.cancel()
        availabilityJob?.cancel()
        channelJob?.cancel()

        // The key of the content being selected is the passed content's id, or else the channel
        // id. Moving to another key clears iptvSupported.
        val epgJobId = currentContent?.id ?: channelId
        if (this.currentContent?.id != epgJobId) {
            iptvSupported = false
        }

        pendingEpgLoadRequest = null
        setEpgLoading(true)

        if (isStartup) {
            // A startup selection switches loadEpg into its startup mode.
            hasPendingAutoplay = true
        }

        val availabilityIdentity = currentContent ?: ContentIdentity(channelId, ContentType.CHANNELS)
        if (needToLoadLessData) {
            setWatchAvailabilityContent(availabilityIdentity)
        }

        if (isDetailFocus) {
            autoplayJob?.cancel()
            val playbackIdentity = currentContent ?: ContentIdentity(channelId, ContentType.CHANNELS)
            // this.currentContent is the property here. The parameter with the same name hides it
            // inside this method.
            this.currentContent = playbackIdentity

            autoplayJob = viewModelScope.launch(CoroutineName("Tv.autoplay.select")) {
                // A newer selection cancels autoplayJob during this 300 ms wait, so only the last
                // one goes on to the availability check.
                delay(300)
                val result = checkContentAvailability(availabilityIdentity)
                // If the player already reports this identity, this coroutine does nothing more.
                if (getCurrentIdentity() == playbackIdentity) return@launch
                // Example: a channel whose availability resolves to PinRequired, or whose check
                // times out with null, sets iptvSupported and loads its EPG now. A ReadyToWatch
                // channel, or any programme event, first sends the player navigation, and its EPG
                // load waits in pendingEpgLoadRequest.
                if (!playbackIdentity.isProgramEvents && result !is WatchAvailabilityState.ReadyToWatch) {
                    iptvSupported = true
                    loadChannelEpg(channelId, initialEpgId, isStartup)
                } else {
                    pendingEpgLoadRequest = PendingEpgLoadRequest(channelId, initialEpgId, isStartup, playbackIdentity)
                    // lockInput is true unless fullscreen was asked for. enterFullScreen is always
                    // false here, and compactInfoOnly is passed as fromEpgDescription.
                    emitPlayerNavigation(playbackIdentity, !needOpenInFullScreen, false, compactInfoOnly)
                }
            }
            return
        }
        loadChannelEpg(channelId, initialEpgId, isStartup)
    }

    /**
     * Selects a channel from the player and waits for its availability params. It returns false
     * when the params mark the channel as erotic, so the caller can show an age gate. A failed
     * request gives null and counts as not erotic.
     */
    suspend fun selectChannelFromPlayer(channelId: String): Boolean {
        val contentIdentity = ContentIdentity(channelId, ContentType.CHANNELS)
        channelFocusJob?.cancel()
        updateSelectedChannel(channelId)
        setFocusSection(TvFocusSection.CHANNELS)
        val needShowAgeGate = updateWatchAvailabilityContent(contentIdentity)?.isErotic ?: false
        // needToLoadLessData is false because availability was just requested above.
        selectChannel(channelId, null, false, false, needToLoadLessData = false)
        return !needShowAgeGate
    }

    private val channelEvents = MutableSharedFlow<TvScreenEvents>()

    private val channelState get() = screenState

    /**
     * Schedules itself again for the channel in lastChannelId. Without a CURRENT programme it
     * checks again every 5 s. Otherwise it waits until 2 s after that programme ends, and at least
     * 1 s, then calls itself with isJob true, which reschedules even when the programme id has not
     * changed. Example: an end at 12:00:00 with NTP time 11:59:00 gives 62,000 ms, and an end
     * already 10 s in the past gives 1,000 ms.
     */
    fun scheduleEpgRetag(channelId: String, isJob: Boolean = false) {
        // A timer for a channel that is no longer tracked stops here. cancelUpdate sets
        // lastChannelId to null for this purpose.
        if (lastChannelId != channelId) return

        val currentEvent =
            channelState.value.selectedChannelEpg.firstOrNull { it.data.type == EventType.CURRENT }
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
        val delayMs = (finishAt - now + 2000).coerceAtLeast(1000)

        // A call for the same programme without isJob keeps the timer that is already scheduled.
        if (isJob || currentEpgId != currentEvent.data.programId) {
            currentEpgId = currentEvent.data.programId
            epgRetagJob?.cancel()
            epgRetagJob = viewModelScope.launchNamed(appDispatchers, "Tv.epgRetagImmediate") {
                delay(delayMs)
                scheduleEpgRetag(channelId, true)
            }
        }
    }

    /**
     * Reads by.a1.androidTv.R.string.W2 from the app resources. formatEpgDateLabel uses it as the
     * label for a start on the current day.
     */
    fun getChannelsLabel(): String {
        return appContext.resources.getString(by.a1.androidTv.R.string.W2)
    }

    /**
     * Follows the authorization state from UserUseCase. isAuthorized returns it.
     */
    private val debugMode: Boolean get() = userUseCase.isAuthorized()

    /**
     * channelListMode feeds the fullscreen checks in switchChannelInternal,
     * handleAdultChannelSwitchFromFullscreen and recoverLiveFromStaleEpg.
     */
    fun setPlayerMode(playerMode: PlayerMode) {
        channelListMode.value = playerMode
    }

    /**
     * Handles a switch to an erotic channel while the player is fullscreen. It collapses the
     * player to mini, moves focus to the channel list and selects the channel there. It returns
     * false in two cases: outside fullscreen nothing is done, and when the resolved params are not
     * erotic only the availability request has been made.
     */
    suspend fun handleAdultChannelSwitchFromFullscreen(
        channelId: String,
        groupSlug: String?,
    ): Boolean {
        if (channelListMode.value != PlayerMode.Fullscreen) return false

        val params = updateWatchAvailabilityContent(ContentIdentity(channelId, ContentType.CHANNELS))
        if (params?.isErotic != true) return false

        channelFocusJob?.cancel()
        sendEvent(TvScreenEvents.CollapsePlayerToMini)
        setFocusSection(TvFocusSection.CHANNELS)

        // With a group slug, the group is reloaded with this channel as its initial channel and
        // needAutoplay set, which becomes a detail focus in selectChannel. Without a slug, the
        // channel is selected in the current list and its EPG loads directly, with no autoplay
        // check.
        if (groupSlug != null) {
            // A call with only a group id resolves to the private selectGroup, which only moves
            // the selected flag. selectSection then reloads the group's channels.
            selectGroup(groupSlug)
            selectSection(
                groupId = groupSlug,
                channelId = channelId,
                programId = null,
                shouldTryToPlayChannel = true,
                isLoadingChannelBlock = false,
                isLoadingMoreChannels = false,
            )
        } else {
            updateSelectedChannel(channelId)
            startContent(
                channelId = channelId,
                programId = null,
                shouldTryToPlayChannel = false,
                isLoadingChannelBlock = false,
                refreshAvailability = false,
            )
        }
        return true
    }

    /**
     * Only sets selectedChannelIsLoadingMore. The EPG paging code raises it before a page load,
     * and the finally block of loadMoreEpgInternal lowers it.
     */
    fun setBlockedState(hasPlaceholderTail: Boolean) = screenStateFlow.update {
        it.copy(selectedChannelIsLoadingMore = hasPlaceholderTail)
    }

    /**
     * Carries out the access-button result from the attention box. Close hides the box.
     * Authentication, subscription, PIN and PIN-setup results become screen events. A successful
     * age check goes to ContentAccessResolver and hides the box.
     */
    fun handleAccessEvent(
        contentId: String,
        event: EventAccessButtonAvailabilityState,
    ) = when (event) {
        EventAccessButtonAvailabilityState.Close -> {
            dismissAttentionBox()
        }

        EventAccessButtonAvailabilityState.ShowAuthenticate -> {
            // Saves the focused section as pendingFocusRestore before the authentication screen
            // opens.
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

    /**
     * A newer call cancels the running request before it starts its own.
     */
    fun setWatchAvailabilityContent(content: ContentIdentity) {
        availabilityJob?.cancel()
        availabilityJob = viewModelScope.launchNamed(appDispatchers, "Tv.availability") {
            updateWatchAvailabilityContent(content)
        }
    }

    fun isAuthorized() = debugMode

    fun showAttentionBox(data: AttentionBoxData) = attentionBoxManager.show(data)

    @JvmName("observeNewWatchAvailabilityStateOf")
    fun getObserveNewWatchAvailabilityState() = this.newWatchAvailabilityState

    /**
     * Each event is emitted from its own coroutine. channelEvents has no replay and no buffer, so
     * emit waits until every subscriber has taken the event, and the event is lost when nobody
     * collects.
     */
    fun sendEvent(events: TvScreenEvents) {
        viewModelScope.launch(CoroutineName("Tv.sendEvent")) {
            this@TvScreenViewModel.getEventFlow().emit(events)
        }
    }

    /**
     * Compares with the state's availableChannel, not with lastChannelId. The EPG loaders use it
     * to drop results for a channel that is no longer shown.
     */
    fun isCurrentChannel(channelIdToCheck: String): Boolean {
        val selectedChannel = screenStateFlow.value.availableChannel
        return selectedChannel?.data?.channelId == channelIdToCheck
    }

    fun switchChannel(content: ContentIdentity) {
        viewModelScope.launchNamed(appDispatchers) {
            switchChannelInternal(content)
        }
    }

    /**
     * Switches to a channel requested through the global channel actions. If the channel is in the
     * group on screen, the screen is channel-only, or the all-channels group is selected, the
     * channel starts in place with a detail focus. Otherwise the all-channels group is selected
     * and reloaded with this channel. Without a selected group, the switch is dropped.
     */
    suspend fun switchChannelInternal(content: ContentIdentity?) {
        val channelId = content?.id ?: return
        val currentPlayerMode = channelListMode.value
        val groups = screenStateFlow.value.groups
        val currentGroup = groups.firstOrNull { it.isSelected }?.data ?: return
        val allChannelsGroup = findAllChannelsGroupId(groups)
        val channelInCurrentGroup = screenStateFlow.value
            .selectedGroupChannels
            .any { it.data.channelId == channelId }

        // In fullscreen, both paths ask for fullscreen opening, because isLoadingMoreChannels and
        // autoplayIfMuted both lead to needOpenInFullScreen.
        val shouldStartContent = currentPlayerMode == PlayerMode.Fullscreen

        if (channelInCurrentGroup || isChannelOnly() || currentGroup.groupId == allChannelsGroup) {
            // An erotic channel in fullscreen goes through the mini-player path instead, and that
            // ends the switch.
            if (handleAdultChannelSwitchFromFullscreen(channelId, null)) return
            setFocusSection(TvFocusSection.CHANNELS)
            updateSelectedChannel(channelId)
            startContent(
                channelId = channelId,
                programId = null,
                shouldTryToPlayChannel = false,
                isLoadingChannelBlock = true,
                isLoadingMoreChannels = shouldStartContent,
                autoplayIfMuted = shouldStartContent,
            )
        } else {
            if (handleAdultChannelSwitchFromFullscreen(channelId, allChannelsGroup)) return
            selectGroup(allChannelsGroup)
            setFocusSection(TvFocusSection.CHANNELS)
            selectSection(
                groupId = allChannelsGroup,
                channelId = channelId,
                programId = null,
                shouldTryToPlayChannel = true,
                isLoadingChannelBlock = true,
                isLoadingMoreChannels = shouldStartContent,
                autoplayIfMuted = shouldStartContent,
            )
        }
    }

    /**
     * Shows a notification of type NOTIFICATION for 2.5 s through the global manager.
     */
    fun showNotification(message: String) {
        globalNotificationManager.displayNotification(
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
    ) = viewModelScope.launchNamed(appDispatchers, "Tv.epg") {
        checkContent(channelId)
    }

    // True when the list is empty or the date lies outside [earliest start, latest end).
    fun isDateInEpgRange(epgList: List<TvEpgUi>, date: Date): Boolean {
        // Example: programmes 10:00–11:00 and 11:00–12:00 give the span from 10:00 up to 12:00,
        // and 12:00 itself counts as outside.
        val minDate = epgList.map { it.data.startAt }.minOrNull() ?: return true
        val maxDate = epgList.map { it.data.finishAt }.maxOrNull() ?: return true
        val isDateBeforeMinDate = date.before(minDate)
        val isDateAfterOrEqualMaxDate = !date.before(maxDate)
        return isDateBeforeMinDate || isDateAfterOrEqualMaxDate
    }

    /**
     * Falls back to index 0 when neither all-channels slug is present, so a non-empty list always
     * gives a valid index.
     */
    fun indexOfAllChannelsGroup(groupDataList: List<TvGroupData>): Int {
        val index = groupDataList.indexOfFirst { group ->
            group.slug == "all_channels_tv_x" || group.slug == "tv-kanaly"
        }
        return if (index == -1) 0 else index
    }

    /**
     * Tries the slugs in this order and returns the first group id it finds. With no match, or a
     * null id, the result is an empty string.
     */
    fun findAllChannelsGroupId(groups: List<TvGroupUi>): String {
        return listOf("all_channels_tv_x", "tv-kanaly").firstNotNullOfOrNull { slug ->
            groups.firstOrNull { it.data.slug == slug }?.data?.groupId
        }.orEmpty()
    }

    /**
     * Ожидает изменения состояния доступности конкретного контента.
     * Возвращает состояние доступности контента; по истечении 3 секунд бросает исключение таймаута.
     * @param identity Идентификатор контента
     */
    suspend fun awaitAvailabilityFor(identity: ContentIdentity): WatchAvailabilityState {
        // Ждем, пока контент не станет доступным
        return withTimeout(3000) {
            // availabilitySnapshot is a StateFlow, so the current snapshot is checked first and
            // then each later one. Values that change faster than this collector runs can be
            // skipped.
            availabilitySnapshot.filterNotNull()
                .first { snapshot ->
                    val itemMatches = snapshot.identity == identity
                    if (!itemMatches) {
                        false
                    } else {
                        when (snapshot.state) {
                            // Only a ready state ends the wait, so the result is always ready to
                            // watch.
                            is WatchAvailabilityState.ReadyToWatch -> true

                            // Продолжаем ждать - возможно, доступность изменится
                            else -> false
                        }
                    }
                }.state
        }
    }

    /**
     * Загружает EPG для конкретного канала.
     */
    fun loadChannelEpg(channelId: String, initialEpgId: String? = null, isStartup: Boolean = false) {
        // Отменяем все операции обновления
        cancelUpdate()
        // Clears needReloadCache before the new EPG load.
        hideOverlay()
        // Set after cancelUpdate nulled it, so scheduleEpgRetag and the epgLoadActive check in
        // openContent refer to this channel.
        lastChannelId = channelId

        channelEpgJob?.cancel()
        resetEpgState()
        // The load shows the mini-player message, fetches 8 h either side of NTP time, and fills
        // the list up to CHANNEL_EPG_NEXT_DAYS events unless a programme jump is pending. It then
        // picks the selected item and publishes the list. The result is dropped when the channel
        // has left the selected group's list.
        channelEpgJob = launchEpgLoad(channelId) {
            getScreenState().update { it.copy(selectedChannelEpg = persistentListOf(), needShowMessageMiniPlayer = true) }
            // A channel-only start, marked by channelLoaded, moves focus to the channel list on
            // its first EPG load only.
            if (isChannelLoaded()) {
                setFocusSection(TvFocusSection.CHANNELS)
                setChannelLoaded(false)
            }
            val startDate = getStartDate()
            val fromDate = Date(startDate.time - TimeUnit.HOURS.toMillis(8))
            val toDate = Date(startDate.time + TimeUnit.HOURS.toMillis(8))

            // A channel already in channelItems is used directly. Otherwise the manager is asked,
            // within CHANNEL_EPG_FETCH_TIMEOUT_MS.
            val shortChannelItem = channelItems.find { it.id == channelId }
                ?: withTimeout(CHANNEL_EPG_FETCH_TIMEOUT_MS) {
                    fetchChannelForEpg(channelId)
                }
            if (shortChannelItem == null) {
                getScreenState().update { it.copy(needShowMessageMiniPlayer = false, isLoadingEpg = false) }
                return@launchEpgLoad
            }

            var programs = loadProgramWindow(shortChannelItem, fromDate, toDate, startDate)
            // When a programme jump is pending (sectionChanged), the short window stays as it is
            // and upward paging starts further down instead.
            if (!isSectionChanged()) {
                programs = ensureMinimumProgramEvents(shortChannelItem, startDate, programs, CHANNEL_EPG_NEXT_DAYS)
            }

            // Falls back to index 0 when no programme is CURRENT.
            val currentIndex = programs.indexOfFirst { it.type == EventType.CURRENT }.takeIf { it >= 0 } ?: 0
            // An explicit initialEpgId wins over the saved selection. Either one is looked up by
            // programme id and ignored when it is not in the list.
            val selectedGroupId = (initialEpgId ?: getSelectedGroupId())?.let { groupId ->
                programs.indexOfFirst { it.id == groupId }.takeIf { it >= 0 }
            }
            // Example: with no requested id and no startup, the CURRENT programme (or the first
            // one) is selected. A startup without a requested id selects nothing.
            val selectedIndex = selectedGroupId ?: if (!isStartup) currentIndex else null

            val epgList = programs.mapIndexed { index, program ->
                TvEpgUi(
                    data = TvEpgData(
                        programId = program.id,
                        channelId = channelId,
                        type = program.type,
                        startAt = program.startAt,
                        finishAt = program.endAt,
                        name = program.name,
                        title = formatEpgDateLabel(program.startAt, program.endAt),
                    ),
                    isSelected = index == selectedIndex,
                )
            }

            // The group can change during the fetch. If the channel is missing from the list on
            // screen, the EPG state is left untouched.
            if (!isChannelAvailable(channelId)) {
                return@launchEpgLoad
            }
            getScreenState().update {
                it.copy(
                    selectedChannelEpg = epgList.toImmutableList(),
                    needShowMessageMiniPlayer = false,
                    isLoadingEpg = false,
                    isEpgEmpty = epgList.isEmpty(),
                )
            }

            // A programme jump resets focusedIndex and pages upward. The normal path starts the
            // retag timer, only when the list is not empty, and marks the current group as
            // selected again through the private selectGroup.
            if (isSectionChanged()) {
                focusedIndex = 0
                setBlockedState(true)
                loadEpg(channelId, EpgLoadDirection.UP)
            } else {
                if (epgList.isNotEmpty()) {
                    updateChannelState(channelId)
                }
                val currentGroup = getScreenState().value.groups.find { it.isSelected }
                selectGroup(currentGroup?.data?.groupId ?: "")
            }
        }
    }

    /**
     * Переключает экран на канал и программу из [identity].
     */
    fun switchToProgram(identity: ContentIdentity) {
        // Only programme events are handled. The channel comes from the programme details, and a
        // null channel id stops the switch.
        if (!identity.isProgramEvents) return

        viewModelScope.launchNamed(appDispatchers) {
            val details = getProgramDetailsState().invoke(identity.id)
                .first()
            val channelId = details.programEvent.info.channelId ?: return@launchNamed
            val channelsIds = findAllChannelsGroupId(getScreenState().value.groups)
            val currentGroupId = getScreenState().value.groups.find { it.isSelected }?.data?.groupId
            // The programme id is saved as the selection and sectionChanged is raised, so the next
            // loadChannelEpg selects this programme and pages upward.
            setSelectedGroupId(identity.id)
            setSectionChanged(true)
            setProgramLoaded(true)
            // On a channel-only screen, or when the all-channels group is already selected, the
            // channel starts in place with the programme as its current content, which makes
            // selectChannel send player navigation first. Otherwise the all-channels group is
            // reloaded with this channel and programme as the initial choices, and the EPG loads
            // directly.
            if (isChannelOnly()) {
                updateSelectedChannel(channelId)
                setFocusSection(TvFocusSection.EPG)
                startContent(channelId, identity.id, true, true, false, identity)
            } else {
                if (currentGroupId == channelsIds) {
                    updateSelectedChannel(channelId)
                    setFocusSection(TvFocusSection.EPG)
                    startContent(channelId, identity.id, true, true, false, identity)
                } else {
                    selectGroup(channelsIds)
                    setFocusSection(TvFocusSection.EPG)
                    selectSection(channelsIds, channelId, identity.id, false, true, false)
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
        // Example with 250 items and direction DOWN: the last 200, indices 50–249, are kept. If
        // the focused programme is at index 10, indices 0–199 are kept instead, because 10 − 100
        // is clamped to 0.
        if (list.size <= MAX_EPG_ITEMS) {
            return list
        }

        // Determine which slice to keep based on scroll direction
        val trimmed = when (direction) {
            EpgLoadDirection.UP -> list.take(MAX_EPG_ITEMS)
            EpgLoadDirection.DOWN -> list.takeLast(MAX_EPG_ITEMS)
            else -> list.take(MAX_EPG_ITEMS)
        }

        // If focused item is in the range — keep it
        if (focusedProgramId != null) {
            if (trimmed.any { it.data.programId == focusedProgramId }) {
                return trimmed
            }
            // Center around focused item
            val focusedIndex = list.indexOfFirst { it.data.programId == focusedProgramId }
            if (focusedIndex >= 0) {
                val half = MAX_EPG_ITEMS / 2
                val start = (focusedIndex - half).coerceAtLeast(0)
                val end = (start + MAX_EPG_ITEMS).coerceAtMost(list.size)
                return list.subList(start, end)
            }
        }

        return trimmed
    }

    /**
     * The latest short channel list, replaced by the init observer. The EPG loaders look channels
     * up here by id and stop when one is missing.
     */
    private var channelItems: List<ShortChannelItem> = emptyList()

    /**
     * Job of updateVisibleChannelsDescriptions. A new list of visible ids cancels it.
     */
    var channelLoadJob: Job? = null

    /**
     * Pages the EPG of channelId. In startup mode (hasPendingAutoplay) the load runs in programJob
     * and leaves channelEpgJob alone. Otherwise it replaces channelEpgJob, which also cancels a
     * full EPG load from loadChannelEpg that is still running in that slot.
     */
    fun loadEpg(channelId: String, direction: EpgLoadDirection, attempt: Int = 1) {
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

    /**
     * Moves the selected flag to channelId among the channels on screen. An id that is not in the
     * list leaves no channel selected.
     */
    private fun updateSelectedChannel(channelId: String) {
        screenStateFlow.update { state ->
            state.copy(
                selectedGroupChannels = state.selectedGroupChannels
                    .map { ui -> ui.copy(isSelected = ui.data.channelId == channelId) }
                    .toImmutableList(),
            )
        }
    }

    /**
     * An id that matches no programme leaves no programme selected.
     */
    fun selectProgram(programId: String) {
        screenStateFlow.update { state ->
            state.copy(
                selectedChannelEpg = state.selectedChannelEpg
                    .map { ui -> ui.copy(isSelected = ui.data.programId == programId) }
                    .toImmutableList(),
            )
        }
    }

    /**
     * Loads one more slice of EPG above or below the list on screen and merges it through
     * applyEpgEvents. With an empty list it loads 8 h either side of NTP time and normalizes the
     * result. Otherwise slices are 3 h long. In normal mode, attempt n takes the n-th slice beyond
     * the edge. In startup mode, attempt n takes one window of n × 3 h from the edge. Example,
     * DOWN with the last end at 20:00 and attempt 2: normal mode asks for 23:00–02:00, startup
     * mode for 20:00–02:00.
     */
    private suspend fun loadMoreEpgInternal(
        channelId: String,
        direction: EpgLoadDirection,
        attempt: Int,
    ) {
        try {
            // Give up after a few attempts and mark the edge as reached
            if (attempt > 4) {
                // selectedChannelEpgLimit records the direction that has no more data, so
                // updateEpgForChannel stops asking that way.
                screenStateFlow.update { it.copy(selectedChannelEpgLimit = direction) }
                return
            }
            // A channel missing from channelItems ends here, and the finally block still lowers
            // the loading flag.
            val item = channelItems.find { it.id == channelId } ?: return
            val currentEpg = screenStateFlow.value.selectedChannelEpg

            if (currentEpg.isEmpty()) {
                val serverTime = getCurrentNtpTime()
                val start = Date(serverTime.time - TimeUnit.HOURS.toMillis(8))
                val finish = Date(serverTime.time + TimeUnit.HOURS.toMillis(8))
                // collectLatest applies every emission of the repository flow, not only the first
                // one.
                eventsRepository.getEventsByTime(item, start, finish).collectLatest { events ->
                    applyEpgEvents(
                        channelId = channelId,
                        direction = EpgLoadDirection.DOWN,
                        events = events.items,
                        normalize = true,
                    )
                }
            } else {
                val minDate = currentEpg.minOfOrNull { it.data.startAt } ?: return
                val maxDate = currentEpg.maxOfOrNull { it.data.finishAt } ?: return
                val diff = TimeUnit.HOURS.toMillis(3)
                val (start, finish) = if (hasPendingAutoplay) {
                    val extended = diff * attempt
                    if (direction == EpgLoadDirection.UP) {
                        Date(minDate.time - extended) to minDate
                    } else {
                        maxDate to Date(maxDate.time + extended)
                    }
                } else {
                    if (direction == EpgLoadDirection.UP) {
                        val start = minDate.time - (attempt - 1) * diff
                        Date(start - diff) to Date(start)
                    } else {
                        val finish = maxDate.time + (attempt - 1) * diff
                        Date(finish) to Date(finish + diff)
                    }
                }
                // An empty slice retries with attempt + 1, which moves to the next slice or widens
                // the window. This stops once attempt passes 4.
                eventsRepository.getEventsByTime(item, start, finish).collectLatest { events ->
                    if (events.items.isEmpty()) {
                        // The recursive call runs inside collectLatest, so a new emission for the
                        // outer window cancels the deeper attempt.
                        loadMoreEpgInternal(
                            channelId = channelId,
                            direction = direction,
                            attempt = attempt + 1,
                        )
                    } else {
                        applyEpgEvents(
                            channelId = channelId,
                            direction = direction,
                            events = events.items,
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

    /**
     * Only flips the selected flag of the groups. Calls that pass just a group id resolve here
     * rather than to the public overload, because Kotlin prefers the candidate that needs no
     * default arguments.
     */
    private fun selectGroup(groupId: String) {
        screenStateFlow.update { state ->
            state.copy(
                groups = state.groups
                    .map { ui -> ui.copy(isSelected = ui.data.groupId == groupId) }
                    .toImmutableList(),
            )
        }
    }

    /**
     * Turns fetched events into EPG rows and merges them into the list of the current channel.
     * Results for any other channel are dropped. For UP the new rows go before the existing ones,
     * for DOWN after them. Example: on [B, C], UP events [A, B'] give [A, B', C], and DOWN events
     * [C', D] give [B, C, D].
     */
    private fun applyEpgEvents(
        channelId: String,
        direction: EpgLoadDirection,
        events: List<ProgramEventItem>,
        normalize: Boolean,
    ) {
        if (!isCurrentChannel(channelId)) return
        val eventItems = events.map { event ->
            val dateLabel = formatEpgDateLabel(event.startAt, event.endAt)
            TvEpgUi(
                data = TvEpgData(
                    programId = event.id,
                    channelId = channelId,
                    type = event.type,
                    startAt = event.startAt,
                    finishAt = event.endAt,
                    name = event.name,
                    title = dateLabel,
                ),
                isSelected = false,
            )
        }
        // The whole merge runs inside update, so it is computed again if the state changed at the
        // same time.
        screenStateFlow.update { state ->
            val currentEpg = state.selectedChannelEpg
            // Merge by program id; entries that come first win
            val merged = when (direction) {
                EpgLoadDirection.UP -> {
                    LinkedHashMap<String?, TvEpgUi>(eventItems.size + currentEpg.size)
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
                    LinkedHashMap<String?, TvEpgUi>(currentEpg.size + eventItems.size)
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
            // Normalizing sorts by start time and trims overlaps. Only the first load into an
            // empty list asks for it.
            val prepared = if (normalize) normalizeEpg(merged) else merged
            // The selection is read from the list before the merge and applied again, because the
            // new rows arrive unselected.
            val selectedId = currentEpg.firstOrNull { it.isSelected }?.data?.programId
            val limited = limitEpgWindow(prepared, direction, selectedId)
            // With no earlier selection, the rows keep their own flags, and those are false for
            // every new row.
            val items =
                if (selectedId == null) limited
                else limited.map { ui -> ui.copy(isSelected = ui.data.programId == selectedId) }
            state.copy(
                selectedChannelEpg = items.toImmutableList(),
                selectedChannelEpgLimit = if (limited.size < prepared.size) EpgLoadDirection.NONE else state.selectedChannelEpgLimit,
            )
        }
    }

    /**
     * The single source of UI state. Every write goes through MutableStateFlow.update, which runs
     * its lambda again after a concurrent change, so the lambdas only build a copy.
     */
    val screenState = MutableStateFlow(TvChannelScreenState())

    /**
     * The last visible channel ids passed to setVisibleChannelIds, used only to skip a list
     * identical to the previous one.
     */
    private val epgEventsFlow = MutableStateFlow<List<String>>(emptyList())

    /**
     * The latest known availability for one identity. updateWatchAvailabilityContent writes
     * Loading and, on failure, Error. The init observer writes the observed states, and
     * recoverLiveFromStaleEpg writes Unavailable. The waiting code filters it by identity.
     */
    private val availabilitySnapshot = MutableStateFlow<AvailabilitySnapshot?>(null)

    /**
     * Raised by resolveStartupParams when a deep-linked programme is not found. The next lockInput
     * navigation clears it and is marked as suppressed.
     */
    private var epgLoading = false

    /**
     * The identity the player reported through onContentIdentityChanged. getCurrentIdentity
     * returns it, and a successful availability request for the same identity clears it.
     */
    private var currentContentIdentity: ContentIdentity? = null

    /**
     * Writes needReloadCache. hideOverlay calls it with false.
     */
    fun setLoading(isLoading: Boolean) {
        screenState.update { it.copy(
            needReloadCache = isLoading
        ) }
    }

    /**
     * Stops the retag timer and forgets the channel and programme it followed, so the next
     * updateChannelState starts from nothing.
     */
    fun cancelUpdate() {
        epgRetagJob?.cancel()
        epgRetagJob = null
        lastChannelId = null
        currentEpgId = null
    }

    fun setFocusSection(to: TvFocusSection) {
        screenState.update { it.copy(focusedSection = to) }
    }

    /**
     * Receives the channel card ids now on screen, and an identical list does nothing. A new list
     * cancels the running description and card-mutation jobs. A non-empty list then refreshes the
     * descriptions of those cards in the selected group.
     */
    fun setVisibleChannelIds(ids: List<String>) {
        if (ids == epgEventsFlow.value) return
        epgEventsFlow.value = ids
        channelLoadJob?.cancel()
        channelJob?.cancel()
        if (ids.isEmpty()) return
        // Scopes the update to the selected group id, or to an empty id when no group is selected.
        // updateVisibleChannelsDescriptions drops the update if another group is shown by then.
        val groupId = screenState.value.groups.firstOrNull { it.isSelected }?.data?.groupId.orEmpty()
        updateVisibleChannelsDescriptions(ids, groupId)
    }

    fun hideOverlay() {
        setLoading(false)
    }

    /**
     * Emits a PlayerNavigationEvent with the given flags plus a suppress flag. suppress is true
     * only for the first lockInput event after a deep-linked programme was not found, and that
     * event clears epgLoading. With no collector, the event is lost.
     */
    private suspend fun emitPlayerNavigation(
        identity: ContentIdentity,
        lockInput: Boolean,
        enterFullScreen: Boolean,
        fromEpgDescription: Boolean
    ) {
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

    /**
     * Sets the description of each visible channel card to the name of its CURRENT programme,
     * taken from cached channel events retagged against device time (Date(), not NTP). Channels
     * with no cached events go to loadCardsForChannels for card mutations instead. Cards without a
     * channel id, or channels missing from channelItems, are skipped.
     */
    private fun updateVisibleChannelsDescriptions(
        visibleChannelIds: List<String>,
        groupId: String
    ) {
        if (visibleChannelIds.isEmpty()) return
        channelLoadJob?.cancel()

        channelLoadJob = viewModelScope.launchNamed(appDispatchers, "Tv.channelsUpdate") {
            try {
                val now = Date()
                // A group switch between the request and this point drops the update.
                if (screenState.value.availableGroup?.data?.groupId != groupId) return@launchNamed

                val visibleChannels = screenState.value.selectedGroupChannels.filter {
                    // Matched by cardInfoId, because the UI reports the visible cards by those
                    // ids.
                    it.data.cardInfoId in visibleChannelIds
                }

                val eventsByChannel = mutableListOf<Pair<String, List<ProgramEventItem>>>()
                val channels = mutableListOf<TvChannelUi>()

                visibleChannels.forEach { channel ->
                    val channelId = channel.data.channelId ?: return@forEach
                    val item = channelItems.firstOrNull { it.id == channelId } ?: return@forEach
                    // The channels are queried one after another, so descriptions appear only
                    // after every visible channel was asked.
                    val events = eventsRepository.getEventsByChannel(item)
                    if (events.isNotEmpty()) {
                        eventsByChannel += channelId to events
                    } else {
                        channels += channel
                    }
                }

                if (eventsByChannel.isNotEmpty()) {
                    val updatedDescriptions = eventsByChannel.mapNotNull { (channelId, events) ->
                        val current = events.retagProgramEvents(now).find { it.info.type == EventType.CURRENT }
                        // An empty programme name counts as no description, so the card keeps its
                        // own.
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
                                    card.copy(data = card.data.copy(description = description))
                                } else {
                                    card
                                }
                            }.toImmutableList()
                        )
                    }
                }

                if (channels.isNotEmpty()) {
                    loadCardsForChannels(channels, groupId)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so a cancelled job stops instead of being handled as a
                // failure.
                throw e
            } catch (e: Exception) {
                // Failing to refresh descriptions leaves the channel cards as they are.
            }
        }
    }

    /**
     * Clears the pendingFocusRestore set by setChannelSection.
     */
    fun resetOverlays() {
        screenState.update { it.copy(pendingFocusRestore = null) }
    }

    /**
     * Resolves the watch availability params of identity and passes them to the init observer
     * through channelSelectedEvents. It first records identity as currentContent and publishes a
     * Loading snapshot. On failure it publishes an Error snapshot and returns null. A 404 for a
     * programme event while a channel is on screen instead starts recoverLiveFromStaleEpg. Null
     * params, as for other content types, emit nothing and leave the Loading snapshot in place.
     */
    private suspend fun updateWatchAvailabilityContent(identity: ContentIdentity): WatchAvailabilityParams? {
        currentContent = identity
        availabilitySnapshot.value = AvailabilitySnapshot(identity, WatchAvailabilityState.Loading)
        return try {
            fetchWatchAvailabilityParams(identity)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A missing programme event is treated as stale EPG data for the current channel.
            if (e is ApiError && e.status == HttpURLConnection.HTTP_NOT_FOUND && identity.isProgramEvents) {
                val channelId = screenState.value.availableChannel?.data?.channelId
                if (channelId != null) {
                    reportContentError(
                        identity = identity,
                        throwable = e,
                        retrying = true,
                        recoveryName = "stale_epg"
                    )
                    recoverLiveFromStaleEpg(channelId, identity)
                    return null
                }
            }
            reportContentError(identity = identity, throwable = e)
            CrashReporter.reportLazy(this, e) {
                "watch availability of ${identity.type} ${identity.id} failed"
            }
            availabilitySnapshot.value = AvailabilitySnapshot(
                identity,
                WatchAvailabilityState.Error(e)
            )
            null
        }.also { params ->
            if (params != null) {
                // A successful request for the identity the player reported last clears that
                // record.
                if (currentContentIdentity == identity) currentContentIdentity = null
                // firstLaunch follows the erotic flag of the latest params and decides in
                // openContent whether PIN states show a dialog.
                firstLaunch = params.isErotic
                channelSelectedEvents.emit(AvailabilityRequest(identity, params))
            }
        }
    }

    /**
     * Besides setting isLoadingEpg, it always clears the EPG list, its edge limit and the paging
     * flag, so a call with false also empties the list.
     */
    private fun setEpgLoading(loading: Boolean) {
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
            // Example: 10:00–11:30 followed by 11:00–12:00 becomes 10:00–11:00. The last item
            // keeps its own end.
            val finishAt = if (next != null && item.data.finishAt.after(next.data.startAt)) {
                next.data.startAt
            } else {
                item.data.finishAt
            }
            item.copy(data = item.data.copy(finishAt = finishAt))
        }
    }

    private var channelsTimeoutJob: Job? = null

    private var channelTimeoutJob: Job? = null

    private var networkAvailabilityJob: Job? = null

    /**
     * The confirmation runs in its own coroutine, and the caller hides the attention box without
     * waiting for it.
     */
    private fun confirmAge() {
        viewModelScope.launchNamed(appDispatchers) {
            contentAccessResolver.confirmAge()
        }
    }

    /**
     * True when the screen started with a screenTag but no screenName. It does not change while
     * the view model lives.
     */
    fun isChannelOnly(): Boolean = hasInitialChannelOnly

    /**
     * Moving focus to another channel clears its EPG at once and cancels the EPG load and the
     * retag timer. After a 250 ms debounce the channel starts with a detail focus, so scrolling
     * through channels only starts the last one. Refocusing the current channel keeps its EPG and
     * only restarts the debounce.
     */
    fun onChannelFocused(item: TvChannelUi) {
        val channelId = item.data.channelId.orEmpty()
        val isSameChannel = isCurrentChannel(channelId)
        updateSelectedChannel(channelId)
        if (!isSameChannel) {
            pendingEpgLoadRequest = null
            channelEpgJob?.cancel()
            cancelUpdate()
            setEpgLoading(true)
        }
        channelFocusJob?.cancel()
        channelFocusJob = viewModelScope.launchNamed(appDispatchers, "Tv.channelFocusDebounce") {
            delay(250)
            // refreshAvailability keeps its default of true, so selectChannel asks for
            // availability and then runs the autoplay check.
            startContent(channelId, null, false, true)
        }
    }

    /**
     * Drops the pending EPG load when it belongs to contentIdentity, and lowers isLoadingEpg if
     * that channel is still on screen. The EPG itself is not loaded.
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
     * Called when the player reports its content. It records the identity and selects the
     * programme for programme events. With a matching PendingEpgLoadRequest, it runs that load.
     * Without any pending request, it loads the EPG of the channel on screen if that channel is
     * the one playing and its EPG is still empty and loading.
     */
    fun onContentIdentityChanged(contentIdentity: ContentIdentity) {
        currentContentIdentity = contentIdentity
        if (contentIdentity.isProgramEvents) {
            selectProgram(contentIdentity.id)
        }
        val pendingRequest = pendingEpgLoadRequest
        if (pendingRequest == null) {
            val channelId = screenStateFlow.value.availableChannel?.data?.channelId
            if (contentIdentity.type == ContentType.CHANNELS &&
                contentIdentity.id == channelId &&
                screenStateFlow.value.isLoadingEpg &&
                screenStateFlow.value.selectedChannelEpg.isEmpty()
            ) {
                loadChannelEpg(channelId.orEmpty())
            }
            return
        }

        // A request for other content, or for a channel no longer on screen, stays pending.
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

    /**
     * Marks the group as selected and reloads its channels with no initial channel, so
     * handleGroupCards falls back to the first card.
     */
    fun onGroupSelected(
        item: TvGroupUi,
    ) {
        val groupId = item.data.groupId.orEmpty()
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
        // Returns the input unchanged, without retagging, when it already holds enough events.
        if (events.size >= requiredCount) return events

        var mergedEvents = events
        var loadUpEnabled = true
        var loadDownEnabled = true
        var loadUpScanDays = 1
        var loadDownScanDays = 1

        // Each round queries one 3 h window upward and then one downward from the current edges. A
        // hit resets that side's counter to 1. A miss moves the next query one window further out.
        // Example: with the earliest start at 06:00, upward misses query 03:00–06:00, then
        // 00:00–03:00, and so on.
        while (mergedEvents.size < requiredCount && (loadUpEnabled || loadDownEnabled)) {
            if (loadUpEnabled) {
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
                    // retagProgramEvents also drops duplicate ids and sorts, so overlapping
                    // windows are not counted twice.
                    mergedEvents = (loadedUp + mergedEvents).retagProgramEvents(currentDate)
                    loadUpScanDays = 1
                } else {
                    loadUpScanDays++
                    if (loadUpScanDays > 5) {
                        loadUpEnabled = false
                    }
                }
                // Breaking after the upward pass saves the downward query once the count is
                // reached.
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
                    mergedEvents = (mergedEvents + loadedDown).retagProgramEvents(currentDate)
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
     * Time from the Ntp helper. The EPG windows, date labels and CURRENT tags are computed against
     * it.
     */
    private fun getCurrentNtpTime(): Date = Date(Ntp.getOrCreate(appContext).getCurrentTime())

    /**
     * Labels a programme by its start. A start within the current NTP day gives the string from
     * getChannelsLabel. Any other start is formatted with the pattern "E, dd MMMM" in the default
     * locale.
     */
    private fun formatEpgDateLabel(currentDate: Date, prisTime: Date): String {
            val currentTime = Ntp.getOrCreate(appContext).getCurrentTime()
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
            // The day bounds and calendar fields all use the default time zone of
            // Calendar.getInstance().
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
     * Runs until cancelled. Each cycle reloads card mutations for the channels on screen while the
     * app is in the foreground with a network connection, then waits one second per channel on
     * screen. Example: 12 channels give a 12 s pause between refreshes.
     */
    private fun startRefreshTimer(groupId: String) {
        networkAvailabilityJob?.cancel()
        channelTimeoutJob?.cancel()

        networkAvailabilityJob = viewModelScope.launchNamed(
            appDispatchers, "Tv.timer"
        ) {
            while (true) {
                // Only refresh channels if the app is in foreground and network is available
                if (ForegroundHelper.isInForeground() && ConnectionManager.isConnectedToNetwork()) {
                    val channels = screenState.value.selectedGroupChannels
                    if (channels.isNotEmpty()) {
                        channelsTimeoutJob?.cancel()
                        loadCardsForChannels(channels, groupId)
                    }
                }
                delay(screenState.value.selectedGroupChannels.size * 1000L)
            }
        }
    }

    /**
     * The player mode last set by setPlayerMode. It starts as Mini.
     */
    private val channelListMode = MutableStateFlow(PlayerMode.Mini)

    /**
     * recoverLiveFromStaleEpg compares this with the channel identity to decide whether the
     * channel is already playing.
     */
    private var playingContentIdentity: ContentIdentity? = null

    private var focusedIndex = 0

    private var currentPlayPosition = false

    /**
     * On return to the screen, the EPG on screen is retagged against NTP time and the retag timer
     * restarts with force. Nothing happens without a channel or an EPG on screen.
     */
    fun onScreenResumed() {
        val channel = screenStateFlow.value.availableChannel ?: return
        val channelData = channel.data ?: return
        val channelId = channelData.channelId ?: return

        val currentEpg = screenStateFlow.value.selectedChannelEpg
        if (currentEpg.isEmpty()) return

        viewModelScope.launchNamed(appDispatchers) {
            updateEpgForChannel(channelId)
            updateChannelState(channelId, true)
        }
    }

    /**
     * Opens [contentIdentity]. If it is already the current content, the EPG of the selected
     * channel is reloaded through [recoverLiveFromStaleEpg], unless no channel is selected or an
     * autoplay or EPG load for it is already running; in those cases only a notification is shown.
     * Otherwise the running autoplay is cancelled, the current program is selected for channels
     * and a new autoplay attempt is started.
     */
    fun openContent(contentIdentity: ContentIdentity) {
        val isSameContent = currentContentIdentity == contentIdentity
        if (isSameContent) {
            val channel = screenStateFlow.value.availableChannel
            val channelId = channel?.data?.channelId

            if (channelId == null) {
                showNotification(appContext.resources.getString(R.string.E0))
                return
            }
            val playbackIdentity = ContentIdentity(channelId, ContentType.CHANNELS)
            val autoplayActive = autoplayJob?.isActive == true
            if (autoplayActive) {
                showNotification(appContext.resources.getString(R.string.E0))
                return
            }

            // A pending load counts only when it belongs to this channel's live identity.
            val hasPendingEpgLoad = pendingEpgLoadRequest?.playbackIdentity == playbackIdentity
            val epgLoadActive = lastChannelId == channelId && channelEpgJob?.isActive == true
            if (hasPendingEpgLoad || epgLoadActive) {
                showNotification(appContext.resources.getString(R.string.E0))
                return
            }

            // Runs in autoplayJob, so a later openContent for other content cancels the recovery.
            autoplayJob = viewModelScope.launch(CoroutineName("Tv.epg.stale.reload")) {
                recoverLiveFromStaleEpg(channelId, contentIdentity)
            }
            return
        }

        autoplayJob?.cancel()
        autoplayJob = null

        // For channels, the CURRENT programme becomes the selected one. With no CURRENT programme,
        // an empty id is passed to selectProgram.
        if (contentIdentity.isChannel) {
            val currentEpg = screenStateFlow.value.selectedChannelEpg.firstOrNull {
                it.data.type == EventType.CURRENT
            }
            val programId = currentEpg?.data?.programId ?: ""
            selectProgram(programId)
        }

        // Only programme events count as fullscreen opens. For other content, a new base id asks
        // for player navigation after the checks, while the same base id refreshes availability
        // without navigating.
        val openInFullscreen = contentIdentity.type == ContentType.PROGRAM_EVENTS
        val isSameBaseId = currentContent?.id == contentIdentity.id
        val changedSelectedContent = !openInFullscreen && !isSameBaseId
        val reloadCurrentAvailability = !openInFullscreen && isSameBaseId
        // Set after isSameBaseId is computed, because that comparison needs the previous value.
        currentContent = contentIdentity

        autoplayJob = viewModelScope.launch(CoroutineName("Tv.autoplay.open")) {
            val existingAvailability = availabilitySnapshot.value
            // Skips a new request when the latest snapshot already belongs to this identity,
            // whatever its state.
            val needsResolve = existingAvailability?.identity != contentIdentity
            if (needsResolve) {
                updateWatchAvailabilityContent(contentIdentity)
            }
            // If the player already reports this identity, the open ends here.
            val isCurrentContentAfterResolve = getCurrentIdentity() == contentIdentity
            if (isCurrentContentAfterResolve) return@launch

            val state = checkContentAvailability(contentIdentity)
            // null means no snapshot other than Loading arrived for this identity within 3 s. A
            // timeout is reported unless an Error snapshot already accounts for it. A channel that
            // is not the tracked one still gets its EPG loaded.
            if (state == null) {
                val snapshot = availabilitySnapshot.value
                val needsErrorReport = snapshot != null &&
                    snapshot.identity == contentIdentity &&
                    snapshot.state !is WatchAvailabilityState.Error
                if (needsErrorReport) {
                    reportContentError(
                        contentIdentity,
                        null,
                        ContentStartFailureClassifier.timeout("availability_timeout")
                    )
                }
                if (contentIdentity.isChannel) {
                    val alreadySelectedChannel = lastChannelId == contentIdentity.id
                    if (!alreadySelectedChannel) {
                        loadChannelEpg(contentIdentity.id)
                    }
                }
                return@launch
            }

            // States that need the user's attention are answered with a dialog or an access action
            val needsDialog = when (state) {
                is WatchAvailabilityState.AdultCheckRequired -> false

                is WatchAvailabilityState.PinRequired,
                is WatchAvailabilityState.PinSetupRequired -> firstLaunch

                is WatchAvailabilityState.ReadyToWatch,
                is WatchAvailabilityState.Loading,
                is WatchAvailabilityState.LoadingBeforeAgeCheck -> false

                else -> true
            }

            // Example: PinRequired with firstLaunch and iptvSupported both false skips the access
            // handling and goes on to loadWatchAvailability. Any state outside the listed ones,
            // such as Unavailable or Error, always takes this branch.
            if (needsDialog || iptvSupported) {
                // Builds the dialog texts and the access action from the state, the kid-profile
                // flag and the parental-control flag. A null result leads to no action.
                val dataRouter = handleWatchAvailabilityData(
                    state,
                    appContext,
                    contentIdentity.id,
                    userUseCase.getCurrentProfile()?.isSetAsKid,
                    accountUseCase.getCurrentAccount()?.parentalControlEnabled
                )
                if (dataRouter != null) {
                    if (dataRouter.needShowDialog) {
                        showAttentionBox(
                            AttentionBoxData(
                                imageRes = dataRouter.imgResId
                                    ?: AttentionBoxData.defaultImageRes,
                                description = dataRouter.description,
                                accessButtonText = dataRouter.acceptButtonText,
                                closeButtonText = dataRouter.closeButtonText,
                                actions = AttentionBoxActions(
                                    onAccess = {
                                        handleAccessEvent(
                                            contentId = dataRouter.contentId,
                                            event = dataRouter.eventAccessButton
                                        )
                                    },
                                    onClose = {},
                                    onBack = {}
                                )
                            )
                        )
                    } else {
                        // Without a dialog, the access action runs at once.
                        handleAccessEvent(
                            contentId = dataRouter.contentId,
                            event = dataRouter.eventAccessButton
                        )
                    }
                }
                // After the access handling, the open stops without player navigation. A channel
                // that is not the tracked one still gets its EPG loaded.
                if (contentIdentity.isChannel) {
                    val alreadySelectedChannel = lastChannelId == contentIdentity.id
                    if (!alreadySelectedChannel) {
                        loadChannelEpg(contentIdentity.id)
                    }
                }
                return@launch
            }

            // Ready and loading states reach this point and ask for playback as decided above.
            loadWatchAvailability(
                contentIdentity = contentIdentity,
                includePlayback = changedSelectedContent,
                refreshExisting = reloadCurrentAvailability
            )
        }
    }

    // ==================== EPG Pagination ====================

    suspend fun loadEpgEvents(
        item: ShortChannelItem,
        earliestTime: Date,
        latestTime: Date,
        direction: EpgLoadDirection,
        loadedWindowsCount: Int,
        clientTime: Date
    ): List<ProgramEventItem> {
        // Fetches the loadedWindowsCount-th 3 h window outside the given edges. For UP the window
        // ends at earliestTime minus (count − 1) windows. Any other direction starts at latestTime
        // plus (count − 1) windows. Example: latestTime 18:00 and count 3 give 00:00–03:00.
        val epgWindowMs = TimeUnit.HOURS.toMillis(3)
        val (from, to) = when (direction) {
            EpgLoadDirection.UP -> {
                val to = earliestTime.time - (loadedWindowsCount - 1) * epgWindowMs
                val from = to - epgWindowMs
                Date(from) to Date(to)
            }

            else -> {
                val from = latestTime.time + (loadedWindowsCount - 1) * epgWindowMs
                val to = from + epgWindowMs
                Date(from) to Date(to)
            }
        }
        return fetchProgramEvents(item, from, to, clientTime)
    }

    /**
     * Fetches the events of [item] between [from] and [to] and retags them against [clientTime].
     */
    private suspend fun fetchProgramEvents(
        item: ShortChannelItem,
        from: Date,
        to: Date,
        clientTime: Date
    ): List<ProgramEventItem> {
        val eventsRepository = eventsRepository
        // Only the first emission of the repository flow is used.
        val result = eventsRepository.getEventsByTime(item, from, to).first()
        return result.items.retagProgramEvents(clientTime)
    }

    /**
     * Recovers live playback of [channelId] from a stale EPG: resets the screen state, invalidates
     * the cached EPG of the channel and then either reloads the EPG right away, when the channel
     * is already the playing content, or remembers a pending EPG load and loads the watch
     * availability of the channel again.
     */
    private suspend fun recoverLiveFromStaleEpg(
        channelId: String,
        contentIdentity: ContentIdentity
    ) {
        val channelIdentity = ContentIdentity(channelId, ContentType.CHANNELS)
        // Marking the content Unavailable ends the wait in checkContentAvailability for it, so the
        // wait does not have to time out.
        availabilitySnapshot.value = AvailabilitySnapshot(
            identity = contentIdentity,
            state = WatchAvailabilityState.Unavailable(contentId = contentIdentity.id)
        )
        // The programme identity stays recorded as the player identity while the channel becomes
        // the current content, and the startup paging mode is switched off.
        currentContentIdentity = contentIdentity
        currentContent = channelIdentity
        lastProgramId = null
        hasPendingAutoplay = false
        focusedIndex = 0
        currentPlayPosition = false
        screenStateFlow.update { old ->
            old.copy(isEpgUnavailable = false)
        }
        showNotification(appContext.resources.getString(R.string.E0))
        cancelUpdate()
        setEpgLoading(true)
        // Invalidate the cached EPG of the channel so that the next fetch loads it again.
        val epgRepository = eventsRepository
        epgRepository.invalidateChannelEpg(channelId)

        val isSameContent = playingContentIdentity == channelIdentity
        if (isSameContent) {
            pendingEpgLoadRequest = null
            loadChannelEpg(channelId, null, false)
            return
        }

        pendingEpgLoadRequest = PendingEpgLoadRequest(
            channelId = channelId,
            initialEpgId = null,
            isStartup = false,
            playbackIdentity = channelIdentity
        )
        // Playback is requested unless the player is fullscreen. The EPG then loads from
        // onContentIdentityChanged once the player reports the channel.
        val includePlayback = channelListMode.value != PlayerMode.Fullscreen
        loadWatchAvailability(
            contentIdentity = channelIdentity,
            includePlayback = includePlayback,
            refreshExisting = false
        )
    }

    private var pendingChannelFocus = false

    private var loadJob: Job? = null

    private var savedSelection: String? = null

    /**
     * viewModelScope cancels its own coroutines when the view model is cleared. The explicit
     * cancels here also reset the job fields, and shortChannelManager.clearJob is the call that
     * reaches outside the view model.
     */
    override fun onCleared() {
        super.onCleared()
        shortChannelManager.clearJob()
        epgJob?.cancel()
        epgJob = null
        programJob?.cancel()
        programJob = null
        channelEpgJob?.cancel()
        channelEpgJob = null
        autoplayJob?.cancel()
        autoplayJob = null
        cancelUpdate()
        hideOverlay()
        availabilityJob?.cancel()
        availabilityJob = null
        channelLoadJob?.cancel()
        channelLoadJob = null
        channelJob?.cancel()
        channelJob = null
        channelFocusJob?.cancel()
        channelFocusJob = null
    }

    /**
     * Channels take their params from the first value of the channel flow. Programme events take
     * them from the event after copyWithValidType against NTP time. Every other type has no
     * params.
     */
    private suspend fun fetchWatchAvailabilityParams(identity: ContentIdentity): WatchAvailabilityParams? {
        return when (identity.type) {
            ContentType.CHANNELS -> channelsRepository.getFlow(identity.id).first().watchAvailabilityParams
            ContentType.PROGRAM_EVENTS -> eventsRepository.getEvent(identity.id)
                .copyWithValidType(Date(Ntp.getOrCreate(appContext).getCurrentTime()))
                .watchAvailabilityParams
            else -> null
        }
    }

    /**
     * Clears the events cache, moves focus to the groups and reloads the selected group with its
     * selected channel as the initial one.
     */
    fun reloadGroupWithoutCache() {
        viewModelScope.launchNamed(appDispatchers) {
            eventsRepository.clear()
            setFocusSection(TvFocusSection.GROUPS)
            val selectedGroupId = screenState.value.groups.find { it.isSelected }?.data?.groupId ?: ""
            val selectedTvChannelId = screenState.value.selectedGroupChannels.find { it.isSelected }?.data?.channelId ?: ""
            selectSection(selectedGroupId, selectedTvChannelId)
        }
    }

    /**
     * Restarts playback of the current content after a 300 ms debounce. It runs only in the
     * foreground, with pendingChannelFocus set, a channel on screen and no mini-player message.
     * Playback is requested only for ReadyToWatch, with a fresh availability request only when the
     * snapshot belongs to other content.
     */
    fun replayCurrentChannelAutoplay() {
        if (!ForegroundHelper.isInForeground()) return
        if (!pendingChannelFocus) return

        val channelId = screenState.value.availableChannel?.data?.channelId ?: return
        if (screenState.value.needShowMessageMiniPlayer) return

        val content = currentContent ?: ContentIdentity(
            id = channelId,
            type = ContentType.CHANNELS
        )

        autoplayJob?.cancel()
        autoplayJob = viewModelScope.launch(CoroutineName("Tv.autoplay.replay")) {
            delay(300)
            when (checkContentAvailability(content)) {
                is WatchAvailabilityState.ReadyToWatch -> {
                    loadWatchAvailability(content, true, false)
                }
                else -> Unit
            }
        }
    }

    /**
     * Reports at the AVAILABILITY stage. fallbackAttempted and fallbackOutcome describe a recovery
     * that was tried, as in the stale-EPG and deep-link paths.
     */
    internal fun reportContentStartFailure(
        identity: ContentIdentity,
        throwable: Throwable?,
        userFacingFailure: ContentStartFailure? = null,
        fallbackAttempted: Boolean = false,
        fallbackOutcome: String? = null,
    ) {
        contentStartTelemetry.report(
            stage = ContentStartStage.AVAILABILITY,
            contentType = identity.type.contentTypeName(),
            contentId = identity.id,
            throwable = throwable,
            userFacingFailure = userFacingFailure,
            fallbackAttempted = fallbackAttempted,
            fallbackOutcome = fallbackOutcome,
        )
    }

    /** Whether [channelId] is still among the channels of the selected group. */
    fun isChannelAvailable(channelId: String): Boolean =
        screenState.value.selectedGroupChannels.any { it.data.channelId == channelId }

    /**
     * Clears only epgLoadDirection. setEpgLoading clears the list itself.
     */
    fun resetEpgState() {
        screenState.update {
            it.copy(
                epgLoadDirection = EpgLoadDirection.NONE,
            )
        }
    }

    val globalChannelActionManager: GlobalChannelActionManager get() = channelActionManager

    /**
     * Turns the constructor arguments into the group, channel and programme to open first. A
     * programme without a channel takes its channel from the programme details. A 404 drops both,
     * raises epgLoading and shows a notification, while other API errors are reported and
     * rethrown. The group then falls back to the all-channels group when it is missing or is a
     * shortcut slug, and a channel-only screen never opens "izbrannoe".
     */
    private suspend fun resolveStartupParams(): Triple<String?, String?, String?> {
        var groupId: String? = screenName
        var channelId: String? = screenTag
        var programId: String? = contentPath

        val shortcutUrls = arrayListOf("all_channels_tv_x", "tv-kanaly")
        // Если пришёл programId, подгрузим программу и возьмём channelId
        val programIdTemp = programId
        if (programIdTemp != null && channelId == null) {
            try {
                val details = getProgramDetailsState().invoke(programIdTemp).first()
                channelId = details.programEvent.info.channelId
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiError) {
                if (e.status == HttpURLConnection.HTTP_NOT_FOUND) {
                    reportContentStartFailure(
                        identity = ContentIdentity(id = programIdTemp, type = ContentType.PROGRAM_EVENTS),
                        throwable = e,
                        fallbackAttempted = true,
                        fallbackOutcome = "deeplink_stale_epg",
                    )
                    programId = null
                    // The first lockInput player navigation after this is marked as suppressed.
                    epgLoading = true
                    val msg = appContext.resources.getString(R.string.F0)
                    channelId = null
                    showNotification(msg)
                } else {
                    reportContentStartFailure(
                        identity = ContentIdentity(id = programIdTemp, type = ContentType.PROGRAM_EVENTS),
                        throwable = e,
                    )
                    throw e
                }
            }
        }

        // Если groupId пуст, берём "Все каналы"
        if (groupId.isNullOrEmpty()) {
            val groups = screenState.value.groups.map { it.data }
            if (groups.isNotEmpty()) {
                groupId = groups.getOrNull(indexOfAllChannelsGroup(groups))?.groupId
            }
        }

        // Если groupId не найден, то пробуем найти группу "Все каналы"
        if (groupId == null) {
            groupId = findAllChannelsGroupId(screenState.value.groups)
        }

        // Если groupId входит в список ярлыков, то пробуем найти группу "Все каналы"
        if (groupId != null && shortcutUrls.contains(groupId)) {
            groupId = findAllChannelsGroupId(screenState.value.groups)
        }

        // Если это Only_Channels, но попали в избранное, переключаем на "все каналы"
        if (isChannelOnly() && groupId == "izbrannoe") {
            groupId = findAllChannelsGroupId(screenState.value.groups)
        }

        return Triple(groupId, channelId, programId)
    }

    /**
     * applyGroups calls this when the first groups arrive. A programme sets programLoaded, the
     * saved selection and sectionChanged, so loadChannelEpg selects it and pages up. A channel
     * without a programme on a non-tablet sets channelLoaded, so focus moves to the channel list.
     * The group is then selected and reloaded with the channel and programme as its initial
     * choices.
     */
    fun restoreInitialState() {
        viewModelScope.launchNamed(appDispatchers) {
            val (groupId, channelId, programId) = resolveStartupParams()

            val shortcutGroups = screenState.value.groups.map { it.data }
            if (shortcutGroups.isEmpty()) return@launchNamed

            val shortcutGroup = shortcutGroups.getOrNull(indexOfAllChannelsGroup(shortcutGroups))
            // A null group id falls back to the all-channels group, or to the first group when
            // that is missing.
            val groupIdSafe = groupId ?: shortcutGroup?.groupId ?: return@launchNamed

            setProgramLoaded(programId != null)
            setChannelLoaded(programId == null && channelId != null && !isTablet())
            setSelectedGroupId(programId)
            setSectionChanged(programId != null)

            selectGroup(groupIdSafe)
            // With every flag false, the start loads the channel's EPG directly, without an
            // autoplay check.
            selectSection(
                groupId = groupIdSafe,
                channelId = channelId,
                programId = programId,
                false
            )
        }
    }

    @Suppress("VariableNaming")
    private var _currentChannelJob: Job? = null

    @Suppress("VariableNaming")
    private var _epgJob: Job? = null

    @Suppress("VariableNaming")
    private var _lastSelectedChannelId: String? = null

    /**
     * The programme id that was CURRENT when updateChannelState last ran. updateEpgForChannel
     * restarts the retag timer when the CURRENT programme differs from it.
     */
    @Suppress("VariableNaming")
    private var _currentEpgId: String? = null

    /**
     * Retags the EPG of the selected channel against NTP time. A manual selection away from the
     * CURRENT programme is kept; otherwise the selection follows the new CURRENT programme. The
     * new CURRENT name is copied into the channel card, and more EPG is paged in when CURRENT is
     * near an edge. Nothing happens for another channel or an empty list.
     */
    fun updateEpgForChannel(channelId: String) {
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
        val newCurrentTitle = currentFromRetag?.data?.name
        // With no CURRENT programme and NTP time outside the list's span, no EPG is written and
        // only the selected group flag is marked again.
        if (currentFromRetag == null && isDateInEpgRange(existingList, ntpTime)) {
            this.selectGroup(this.screenStateFlow.value.groups.find { it.isSelected }?.data?.groupId ?: "")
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

        // Compared with _currentEpgId before any update, so a changed CURRENT programme restarts
        // the retag timer below.
        val shouldRecalculate = newCurrentId != null && newCurrentId != _currentEpgId

        val currentIndex = updatedList.indexOfFirst { it.data.type == EventType.CURRENT }
        val reachedDownLimit = this.screenStateFlow.value.selectedChannelEpgLimit == EpgLoadDirection.DOWN
        val reachedUpLimit = this.screenStateFlow.value.selectedChannelEpgLimit == EpgLoadDirection.UP
        val isAlreadyLoading = this.screenStateFlow.value.selectedChannelIsLoadingMore

        this.screenStateFlow.update { currentState ->
            currentState.copy(
                selectedGroupChannels = currentState.selectedGroupChannels.map { channel ->
                    if (channel.data.channelId == channelId) {
                        channel.copy(data = channel.data.copy(description = newCurrentTitle ?: channel.data.description))
                    } else {
                        channel
                    }
                }.toImmutableList(),
                selectedChannelEpg = updatedList.toImmutableList()
            )
        }

        // Load more EPG when the current program is within 3 items of either end of the list
        val isNearEnd = currentIndex >= 0 && (updatedList.lastIndex - currentIndex) <= 3
        // Example: with 40 items and CURRENT at index 37, only 2 items follow it, so DOWN is
        // loaded. At index 2, UP is loaded instead. DOWN wins when both apply, and nothing loads
        // while a page is already loading or that edge was reached.
        val isNearStart = currentIndex >= 0 && currentIndex <= 3

        val needsMoreDown = isNearEnd && !reachedDownLimit && !isAlreadyLoading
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

    /**
     * Asks CardsUseCase for TV card mutations of the given cards at NTP time. Each non-blank
     * mutation title becomes the matching channel's description. Mutations match channels by
     * resourceId, or by id when resourceId is blank. The state is written only when something
     * matched and the same group is still shown. A newer call cancels the previous one, and a
     * failure leaves the cards as they are.
     */
    @Suppress("NestedBlockDepth")
    fun loadCardsForChannels(
        cards: List<TvChannelUi>,
        groupId: String
    ) {
        if (cards.isEmpty()) return

        // Shares channelJob with selectChannel and setVisibleChannelIds, both of which cancel it.
        channelJob?.cancel()
        channelJob = viewModelScope.launchNamed(appDispatchers, "Tv.mutation") {
            try {
                val now = Ntp
                    .getOrCreate(appContext)
                    .getCurrentTime()
                val exImages = cardsUseCase.loadTvCardMutations(
                    cards.mapNotNull { it.data.cardInfoId }.toSet(),
                    now,
                    CardsContext.Screen(groupId)
                )

                // Cards without a channel id share the null key, so only the last of them is kept.
                val cardsByChannelId = cards.associateBy { it.data.channelId }.toMutableMap()

                var didUpdate = false
                exImages.forEach { content ->
                    val channelId = content.resourceId.ifBlank { content.id }
                    cardsByChannelId[channelId]?.let { existing ->
                        didUpdate = true
                        val updated = existing.data.copy(
                            description = content.title.takeIf { it.isNotBlank() } ?: existing.data.description
                        )
                        cardsByChannelId[channelId] = existing.copy(data = updated)
                    }
                }

                if (!didUpdate) return@launchNamed

                screenStateFlow.update { currentState ->
                    val avail = currentState.availableGroup
                    if (avail?.data?.groupId != groupId) {
                        return@update currentState
                    }
                    val updatedGroup = currentState.selectedGroupChannels.map { card ->
                        val updated = cardsByChannelId[card.data.channelId]
                        if (updated != null) card.copy(data = updated.data) else card
                    }

                    currentState.copy(
                        selectedGroupChannels = updatedGroup.toImmutableList()
                    )

                }
            } catch (e: Exception) {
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
            val newType = when {
                item.data.type == EventType.PAST -> EventType.PAST
                // An ended CATCHUP keeps its tag. A CATCHUP that has not ended is computed again
                // like any other item.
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

    /**
     * Works like retagEpgUi for ProgramEventItem. Ties in start time are ordered by id, so the
     * order does not depend on the input, and only items whose type changes are copied. Only the
     * first CURRENT anchors the rewrite, so a second CURRENT after it becomes FUTURE.
     */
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

    /**
     * As a data class it compares by identity and params.
     */
    data class AvailabilityRequest(
        val identity: ContentIdentity,
        val params: WatchAvailabilityParams,
    )

    /**
     * Pairs an availability state with the identity it belongs to, so waiting code can ignore
     * states of other content.
     */
    data class AvailabilitySnapshot(
        val identity: ContentIdentity,
        val state: WatchAvailabilityState,
    )

    /**
     * While it is true, global channel select and open actions are ignored.
     */
    var isDeeplinkStale = false

    private val context: Context = TvApplication.instance.applicationContext

    private val scope = KTP.openRootScope().openSubScope({ })

    /**
     * Resolved from a subscope of the KTP root scope, not from diScope. The init observer calls it
     * with the params of each request.
     */
    private val observeNewWatchAvailabilityState by lazy {
        scope.getInstance(ObserveNewWatchAvailabilityState::class.java)
    }

    /**
     * The preference that turns on remembering the last TV choice. saveLastTvSelection reads its
     * current value.
     */
    private val lastTvDataStore = appPreferences.uiPreferences.tvEnabled

    private val _channelListState = createStateFlow<List<Any?>?>(null)

    // Requests whose watch availability is observed while the view model lives.
    private val availabilityRequests get() = channelSelectedEvents

    private val hasInitialChannelOnly: Boolean = screenTag != null && screenName == null

    /**
     * The profile flow. selectGroup waits for its first non-null value before showing favourites.
     */
    private val contentStateFlow = profileStorage.getProfileFlow()

    private val _playbackError = createStateFlow(false)


    /**
     * Starts the IPTV check and the observers for availability, the global channel actions, the
     * channel and group feed, and the attention box visibility.
     */
    init {
        checkIptvSupported()
        viewModelScope.launchNamed(appDispatchers, "Tv.availabilityObserver") {
            // combine waits until each source has emitted once, so no availability is observed
            // before the first request arrives. distinctUntilChanged drops a pair only when it
            // holds the same request instance with equal subscriptions, so a repeated request is
            // observed again. flatMapLatest cancels the previous observation whenever the request or the
            // subscriptions change, so only the newest request feeds the snapshot.
            combine(
                availabilityRequests,
                SubscriptionsManager.observeSubscriptionsChanged()
            ) { request, subscriptions -> request to subscriptions }
                .distinctUntilChanged { old, new -> old.first === new.first && old.second == new.second }
                .flatMapLatest { (request, _) ->
                    observeNewWatchAvailabilityState(request.params)
                        .map { state -> AvailabilitySnapshot(request.identity, state) }
                }
                .collectLatest { snapshot ->
                    availabilitySnapshot.value = snapshot
                }
        }

        // A global channel selection is ignored for a stale deep link. Otherwise the availability
        // request and the EPG load in flight are cancelled before the switch.
        globalChannelActionManager.onChannelSelected = onChannelSelected@{ identity ->
            if (isDeeplinkStale) return@onChannelSelected
            availabilityJob?.cancel()
            channelEpgJob?.cancel()
            switchChannel(identity)
        }

        // Opening a channel from outside goes through openContent after the same cancellations.
        globalChannelActionManager.onOpenChannel = onOpenChannel@{ identity ->
            if (isDeeplinkStale) return@onOpenChannel

            availabilityJob?.cancel()
            channelEpgJob?.cancel()

            openContent(identity)
        }

        // Every change of the short channel list or the groups refreshes channelItems and the
        // group list. The first non-empty groups start restoreInitialState through applyGroups.
        viewModelScope.launchNamed(appDispatchers, "Tv.channelsGroupsObserver") {
            combine(
                shortChannelManager.shortChannelsList,
                tvGroupManager.groupsState
            ) { channels, groups -> channels to groups }
                .collectLatest { (channels, groups) ->
                    channelItems = channels
                    applyGroups(groups)
                }
        }
        // Copies the attention box visibility into needVisibleTvAttentionBox.
        viewModelScope.launchNamed(appDispatchers, "Tv.attentionBoxEvents") {
            attentionBoxManager.visible.collectLatest { event ->
                processAttentionEvent(event)
            }
        }
    }

    // Stores the current group and channel as the last TV choice when remembering it is enabled.
    fun saveLastTvSelection(channelId: String) {
        viewModelScope.launchNamed(appDispatchers) {
            // With the preference off, an empty LastTvSavedData is stored. A channel-only screen
            // or a blank group id saves no group, and a blank channel id saves no channel.
            val pref = if (lastTvDataStore.value) {
                val group = screenState.value.availableGroup
                val groupId = group?.data
                    ?.groupId
                    ?.takeIf { !isChannelOnly() && it.isNotBlank() }
                LastTvSavedData(
                    groupId = groupId,
                    channelId = channelId.takeIf { it.isNotBlank() }
                )
            } else {
                LastTvSavedData()
            }

            // Writes only when the value differs, using the equals of LastTvSavedData.
            if (dataStorePreference.value != pref) {
                dataStorePreference.set(pref)
            }
        }
    }
    // ==================== State the parts above read and write ====================

    private var sectionChanged = false

    private fun getContentStateFlow() = contentStateFlow

    // Favourites are the channels flagged as favourite in the short channel list.
    private fun favoriteChannelFlow() = shortChannelManager.shortChannelsList.map { list ->
        list.filter { it.favorite }.map { it.toChannelUi() }
    }

    /**
     * Favourite rows use the channel id as both channelId and cardInfoId and start with no
     * description. A missing dvbPosition becomes 0.
     */
    private fun ShortChannelItem.toChannelUi() = TvChannelUi(
        data = TvChannelData(
            name = name,
            description = null,
            urlLogo = logoUrl,
            dvbPosition = dvbPosition ?: 0,
            channelId = id,
            cardInfoId = id,
        ),
        isSelected = false,
    )

    // The channel cards of the group's collection; a failed load leaves the group empty.
    private fun mapChannelCards(result: Result<List<CardItem>>): List<TvChannelUi> =
        (result as? Result.Success)?.data.orEmpty().map { card ->
            val channelId = card.contentIdentity.id
            // dvbPosition is looked up in channelItems by content id and is 0 for an unknown
            // channel. The logo prefers image1By1Url over cardIconUrl.
            TvChannelUi(
                data = TvChannelData(
                    name = card.title,
                    description = card.subtitle,
                    urlLogo = card.image1By1Url ?: card.cardIconUrl,
                    dvbPosition = channelItems.find { it.id == channelId }?.dvbPosition ?: 0,
                    channelId = channelId,
                    cardInfoId = card.id,
                ),
                isSelected = false,
            )
        }

    // Shows the group's channels with the requested one (else the first) selected, then selects it.
    private fun handleGroupCards(
        channels: List<TvChannelUi>,
        initialEpgId: String?,
        isInitialLoad: Boolean,
        needAutoplay: Boolean,
        needOpenInFullScreen: Boolean,
        compactInfoOnly: Boolean,
        initialChannelId: String?,
    ) {
        // Picks the requested channel if it is present, or else the first card. With no cards,
        // channelId is null, the empty flags are set and nothing is selected.
        val channelId = channels.firstOrNull { it.data.channelId == initialChannelId }?.data?.channelId
            ?: channels.firstOrNull()?.data?.channelId
        screenState.update { state ->
            state.copy(
                selectedGroupChannels = channels
                    .map { it.copy(isSelected = it.data.channelId == channelId) }
                    .toImmutableList(),
                isLoadingChannels = false,
                isChannelsEmpty = channels.isEmpty(),
                isLoadingEpg = channelId != null,
                isEpgEmpty = channelId == null,
            )
        }
        channelId ?: return
        // The arguments map by position: isInitialLoad becomes isStartup and needAutoplay becomes
        // isDetailFocus, so an autoplay request runs the debounced availability check in
        // selectChannel.
        selectChannel(
            channelId, initialEpgId, isInitialLoad, needAutoplay, needOpenInFullScreen,
            compactInfoOnly = compactInfoOnly, needToLoadLessData = false,
        )
    }

    /**
     * Maps onto the public selectGroup. isLoadingChannelBlock becomes isInitialLoad,
     * shouldTryToPlayChannel or autoplayIfMuted becomes needAutoplay, and isLoadingMoreChannels
     * becomes needOpenInFullScreen. The named arguments select the public overload.
     */
    fun selectSection(
        groupId: String,
        channelId: String? = null,
        programId: String? = null,
        shouldTryToPlayChannel: Boolean = false,
        isLoadingChannelBlock: Boolean = false,
        isLoadingMoreChannels: Boolean = false,
        autoplayIfMuted: Boolean = false,
    ) = selectGroup(
        groupId = groupId,
        initialChannelId = channelId,
        initialEpgId = programId,
        isInitialLoad = isLoadingChannelBlock,
        needAutoplay = shouldTryToPlayChannel || autoplayIfMuted,
        needOpenInFullScreen = isLoadingMoreChannels,
    )

    /**
     * Maps onto selectChannel. shouldTryToPlayChannel becomes isStartup and isLoadingChannelBlock
     * becomes isDetailFocus. Either isLoadingMoreChannels or autoplayIfMuted asks for fullscreen.
     * refreshAvailability becomes needToLoadLessData, so its default of true starts a separate
     * availability request.
     */
    fun startContent(
        channelId: String,
        programId: String?,
        shouldTryToPlayChannel: Boolean,
        isLoadingChannelBlock: Boolean,
        refreshAvailability: Boolean = true,
        currentContent: ContentIdentity? = null,
        isLoadingMoreChannels: Boolean = false,
        autoplayIfMuted: Boolean = false,
    ) = selectChannel(
        channelId = channelId,
        initialEpgId = programId,
        isStartup = shouldTryToPlayChannel,
        isDetailFocus = isLoadingChannelBlock,
        needOpenInFullScreen = isLoadingMoreChannels || autoplayIfMuted,
        currentContent = currentContent,
        needToLoadLessData = refreshAvailability,
    )

    // The availability of [identity] once it is known; null when it is not known within 3 s.
    private suspend fun checkContentAvailability(identity: ContentIdentity): WatchAvailabilityState? {
        // A request is made only when the latest snapshot belongs to other content. The wait skips
        // Loading, so Error, Unavailable or a ready state all end it.
        if (availabilitySnapshot.value?.identity != identity) updateWatchAvailabilityContent(identity)
        return withTimeoutOrNull(3000) {
            availabilitySnapshot.filterNotNull()
                .first { it.identity == identity && it.state != WatchAvailabilityState.Loading }
                .state
        }
    }

    private fun getCurrentIdentity() = currentContentIdentity

    /**
     * Asks for availability when refreshExisting is set or the snapshot belongs to other content.
     * If includePlayback is set, it then asks the player to open the content with input locked and
     * without fullscreen.
     */
    private suspend fun loadWatchAvailability(
        contentIdentity: ContentIdentity,
        includePlayback: Boolean,
        refreshExisting: Boolean = false,
    ) {
        // updateWatchAvailabilityContent suspends until the params are fetched, so the navigation
        // below always comes after the fetch.
        if (refreshExisting || availabilitySnapshot.value?.identity != contentIdentity) {
            updateWatchAvailabilityContent(contentIdentity)
        }
        if (includePlayback) emitPlayerNavigation(contentIdentity, true, false, false)
    }

    /**
     * Passes retrying as fallbackAttempted and recoveryName as fallbackOutcome.
     */
    private fun reportContentError(
        identity: ContentIdentity,
        throwable: Throwable?,
        failure: ContentStartFailure? = null,
        retrying: Boolean = false,
        recoveryName: String? = null,
    ) = reportContentStartFailure(identity, throwable, failure, retrying, recoveryName)

    private fun isChannelLoaded() = channelLoaded

    private fun setChannelLoaded(value: Boolean) {
        channelLoaded = value
    }

    private fun setProgramLoaded(value: Boolean) {
        programLoaded = value
    }

    private fun isSectionChanged() = sectionChanged

    private fun setSectionChanged(value: Boolean) {
        sectionChanged = value
    }

    private fun getSelectedGroupId() = savedSelection

    private fun setSelectedGroupId(id: String?) {
        savedSelection = id
    }

    /**
     * The EPG window starts from NTP time, not device time.
     */
    private fun getStartDate(): Date = getCurrentNtpTime()

    /**
     * loadChannelEpg limits this call with CHANNEL_EPG_FETCH_TIMEOUT_MS and treats null as an
     * unknown channel.
     */
    private fun fetchChannelForEpg(channelId: String) = shortChannelManager.getChannelById(channelId)

    /**
     * Uses only the first emission and retags it against now.
     */
    private suspend fun loadProgramWindow(channel: ShortChannelItem, from: Date, to: Date, now: Date) =
        eventsRepository.getEventsByTime(channel, from, to).first().items.retagProgramEvents(now)

    /**
     * Resolved from diScope on every call.
     */
    private fun isTablet() = diScope.getInstance(DeviceInfoProvider::class.java, null).isTablet

    // Remembers the airing programme and keeps the EPG retag timer on it; force restarts the timer.
    private fun updateChannelState(channelId: String, force: Boolean = false) {
        // force clears currentEpgId, so scheduleEpgRetag treats the programme as new and schedules
        // a timer.
        if (force) currentEpgId = null
        _currentEpgId = screenState.value.selectedChannelEpg
            .firstOrNull { it.data.type == EventType.CURRENT }?.data?.programId
        lastChannelId = channelId
        scheduleEpgRetag(channelId)
    }

    // The groups of the TV menu page, keeping the selected one; the first groups restore the start selection.
    private fun applyGroups(groups: List<TvGroupData>) {
        // Computed before the update, so only the change from no groups to some groups counts as
        // the first load.
        val isFirstLoad = screenState.value.groups.isEmpty() && groups.isNotEmpty()
        screenState.update { state ->
            val selectedId = state.availableGroup?.data?.groupId
            state.copy(
                groups = groups.map { TvGroupUi(it, it.groupId == selectedId) }.toImmutableList(),
                isLoadingGroup = false,
            )
        }
        if (isFirstLoad) restoreInitialState()
    }

    private fun processAttentionEvent(visible: Boolean) = screenState.update {
        it.copy(needVisibleTvAttentionBox = visible)
    }
}

// Used here, declared in other parts of this class:
//   private val shortChannelManager: ShortChannelManager
//   private fun channelsRepository: ChannelsRepository
//   private val eventsRepository: EventsRepository
//   val programDetailsState: ObserveProgramDetailsState
//   val contentStartTelemetry: ContentStartTelemetry
//   fun cancelUpdate()
//   fun hideOverlay()
//   fun setFocusSection(to: TvFocusSection)
//   fun isChannelOnly(): Boolean
//   fun isTablet(): Boolean
//   fun showNotification(message: String)
//   fun findAllChannelsGroupId(list: List<TvGroupUi>): String?
//   fun indexOfAllChannelsGroup(list: List<TvGroupData?>): Int
//   fun countMatchingChannels(list: List<TvGroupData?>): Int
//   fun setChannelLoaded(value: Boolean)
//   fun setProgramLoaded(value: Boolean)
//   fun setSectionChanged(value: Boolean)
//   fun setSelectedGroupId(id: String?)
//   fun selectGroup(id: String)
//   fun selectSection(groupId: String, channelId: String?, programId: String?, ...four Boolean flags); all after channelId have defaults
//   suspend fun checkContentAvailability(identity: ContentIdentity): WatchAvailabilityState
//   suspend fun loadWatchAvailability(identity: ContentIdentity, ...three Boolean flags); the last one has a default
