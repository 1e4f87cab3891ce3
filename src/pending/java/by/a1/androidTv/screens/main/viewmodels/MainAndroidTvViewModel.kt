/*
 * A view model for the TV main screen that resolves its repositories and player from the root
 * dependency scope. It drives menu pages, channel groups, per-channel EPG and player commands
 * through state flows and event flows that the UI observes. User actions arrive as TvXIntent
 * values on an internal shared flow, which a collector started in initDataAfterValidation passes
 * to handleIntent. Long-running work runs on viewModelScope, and each such coroutine sits in a Job
 * field that is cancelled before it is replaced. EPG data lives in tvXState as a map from local
 * day start to that day's sorted events. It grows from an initial ±8 h load and from 12 h prepend
 * or append chunks merged under a mutex. onCleared cancels the jobs and stops and releases the
 * player.
 */
package by.a1.androidTv.screens.main.viewmodels

import android.app.Application
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.base.helper.MainPageLoadingDialogCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.LastFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.PlayerCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvPages
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvRequestFocusCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.common.api.NetworkInfoRepository
import by.a1.common.api.auth.AuthRepository
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.cards.CardsRepository
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.channels.ShortChannelManager
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.favorites.FavoritesRepository
import by.a1.common.content.pages.PagesRepository
import by.a1.common.features.blocks.ObservePageItem
import by.a1.common.features.main.BaseViewModel
import by.a1.common.player.PlayerController
import by.a1.common.stories.StoriesRepository
import com.talnemex.common.api.websocket.model.ContentMessageFromDevice
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.tools.preferences.BooleanPreference
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance
import by.a1.common.cache.CacheDbManager
import by.a1.common.content.cards.CardInfo
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.kotlin.extensions.coroutine.getStubExceptionHandler
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import android.os.SystemClock
import by.a1.androidTv.screens.base.helper.ChannelHelper
import by.a1.common.api.UserInfo
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.kotlin.extensions.coroutine.launchIO
import java.util.Calendar
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.utils.LogTv
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import androidx.compose.ui.layout.LayoutCoordinates
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.Direction
import by.a1.common.content.ContentIdentity
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import by.a1.androidTv.screens.main.menu.components.MenuPreferences
import by.a1.common.api.PaginationParams
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardsParams
import kotlin.math.abs
import by.a1.common.TvApplication
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsContext
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.helpers.time.Ntp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlin.time.Duration.Companion.seconds
import by.a1.common.content.events.EventType
import by.a1.common.content.pages.dtos.PageBlockType
import by.a1.androidTv.screens.main.data.toPageList
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.MenuTvChannelType
import by.a1.common.R
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.content.pages.dtos.MenuState
import com.talnemex.advertisement.AdSettings
import com.talnemex.common.api.websocket.model.Device
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.tools.preferences.StringPreference

/**
 * Holds the TV-X selection state (group, channel, program, channel lists, EPG), the menu state and
 * the loading flags, and turns intents and timers into changes of that state and into
 * PlayerCommand and focus events.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MainAndroidTvViewModel : BaseViewModel() {
    /**
     * Every dependency below is resolved from this root scope while the object is being
     * constructed, so the scope must already provide these types when the view model is created.
     */
    private val scope: Scope = KTP.openRootScope()

    private val pagesRepository: PagesRepository = scope.getInstance()
    private val networkInfoCache: NetworkInfoCache = scope.getInstance()
    /**
     * Besides being readable from outside, it supplies the android config that
     * createUpdateInterval reloads and the timeUpdateChannelMutation value read by
     * updateIntervalMutation.
     */
    val configRepository: ConfigRepository = scope.getInstance()
    private val storiesRepository: StoriesRepository = scope.getInstance()

    private val context: Application = scope.getInstance()
    /**
     * Stopped by sendIntentChangeGroup during playback, and stopped and released in onCleared.
     */
    val player: PlayerController = scope.getInstance()
    private val authRepository: AuthRepository = scope.getInstance()
    private val networkInfoRepository: NetworkInfoRepository = scope.getInstance()

    //FLAGS
    internal val isMainPageVisible = MutableStateFlow(false)

    //region JOBS
    private var pagesJob: Job? = null
    /**
     * Replaced on every handleLoadInitialEpg call, so only the newest initial EPG load keeps
     * running.
     */
    private var epgJob: Job? = null
    /**
     * Collects the channel flow of the currently selected group; handleSelectGroup cancels it and
     * starts a new one.
     */
    private var channelsStreamJob: Job? = null
    /**
     * Periodic refresh of channel mutations around the visible channels, restarted by
     * createTimerJob.
     */
    private var timerJob: Job? = null
    /**
     * Debounce timers for group and channel changes; a new call within DELAY_CHANGE_CHANNEL
     * cancels the pending one, so only the last id is handled.
     */
    private var timerHandlerGroupJob: Job? = null
    private var timerHandlerChannelJob: Job? = null
    /**
     * Minute-based android config reload loop.
     */
    private var timerUpdateInterval: Job? = null
    /**
     * Pending delayed channel selection from createTimerToPlaying.
     */
    private var timerHandlerPlaying: Job? = null
    /**
     * Cancelled in onCleared; nothing shown here assigns it.
     */
    private var jobChannelNumberInputEvent: Job? = null
    //endregion

    //region VALUES
    val mainMenuState = stateFlow(MainMenuState())
    /**
     * Null until checkForSSLError finishes, then true when no SSL error was reported;
     * subscribeOfflineMode lets connection changes through only while it is true.
     */
    val isDateValid = MutableStateFlow<Boolean?>(null)
    /**
     * Last content message received over the websocket; dismissScreenSharingDialog resets it to
     * null.
     */
    val message = MutableStateFlow<ContentMessageFromDevice?>(null)

    private val channelsRepository: ChannelsRepository = scope.getInstance()
    private val favoritesRepository: FavoritesRepository = scope.getInstance()

    /**
     * Set by handleExternalSwitch before a channel is opened from outside the screen.
     */
    val isTvX = stateFlow(false)
    /**
     * Sub pages of the tv-x menu page, rebuilt by setPages; allTvGroupIndex and allTvGroupId
     * search it by slug.
     */
    val tvPages = stateFlow<List<TvPages>>(listOf())
    val favoritesTv = stateFlow<TvPages?>(null)

    /**
     * Starts true, so RequestChannelFocus is redirected to group focus until
     * needChannelLoading(false) is called.
     */
    val channelsIsLoading = stateFlow(true)
    val shortChannelsIsLoading = stateFlow(false)
    /**
     * Also starts true; while it holds, RequestEpgFocus is turned into RequestChannelFocus.
     */
    val epgIsLoading = stateFlow(true)

    private val getBlocksWithItems: GetBlocksWithItemsForPage = scope.getInstance()

    var contentDeepLink = stateFlow<String?>(null)

    /**
     * No replay and one extra slot with DROP_OLDEST, so tryEmit in onKeyEvent never fails; a slow
     * collector sees only the newest pending key event.
     */
    private val _keyEvents = MutableSharedFlow<Pair<Int, Int>>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val keyEvents = _keyEvents.asSharedFlow()

    val hasOnboarding = eventFlow<Boolean>()
    /**
     * Becomes true through saveShowingOnboarding; checkShowOnboarding emits its current value.
     */
    private val onboardingPreferences = BooleanPreference(SHARED_PREF_ONBOARDING_KEY)
    /**
     * False until the first checkForSSLError clears the cache database, after which that clearing
     * is skipped.
     */
    private val oneTimeCacheDbPreferences = BooleanPreference(SHARED_PREF_ONE_TIME_CACHE_DB)

    private val cardsRepository: CardsRepository = scope.getInstance()
    private val observePageItem: ObservePageItem = scope.getInstance()
    private var eventsRepository: EventsRepository = scope.getInstance()

    val shortChannelManager: ShortChannelManager = scope.getInstance()
    /**
     * Current short channel list; the channelFocusFlow collector maps focused positions into it.
     */
    val shortChannelsList = shortChannelManager.getShortChannelsList()

    /**
     * True only while runFavoritesFallbackIfNeeded is running.
     */
    val isFallback = stateFlow(false)

    /**
     * The single TV-X state object; changes should go through changeTvXState so the user-selected
     * program rule is applied.
     */
    val tvXState = stateFlow(TvXState())
    val playerCommands = eventFlow<PlayerCommand>()
    val tvFocusRequestCommands = eventFlow<TvRequestFocusCommand>()
    val mainPageLoadingDialogCommand = eventFlow<MainPageLoadingDialogCommand>()

    /**
     * Null until initDataAfterValidation reads the network info; EPG requests made before that
     * pass null as the region.
     */
    private var regionUid: String? = null
    /**
     * Index of the first page whose slug contains tv-x, or -1 when setPages found none.
     */
    var tvPageIndex: Int? = null
    var lastFocusTarget: LastFocusTarget? = null

    /**
     * Serialises the read, merge and write of epgList between the initial, prepend and append
     * loads, so one chunk cannot overwrite another chunk merged at the same moment.
     */
    private val mutex = Mutex()
    /**
     * 64 buffered slots and the default SUSPEND overflow: sendTvXIntent's tryEmit fails when the
     * buffer is full, and an intent sent while no collector is running is lost because there is no
     * replay.
     */
    private val intents = MutableSharedFlow<TvXIntent>(extraBufferCapacity = 64)
    /**
     * Receives focused channel positions from handleFocusChannelIndex; the collector in
     * initDataAfterValidation ignores repeats of the same position.
     */
    private var channelFocusFlow = MutableSharedFlow<Int>(extraBufferCapacity = 16)

    val connectionState = eventFlow<Boolean>()
    //endregion

    // region EPG request meta (per channel)
    private val visibleChannelIds = stateFlow<List<String>>(emptyList())
    /**
     * While true, the mutation timer in createTimerJob waits instead of refreshing.
     */
    private val playerIsFullScreen = stateFlow(false)

    // channelId -> (requestedFrom, requestedTo)
    private val epgWindow: MutableMap<String, Pair<Date, Date>> = ConcurrentHashMap()

    // region локальные границы загруженного окна
    val epgPrependLoading = stateFlow(false)
    /**
     * Both loading flags are shared by all channels, so a running prepend makes canPrepend return
     * false for every channel until it finishes, and likewise for append.
     */
    val epgAppendLoading = stateFlow(false)

    /**
     * A getter, so every read reflects the most recently loaded android config.
     */
    private val updateIntervalMutation: Int
        get() = configRepository.androidConfig.timeUpdateChannelMutation

    // region внутренние флаги (не наружу)
    private val inFlightLoads: MutableSet<Pair<String, String>> = ConcurrentHashMap.newKeySet<Pair<String, String>>()
    /**
     * Uptime in milliseconds of the last accepted prepend and append per channel, used as a
     * cooldown by canPrepend and canAppend.
     */
    private val lastPrependAt = mutableMapOf<String, Long>() // channelId -> timestamp
    private val lastAppendAt = mutableMapOf<String, Long>()  // channelId -> timestamp

    /**
     * Cancels the EPG, channel stream and timer jobs, but leaves pagesJob and a pending
     * timerHandlerPlaying running.
     */
    fun cancelAllJob() {
        epgJob?.cancel()
        epgJob = null

        channelsStreamJob?.cancel()
        channelsStreamJob = null

        timerJob?.cancel()
        timerJob = null

        timerUpdateInterval?.cancel()
        timerUpdateInterval = null

        timerHandlerGroupJob?.cancel()
        timerHandlerGroupJob = null

        timerHandlerChannelJob?.cancel()
        timerHandlerChannelJob = null
    }

    fun updateVisibleChannels(ids: List<String>) {
        visibleChannelIds.value = ids
    }

    fun setFullscreenPlayerState(isFullscreen: Boolean) {
        playerIsFullScreen.value = isFullscreen
    }

    /**
     * Слушаем изменения configAndroid всегда в бекграунде
     */
    fun createUpdateInterval() {
        // Restarting cancels the previous loop, so at most one reload loop exists; the first
        // reload happens one UPDATE_INTERVAL after the call, not immediately.
        timerUpdateInterval?.cancel()
        timerUpdateInterval = viewModelScope.launch(Dispatchers.IO) {
            while (isActive) {
                delay(UPDATE_INTERVAL)
                configRepository.loadAndroidConfig()
            }
        }
    }

    companion object {
        /**
         * 0.3 s, which is 300 ms; used by the group and channel debounce timers, by
         * createDelayedJob and by handleSelectGroup.
         */
        val DELAY_CHANGE_CHANNEL: Long = 0.3.seconds.inWholeMilliseconds

        /**
         * Several of these strings ("izbrannoe", "tv-x", "all_channels_tv_x", "tv-kanaly",
         * "device_screensharing") also appear as literals in the methods below, so changing a
         * constant alone does not change those checks.
         */
        const val FAVORITE_CHANNEL_SLUG = "favorite-channel"
        const val FAVORITE_CHANNEL_GROUP_ID = "izbrannoe"
        const val PREF_DEVICE_START = "device_screensharing"
        const val SHARED_PREF_ONBOARDING_KEY = "onboarding_key"
        const val SHARED_PREF_ONE_TIME_CACHE_DB = "one_time_cache_db_key"

        /**
         * Same value as the 300-card limit written as a literal in the favorites and collection
         * requests.
         */
        private const val CHANNEL_LIMITS = 300

        private const val ADDITIONAL_CHANNELS_PARAMS_NAME = "tvx"
        const val ALL_TV_CHANNELS_GROUP_SLUG = "all_channels_tv_x"
        const val ALL_TV_CHANNELS_GROUP_SLUG_SECOND = "tv-kanaly"
        const val MENU_ITEM_CUSTOM_SLUG = "slug_"
        const val TV_X_SLUG = "tv-x"
        const val CHANNEL_HOST_DEEPLINK = "channels"

        /**
         * 60 000 ms between android config reloads.
         */
        private val UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(1)

        /**
         * Converting milliseconds to milliseconds leaves 500 unchanged.
         */
        val DELAY_CHANGE_CHANNEL_LONG = TimeUnit.MILLISECONDS.toMillis(500)

        /**
         * Second part of the inFlightLoads keys; prepend and append keys are built from
         * direction.name.lowercase(), which gives the same strings as the two constants below.
         */
        private const val LOAD_EPG_INITIAL = "initial"

        private const val LOAD_EPG_PREPEND = "prepend"

        private const val LOAD_EPG_APPEND = "append"
    }

    /**
     * Each cycle refreshes mutations only for channels near the visible ones. Example: with 10
     * channels, a visible id at index 1 gives indices -2..4, clipped to 0..4, and one at index 8
     * gives 5..11, clipped to 5..9; after distinct all ten are refreshed.
     */
    fun createTimerJob(
        allChannels: List<CardInfo>,
        groupId: String
    ) {
        // Replacing the loop keeps a single timer bound to the newest channel list and group.
        timerJob?.cancel()
        timerJob = viewModelScope.launch(Dispatchers.IO) {
            while (isActive) {
                // wait until the player leaves full screen
                if (playerIsFullScreen.value) {
                    // Suspends until the full-screen flag turns false, then resumes the refresh
                    // cycle.
                    playerIsFullScreen.first { !it }
                }
                //get channels...
                val visibleChannels = visibleChannelIds.value.takeIf { it.isNotEmpty() }?.let { visibleChannelIds ->
                    val channelIndexMap = allChannels.withIndex().associate { (index, channel) -> channel.resourceId to index }
                    val visibleIndices = visibleChannelIds.mapNotNull { id -> channelIndexMap[id] }
                    visibleIndices.flatMap { i ->
                        val offset = 3
                        (-offset..offset).mapNotNull { j ->
                            val index = i + j
                            index.takeIf { it >= 0 && it < allChannels.size }
                        }
                    }.distinct().map { int -> allChannels[int] }
                } ?: emptyList()

                // With nothing visible no request is made, but the loop still waits a full
                // interval before checking again.
                if (visibleChannels.isNotEmpty()) {
                    getMutationChannels(visibleChannels, groupId)
                }
                // The configured interval is in seconds.
                delay(getUpdateIntervalMutation() * 1000L)
            }
        }
    }

    fun subscribeOfflineMode() {
        // Keeps a connection-status collection on IO for the lifetime of the view model; a status
        // equal to the previous one is dropped, and a status passes only if the date check has
        // already returned true at that moment.
        viewModelScope.launch(Dispatchers.IO + getStubExceptionHandler()) {
            ConnectionManager.connectionStatusFlow
                .distinctUntilChanged { old, new -> old == new }
                .filter { isDateValid.value == true }
                .flatMapMerge { connectionStatus ->
                    flowOf(connectionStatus)
                }.collectLatest { }
        }
    }

    // check that that date is valid
    fun checkForSSLError() {
        viewModelScope.launch(Dispatchers.IO + getStubExceptionHandler()) {
            // The cache database is cleared only once, before the first SSL check; the preference
            // is set only after clearDb returns.
            if (!oneTimeCacheDbPreferences.value) {
                CacheDbManager.clearDb()
                oneTimeCacheDbPreferences.value = true
            }
            // An SSL error from the network info check marks the device date as invalid.
            isDateValid.value = !networkInfoRepository.checkForSSLError()
        }
    }

    fun checkShowOnboarding() {
        // Emits the stored flag: true means onboarding was already shown.
        hasOnboarding.tryEmit(onboardingPreferences.value)
    }

    fun setContentDeepLink(deeplink: String?) {
        contentDeepLink.value = deeplink
    }

    /**
     * Meant to run once after the date check: every call launches a new set of collectors, and
     * intents sent before the intents collector starts are lost.
     */
    fun initDataAfterValidation() {
        viewModelScope.launchIO {
            // Runs in parallel with the rest, so EPG requests made before it finishes go out with
            // a null region.
            this@MainAndroidTvViewModel.regionUid = networkInfoCache.get().regionUid
        }
        // The websocket is opened only when screen sharing is enabled in the base config; the
        // content message collector is started either way.
        if (configRepository.getBaseConfig().screenSharingEnabled)
            WebSocketClient.openWebSocket()
        viewModelScope.launchIO {
            // collectLatest cancels handling of a message that is still running when a newer one
            // arrives.
            WebSocketClient.messageWithContentReceiver.collectLatest { message ->
                onMessageWithContent(message)
            }
        }
        viewModelScope.launchIO {
            intents.collect { intent -> handleIntent(intent) }
        }
        viewModelScope.launch {
            // Repeated positions are ignored; a position outside the short channel list maps to
            // null and is dropped, and collectLatest cancels onChannelFocused for a channel that
            // lost focus before it finished.
            channelFocusFlow
                .distinctUntilChanged()
                .mapLatest { position -> shortChannelsList.value.getOrNull(position) }
                .filterNotNull()
                .collectLatest { channel -> onChannelFocused(channel) }
        }
        viewModelScope.launchIO {
            // Keeps a subscriber on the short channel list for the view model's lifetime.
            getShortChannelManager().shortChannelsList.collectLatest { }
        }
        // Every branch of the auto login ends in reloadPagesJob, so pages always start loading
        // from here.
        startAutoLoginIfAvailable()
        ChannelHelper.collectChannelNumberInputEvent()
    }

    /**
     * Cancels every job held by the view model; stop and release are wrapped separately so a
     * failure in one neither skips the other nor breaks clearing.
     */
    override fun onCleared() {
        super.onCleared()
        pagesJob?.cancel()
        pagesJob = null

        epgJob?.cancel()
        epgJob = null

        channelsStreamJob?.cancel()
        channelsStreamJob = null

        timerJob?.cancel()
        timerJob = null

        timerUpdateInterval?.cancel()
        timerUpdateInterval = null

        timerHandlerGroupJob?.cancel()
        timerHandlerGroupJob = null

        timerHandlerChannelJob?.cancel()
        timerHandlerChannelJob = null

        timerHandlerPlaying?.cancel()
        timerHandlerPlaying = null

        shortChannelManager.clearJob()

        jobChannelNumberInputEvent?.cancel()
        jobChannelNumberInputEvent = null

        kotlin.runCatching { player.stop() }
        kotlin.runCatching { player.release() }
    }

    internal fun reloadPagesJob() {
        // The loader is raised only when it is at zero, so repeated reloads do not stack loader
        // counts.
        if (loading.value == 0) incrementLoader()
        pagesJob?.cancel()
        pagesJob = viewModelScope.launchIO {
            // Advertisement settings are applied again on every reload, before pages are observed.
            initAdvertisement()
            // Waits until both profile and account are present; a change of either restarts page
            // observation, empty page lists are skipped, and collectLatest abandons onPagesLoaded
            // for stale content.
            combine(UserInfo.profileFlow, UserInfo.accountFlow) { profile, account ->
                profile to account
            }.filter { (profile, account) -> profile != null && account != null }
                .flatMapLatest { observePages() }
                .filter { pages -> pages.isNotEmpty() }
                .flatMapLatest { pages -> observePagesContent(pages) }
                .collectLatest { content -> onPagesLoaded(content) }
        }
    }

    // Start of the day containing the given date, in milliseconds.
    private fun dayKey(date: Date): Long {
        // Uses the default time zone, so 14:35 local time maps to 00:00 of the same local day;
        // events are grouped under this key.
        val cal = Calendar.getInstance().apply { time = date }
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    /**
     * Cooldown check per channel. With cd 600: a call at uptime 1000 passes (no earlier timestamp)
     * and records 1000, a call at 1400 fails (400 < 600), a call at 1700 passes. The timestamp is
     * recorded even when the shared loading flag then makes the result false.
     */
    fun canPrepend(ch: String, cd: Long = 600): Boolean {
        val now = SystemClock.uptimeMillis()
        val ok = now - (lastPrependAt[ch] ?: 0L) >= cd
        if (ok) lastPrependAt[ch] = SystemClock.uptimeMillis()
        return ok && epgPrependLoading.value.not()
    }

    /**
     * Same cooldown rule as canPrepend, with its own timestamps and the append loading flag.
     */
    fun canAppend(ch: String, cd: Long = 600): Boolean {
        val now = SystemClock.uptimeMillis()
        val ok = now - (lastAppendAt[ch] ?: 0L) >= cd
        if (ok) lastAppendAt[ch] = SystemClock.uptimeMillis()
        return ok && epgAppendLoading.value.not()
    }

    /**
     * Merges a chunk into the day map without touching days the chunk lacks. Within a day the
     * existing events come first, so when ids repeat the already stored event is kept and the new
     * copy is dropped; the result is sorted by start and returned as a read-only copy.
     */
    private fun mergeEpgChunk(
        old: Map<Long, List<ProgramEventItem>>,
        chunk: List<ProgramEventItem>
    ): Map<Long, List<ProgramEventItem>> {
        if (chunk.isEmpty()) return old

        // Разбиваем по дням
        val newByDay: Map<Long, List<ProgramEventItem>> =
            chunk.groupBy { dayKey(it.startAt) }

        val merged = old.toMutableMap()

        newByDay.forEach { (dayStart, list) ->
            val existed = merged[dayStart].orEmpty()

            merged[dayStart] = (existed + list)
                .distinctBy { it.id }     // чтобы id не дублировались
                .sortedBy { it.startAt }
        }

        return merged.toMap()
    }

    //Загрузка начального EPG для канала
    internal fun handleLoadInitialEpg(channelId: String) {
        // EPG focus is redirected to the channel list until this load ends.
        needEpgLoading(true)

        // отменяем предыдущую корутину, и очишаем epg
        epgJob?.cancel()
        // A cancelled earlier job rethrows without reaching its own cleanup, so its key is removed
        // here; otherwise the new job would see the key and return at once.
        inFlightLoads.remove(channelId to LOAD_EPG_INITIAL)
        // The old channel's EPG is cleared right away, so the UI never shows it under the new
        // channel.
        changeTvXState(epgList = mutableMapOf<Long, List<ProgramEventItem>>())

        epgJob = viewModelScope.launchIO {
            val channels = shortChannelManager.getCurrentShortChannelsList()
            val now = Date()
            // The initial window is 8 h before and 8 h after the moment the job starts.
            val startAt = Date(now.time - TimeUnit.HOURS.toMillis(8))
            val finishAt = Date(now.time + TimeUnit.HOURS.toMillis(8))

            val channel = channels.find { it.id == channelId }
            // The channel is not in the short list yet: after 3 s the recursive call cancels this
            // job and starts a new one, so retries continue every 3 s until the channel appears or
            // another call replaces the job.
            if (channel == null) {
                delay(3000)
                needEpgLoading(false)
                handleLoadInitialEpg(channelId)
                return@launchIO
            }

            val key = channelId to "initial"
            // add returns false when the same channel's initial load is already registered.
            if (!inFlightLoads.add(key)) {
                // уже идёт такой же initial
                return@launchIO
            }

            try {
                var attempts = 0
                var out = emptyList<ProgramEventItem>()

                // пытаемся загрузить даные, пока не превысим наш лимит или не загрузим нужные события
                do {
                    // first suspends until the repository emits a non-empty list; if the flow
                    // completes without one, first throws and the catch below logs it.
                    val fragmentedEvents = eventsRepository
                        .getEventsByTime(channel, "tvx", regionUid, 0L, 0L, startAt, finishAt)
                        .map { it.flatten() }
                        .first { it.isNotEmpty() }

                    out = fragmentedEvents.distinctBy { it.id }
                        .retagCurrent(now)

                    // attempts is raised before the comparison, so there are at most three tries
                    // with 250 ms pauses between them.
                    if (out.isEmpty() && ++attempts < 3) {
                        delay(250)
                    }
                } while (attempts < 3 && out.isEmpty())

                // The merge reads epgList under the lock, so chunks written by prepend or append
                // loads in the meantime are kept.
                mutex.withLock {
                    val state = tvXState.value
                    val merged = mergeEpgChunk(state.epgList, out)

                    changeTvXState(
                        epgList = merged.toMutableMap()
                    )
                }

                needEpgLoading(false)

                // окно загрузки: 8ч в прошлое и 8ч в будущее
                epgWindow[channelId] = startAt to finishAt

            } catch (e: Throwable) {
                // отмена пробрасывается, ошибки логируются и обрабатываются ниже
                if (e is CancellationException) throw e
                LogTv.e("EpgLoad", "initial epg load error => $e")
            }

            // Reached after errors too, so the loading flag and the in-flight key are cleared when
            // a load fails.
            needEpgLoading(false)
            //убираем канал из списка канлов для которых уже есть активная загрузка
            inFlightLoads.remove(key)
        }
    }

    //Загружает EPG канала за заданный интервал времени
    private suspend fun fetchEpgWindow(
        channel: ShortChannelItem,
        startAt: Date,
        finishAt: Date,
        now: Date
    ): List<ProgramEventItem> {
        // Any Throwable, and a timeout too, becomes an empty list, so callers cannot tell a
        // failure from an empty window.
        return try {
            val flow = eventsRepository.getEventsByTime(
                channel,
                "tvx",
                regionUid,
                0L,
                0L,
                startAt,
                finishAt
            )

            // извлекает список событий из фрагментированного списка
            val programsList = flow.map { it.flatten() }

            // таймаут до 3 секунд
            val loadedEvents = withTimeoutOrNull(3000) {
                programsList.first()
            } ?: emptyList()

            // Deduplication and retagging run on the Default dispatcher, with the caller's now
            // used to assign event types.
            withContext(Dispatchers.Default) {
                // убираем дубли по id и отмечаем текущие события
                loadedEvents.distinctBy { it.id }
                    .retagCurrent(now)
            }
        } catch (e: Exception) {
            LogTv.e("EpgLoad", "fetchEpgWindow error, error => ${e.stackTrace}")
            emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }

    /**
     * The program the user last picked on the selected channel; changeTvXState clears it when the
     * channel changes and keeps it against automatic selections.
     */
    private var lastUserSelectedEpgId: String? = null

    /**
     * Extends the stored window by 12 h in the given direction. Nothing happens without a stored
     * window, when the channel is missing from the short list, or when the same direction is
     * already loading for that channel.
     */
    fun loadMoreEpgIfNeeded(channelId: String, direction: Direction) {
        val win = epgWindow[channelId] ?: return
        val current = shortChannelManager.getCurrentShortChannelsList()
            .find { it.id == channelId } ?: return

        when (direction) {
            Direction.PREPEND -> {
                // Example: window 02:00–18:00 requests the previous day's 14:00 up to 02:00; the
                // window start then becomes the start of the earliest returned event.
                val newStart = Date(win.first.time - TimeUnit.HOURS.toMillis(12))
                val key = channelId to direction.name.lowercase()
                if (!inFlightLoads.add(key)) return

                // The flag is set before launching and cleared in finally together with the key,
                // so a failed or cancelled load does not block later ones.
                epgPrependLoading.value = true
                viewModelScope.launchIO {
                    try {
                        // Fetch errors are already turned into an empty list by fetchEpgWindow;
                        // this catches failures while merging or writing state.
                        runCatching {
                            val chunk = fetchEpgWindow(current, newStart, win.first, Date())
                            // An empty chunk leaves the window unchanged, so the next call asks
                            // for the same 12 h again.
                            if (chunk.isNotEmpty()) {
                                mutex.withLock {
                                    val merged = mergeEpgChunk(tvXState.value.epgList, chunk)

                                    changeTvXState(
                                        epgList = merged.toMutableMap()
                                    )
                                }

                                // The chunk is sorted by start, so its first event's start is the
                                // new lower bound; the upper bound comes from the window captured
                                // when the call began.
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
                // Example: window 02:00–18:00 requests 18:00 up to 06:00 the next day.
                val newEnd = Date(win.second.time + TimeUnit.HOURS.toMillis(12))
                val key = channelId to direction.name.lowercase()
                if (!inFlightLoads.add(key)) return

                epgAppendLoading.value = true
                viewModelScope.launchIO {
                    try {
                        runCatching {
                            val chunk = fetchEpgWindow(current, win.second, newEnd, Date())
                            if (chunk.isNotEmpty()) {
                                mutex.withLock {
                                    val merged = mergeEpgChunk(tvXState.value.epgList, chunk)

                                    changeTvXState(
                                        epgList = merged.toMutableMap()
                                    )
                                }

                                // The last event is never cropped by retagCurrent, so its end is
                                // the new upper bound.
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

    /**
     * Every parameter defaults to the current state value, so callers pass only the fields they
     * change. Example: the user picks program A, which stores A as the user's choice; a later
     * automatic call with program B keeps A selected because A differs from B; after a channel
     * change the stored choice is cleared and B is taken.
     */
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

        // This runs before the user-selection check, so a call that changes the channel and picks
        // a program in one step still records the pick.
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

        // Unchanged state is not reassigned, so collectors see no extra emission.
        if (newState != prev) {
            tvXState.value = newState
        }
    }

    fun handleExternalSwitch(
        identity: ContentIdentity,
        allGroupId: String,
        isTvX: Boolean,
    ): Job {
        // The returned Job lets the caller wait for or cancel the switch.
        return viewModelScope.launchIO {
            this@MainAndroidTvViewModel.isTvX.value = isTvX
            openChannelFromGlobal(identity, allGroupId, isTvX)
        }
    }

    /**
     * Opens a channel or program requested from outside the TV-X screen by queuing intents in
     * order: select the channel, then switch to the program or play the channel full screen, then
     * move to the all-channels group.
     */
    private fun openChannelFromGlobal(
        identity: ContentIdentity,
        allGroupId: String,
        isTvX: Boolean,
    ) {

        // Set even for program events, before any intent is queued.
        setLastFocus(LastFocusTarget.CHANNEL)

        val channelId = when {

            identity.isChannel() -> identity.id

            identity.isProgramEvents() -> {
                // A program event resolves to a channel only when it is already in the loaded EPG;
                // otherwise nothing is sent.
                tvXState.value.epgList.values
                    .flatten()
                    .find { it.id == identity.id }?.channelId
            }

            else -> return
        } ?: return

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

        // Checked against the channel list currently in state, not one produced by the queued
        // intents.
        val isChannelInCurrentGroup = tvXState.value.channels.any { it.resourceId == channelId }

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
        // Clearing selectedChannelId also clears the stored user program pick, via
        // changeTvXState's channel-change rule.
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

    /**
     * Falls back to index 0 when no group has either all-channels slug.
     */
    fun allTvGroupIndex(): Int {
        val index = tvPages.value.indexOfFirst {
            it.slug == "all_channels_tv_x" || it.slug == "tv-kanaly"
        }
        return if (index == -1) 0 else index
    }

    /**
     * Matches the slug exactly, unlike setPages, which looks for pages whose slug contains tv-x;
     * returns an empty string when none match.
     */
    fun tvPageId(): String {
        return mainMenuState.value.menuPages.find {
            it.slug == "tv-x"
        }?.id ?: ""
    }

    /**
     * Returns an empty string when no all-channels group exists, whereas allTvGroupIndex falls
     * back to the first group.
     */
    fun allTvGroupId(): String = tvPages.value.firstOrNull { it.slug == "all_channels_tv_x" || it.slug == "tv-kanaly" }?.itemId ?: ""

    /**
     * Never suspends; the intent is dropped when the buffer is full or when no collector is
     * running.
     */
    fun sendTvXIntent(intent: TvXIntent) {
        intents.tryEmit(intent)
    }

    /**
     * While data is loading, focus is moved one level left: EPG requests become channel requests
     * and channel requests become group requests. The replacement is emitted as is, so with both
     * flags set an EPG request yields a channel request that is not checked again.
     */
    fun sendTvRequestFocusCommand(command: TvRequestFocusCommand) {
        when (command) {
            is TvRequestFocusCommand.RequestTvGroupFocus -> {
                tvFocusRequestCommands.tryEmit(command)
            }

            is TvRequestFocusCommand.RequestChannelFocus -> {
                if (channelsIsLoading.value) {
                    tvFocusRequestCommands.tryEmit(TvRequestFocusCommand.RequestTvGroupFocus(true))
                } else {
                    tvFocusRequestCommands.tryEmit(command)
                }

            }

            is TvRequestFocusCommand.RequestEpgFocus -> {
                if (epgIsLoading.value) {
                    tvFocusRequestCommands.tryEmit(TvRequestFocusCommand.RequestChannelFocus(true))
                } else {
                    tvFocusRequestCommands.tryEmit(command)
                }
            }
        }
    }

    fun sendMainPageLoadingDialogCommand(command: MainPageLoadingDialogCommand) {
        mainPageLoadingDialogCommand.tryEmit(command)
    }

    fun isEnabledMarquee() = MenuPreferences.marqueeChannelEpgTextIsEnabled()

    fun setLastFocus(target: LastFocusTarget?) {
        lastFocusTarget = target
    }

    /**
     * Ждёт, пока view «встанет» и пока её размеры/позиция перестанут меняться
     * несколько кадров подряд. Возвращает стабильный Rect в root-координатах.
     */
    suspend fun awaitStableRectFrom(
        coords: LayoutCoordinates?,
        minW: Float = 200f,
        minH: Float = 120f,
        framesToConfirm: Int = 2,
        moveEps: Float = 2f
    ): Rect? {
        // Returns null at once for missing or detached coordinates, and at any sampled frame where
        // the view detaches.
        if (coords == null || !coords.isAttached) return null

        var last: Rect? = null
        var stable = 0

        // первый кадр после композиции
        withFrameNanos { /* nothing */ }

        // Up to eight samples, one per frame. A stable result needs a large-enough sample followed
        // by framesToConfirm samples whose four edges moved by at most moveEps in total; with the
        // defaults the earliest return is on the third sample.
        repeat(8) { attempt ->
            if (!coords.isAttached) return null

            val r = coords.boundsInRoot()

            val tooSmall = (r.width < minW) || (r.height < minH)
            // A sample below the minimum size breaks the stable run and becomes the reference for
            // the next comparison.
            if (tooSmall) {
                last = r
                stable = 0
            } else {
                last?.let { prev ->
                    val moved = abs(r.left - prev.left) +
                            abs(r.top - prev.top) +
                            abs(r.right - prev.right) +
                            abs(r.bottom - prev.bottom)
                    if (moved <= moveEps) {
                        stable++
                        if (stable >= framesToConfirm) return r
                    } else stable = 0
                }
                last = r
            }

            // No frame wait after the last sample.
            if (attempt < 7) withFrameNanos { /* next frame */ }
        }

        // вернём последнюю «достаточно большую» вьюху, если нашли
        val look = last
        // When no stable rect was found, the last sample is returned only if it is large enough,
        // even though it may still be moving.
        return if (look != null && look.width >= minW && look.height >= minH) look else null
    }

    /**
     * With focus on the channel list the mini player shows the channel; otherwise it shows the
     * selected program, falling back to the channel. Nothing is sent when no channel is selected.
     */
    internal suspend fun handleEnsureMiniPlayer(layoutCoordinates: LayoutCoordinates?) {
        val st = tvXState.value
        val selectedChannelId = st.selectedChannelId ?: return
        val intent = if (lastFocusTarget == LastFocusTarget.CHANNEL)
            ContentIdentity(selectedChannelId, ContentType.CHANNELS)
        else {
            st.selectedChannelEpgId?.let { ContentIdentity(it, ContentType.PROGRAM_EVENTS) }
                ?: ContentIdentity(selectedChannelId, ContentType.CHANNELS)
        }

        playerCommands.emit(PlayerCommand.PlayMini(intent, layoutCoordinates))
    }

    /**
     * With focus on the channel list and no channel selected nothing plays; with other focus a
     * selected program is played even when no channel is selected.
     */
    internal suspend fun playFullscreenCurrent(isTvX: Boolean) {
        val st = tvXState.value
        val intent = if (lastFocusTarget == LastFocusTarget.CHANNEL)
            st.selectedChannelId?.let { ContentIdentity(it, ContentType.CHANNELS) }
        else st.selectedChannelEpgId?.let { ContentIdentity(it, ContentType.PROGRAM_EVENTS) }
            ?: st.selectedChannelId?.let { ContentIdentity(it, ContentType.CHANNELS) }
        intent ?: return
        playerCommands.emit(PlayerCommand.PlayFullscreen(intent, isTvX))
    }

    internal fun handleSelectEpg(epgId: String?, user: Boolean) {
        // Skips the update when both the program id and the user flag are unchanged.
        if (tvXState.value.selectedChannelEpgId == epgId && tvXState.value.isUserSelectedEpgId == user) return
        changeTvXState(selectedChannelEpgId = epgId, isUserSelectedEpgId = user)
    }

    internal suspend fun handleFocusChannelIndex(index: Int) {
        // Handled by the channelFocusFlow collector in initDataAfterValidation, which ignores
        // repeated positions.
        channelFocusFlow.emit(index)
    }

    private fun createTimerToPlaying(it: String) {
        // Cancels the pending timer, so during fast switching only the last id reaches
        // handleSelectChannel after 700 ms.
        timerHandlerPlaying?.cancel()
        // The timer calls handleSelectChannel with default flags, so the delayed call neither
        // stops the player nor delays again.
        timerHandlerPlaying = viewModelScope.launch(Dispatchers.IO) {
            delay(700L)
            handleSelectChannel(it)
        }
    }

    /**
     * With needStopPlayer, reselecting the current channel does nothing, and any other channel
     * stops the player first. The immediate path clears the EPG and the user pick and then starts
     * the initial EPG load for the channel.
     */
    internal fun handleSelectChannel(id: String, needStopPlayer: Boolean = false, delayed: Boolean = false) {
        if (needStopPlayer) {
            if (tvXState.value.selectedChannelId == id) return
            playerCommands.tryEmit(PlayerCommand.Stop)
        }

        if (delayed) {
            createTimerToPlaying(id)

        } else {
            changeTvXState(
                selectedChannelId = id,
                epgList = mutableMapOf(),
                isUserSelectedEpgId = false
            )

            handleLoadInitialEpg(id)
        }

    }

    /**
     * Applies only when the selected group is izbrannoe. It loads up to 300 favorite channels and
     * keeps the favorites group when the selected channel is still a favorite and that tab exists.
     * Otherwise it moves to the all-channels group, or to the first group when none exists.
     */
    fun runFavoritesFallbackIfNeeded() {
        viewModelScope.launchIO {
            isFallback.value = true
            val st = tvXState.value
            val channelId = st.selectedChannelId ?: run {
                isFallback.value = false
                return@launchIO
            }
            val groupId = st.selectedChannelGroupId ?: run {
                isFallback.value = false
                return@launchIO
            }

            if (groupId != "izbrannoe") {
                isFallback.value = false
                return@launchIO
            }

            val cardsParams = CardsParams.ParamsForType(
                assetTypes = listOf(ContentType.CHANNELS),
                paginationParams = PaginationParams(
                    limit = 300
                ),
                userId = UserInfo.profile?.id
            )

            // A failed request counts as an empty favorites list, which sends the selection to the
            // all-channels group.
            val favoritesChunk = runCatching {
                favoritesRepository.getCardsChunk(cardsParams).items
            }.getOrDefault(listOf())

            val existedCardInFavorites = favoritesChunk.any { it.resourceId == channelId }
            val hasFavoritesGroupId = tvPages.value.any { it.itemId == "izbrannoe" }

            if (existedCardInFavorites && hasFavoritesGroupId) {
                changeTvXState(selectedChannelId = channelId)
                sendTvXIntent(TvXIntent.SelectGroup(groupId = "izbrannoe", false))
            } else {
                val allGroupIndex = allTvGroupIndex()
                tvPages.value.getOrNull(allGroupIndex)?.let { group ->
                    changeTvXState(selectedChannelId = channelId)
                    sendTvXIntent(TvXIntent.SelectGroup(groupId = group.itemId, false))
                }
            }

            isFallback.value = false
        }
    }

    private suspend fun loadChannelsFlow(groupId: String): Flow<List<CardInfo>> {
        // Favorites are fetched once; other groups resolve their collection id by waiting for the
        // group's first single-collection page item. Either way each channel list updates state,
        // requests the EPG list for the state's time shift date and group, and then passes through
        // limitFastScrollInChannels on IO.
        return if (groupId == "izbrannoe") {
            flow {
                val cards = favoritesRepository.getCardsChunk(
                    CardsParams.ParamsForType(
                        cardTypes = listOf(ContentType.CHANNELS),
                        paginationParams = PaginationParams(count = 300),
                        profileId = UserInfo.getProfile()?.id
                    )
                ).items
                emit(cards)
            }.flatMapLatest { channels ->
                updateTvXChannelsList(channels, selectedChannelGroupId = groupId)
                getEpgList(tvXState.value.timeShiftDate, tvXState.value.selectedChannelGroupId.orEmpty())
                flowOf(channels)
            }.mapLatest(::limitFastScrollInChannels)
                .flowOn(Dispatchers.IO)
        } else {
            // The cast requires the injected CardsRepository to be a CachedCardsRepository.
            val repository = cardsRepository as CachedCardsRepository
            val collectionId = observePageItem(groupId)
                .mapNotNull { it as? PageItem.SingleCollection }
                .first()
                .collection.id
            // Cached results up to one day old are acceptable for group channel lists.
            repository.getFlow(
                params = CardsParams.ParamsForCollection(
                    collectionId = collectionId,
                    paginationParams = PaginationParams(count = 300)
                ),
                maxAge = TimeUnit.DAYS.toMillis(1L),
                tag = "tvx",
            ).map { chunk ->
                chunk.items
            }.flatMapLatest { channels ->
                updateTvXChannelsList(channels, selectedChannelGroupId = groupId)
                getEpgList(tvXState.value.timeShiftDate, tvXState.value.selectedChannelGroupId.orEmpty())
                flowOf(channels)
            }.mapLatest(::limitFastScrollInChannels)
                .flowOn(Dispatchers.IO)
        }
    }

    suspend fun playFullscreenEpg(
        epgId: String,
        channelId: String? = null,
        isTvX: Boolean = false,
    ) {
        val currentState = tvXState.value
        val epgItem = currentState.epgList.values.flatten().find { it.id == epgId }
        // The channel comes from the argument, else from the program's entry in the loaded EPG,
        // else from the current selection; with none of these nothing plays.
        val resolvedChannelId = channelId ?: epgItem?.channelId ?: currentState.selectedChannelId
        if (resolvedChannelId == null) return

        val alreadyPlayingThisEpg = currentState.selectedChannelId == resolvedChannelId &&
            currentState.selectedChannelEpgId == epgId &&
            currentState.isUserSelectedEpgId
        // Marking the program as user-selected makes automatic updates such as updateEvents keep
        // it selected.
        if (!alreadyPlayingThisEpg) {
            changeTvXState(
                selectedChannelId = resolvedChannelId,
                selectedChannelEpgId = epgId,
                isUserSelectedEpgId = true,
            )
        }
        setLastFocus(LastFocusTarget.EPG)
        playerCommands.emit(
            PlayerCommand.PlayFullscreen(
                ContentIdentity(epgId, ContentType.PROGRAM_EVENTS),
                isTvX,
            )
        )
    }

    /**
     * Switching to the already selected group does nothing. Otherwise it clears the program and
     * EPG, restarts channel collection for the group, and debounces only the first emission: 1000
     * ms when resetToFirst, else 300 ms. Later emissions refresh mutations at once.
     */
    fun handleSelectGroup(
        groupId: String,
        resetToFirst: Boolean = false,
        needStopPlayer: Boolean = false,
    ) {
        if (tvXState.value.selectedChannelGroupId == groupId) return
        if (needStopPlayer) playerCommands.tryEmit(PlayerCommand.Stop)
        changeTvXState(
            selectedChannelGroupId = groupId,
            selectedChannelEpgId = null,
            epgList = mutableMapOf(),
            isUserSelectedEpgId = false,
        )
        channelsStreamJob?.cancel()
        channelsStreamJob = viewModelScope.launchIO {
            var isTransitionDone = false

            loadChannelsFlow(groupId).collectLatest { channels ->
                if (channelsStreamJob?.isCancelled == true) return@collectLatest
                val shouldBypassDebounce = isTransitionDone
                isTransitionDone = true
                if (shouldBypassDebounce) {
                    getMutationChannels(channels, groupId)
                } else {
                    if (resetToFirst) delay(1000L) else delay(DELAY_CHANGE_CHANNEL)
                    getMutationChannels(channels, groupId)
                    val selectedChannelId = tvXState.value.selectedChannelId
                    if (selectedChannelId != null) {
                        // Passing null still keeps a program the user picked, because
                        // changeTvXState keeps the previous id while a user pick is stored.
                        changeTvXState(
                            selectedChannelId = selectedChannelId,
                            selectedChannelEpgId = null
                        )
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget: fetches mutations for the given channels at NTP time and merges them by id,
     * with the mutation replacing the original card.
     */
    private fun getMutationChannels(channels: List<CardInfo>, groupId: String) {
        viewModelScope.launchIO {
            val currentTime = Ntp.getInstance(TvApplication.instance).currentTimeMillis
            val mutationChannels = cardsRepository.loadMutationsTvX(
                ids = channels.map { it.id }.toSet(),
                time = currentTime,
                context = CardsContext.Screen(groupId)
            )
            val mergedMap = channels.associateBy { it.id }.toMutableMap()
            mutationChannels.forEach { mutation ->
                mergedMap[mutation.id] = mutation
            }

            val mergedChannels = mergedMap.values.toList()
            val currentShortChannelsList = getShortChannelManager().getCurrentShortChannelsList()
            // Channels from the short list come first, in its order
            val resultChannels = mergedChannels
                .distinctBy { it.resourceId }
                .sortedBy { channel -> currentShortChannelsList.indexOf(channel.id) }

            // Only the titles of channels already present in tvXState.channels are replaced; the
            // state list keeps its own order and members, and channels not in it are not added.
            val currentList = tvXState.value.channels.toMutableList()
            for (idx in resultChannels.indices) {
                val channel = resultChannels[idx]
                val index = currentList.indexOfFirst { it.id == channel.id }
                if (index >= 0)
                    currentList[index] = currentList[index].copy(title = channel.title)
            }
            changeTvXState(channels = currentList)
        }
    }

    /**
     * Loads channels for a preloaded group and waits for the first matching list.
     * Waits at most 2 s; returns an empty list on timeout.
     */
    suspend fun preloadChannelsForGroup(groupId: String): List<CardInfo> =
        withTimeoutOrNull(2000L) {
            loadChannelsFlow(groupId).first {
                it.isNotEmpty()
            }
        } ?: emptyList()

    /** Starts the initial EPG load for the given channel. */
    suspend fun preloadInitialEpgForChannel(channelId: String) {
        // Returns once the load job is launched, not when the EPG arrives.
        handleLoadInitialEpg(channelId)
    }

    fun removeFavoriteTvCategory() {
        val newList = tvPages.value.toMutableList()
        // Removal is by equality; when favoritesTv is null or absent the list stays as it was, and
        // favoritesTv is cleared either way.
        newList.remove(favoritesTv.value)
        favoritesTv.value = null
        tvPages.value = newList
    }

    fun setDefaultTvState(needClearTvPageIndex: Boolean) {
        if (needClearTvPageIndex) {
            tvPageIndex = null
        }
    }

    internal fun needChannelLoading(needLoading: Boolean) {
        // Writes only on change.
        if (channelsIsLoading.value != needLoading) channelsIsLoading.value = needLoading
    }

    fun getFavoritesChannels() {

        setDefaultTvState(
            needClearTvPageIndex = false
        )
        // Returns silently when there is no tv page or it has no blocks list; first throws on an
        // empty block list, and the cast requires the first block to be a favorites block.
        val favorites = (mainMenuState.value.tvPage?.blocks?.first() ?: return)
            .type as PageBlockType.Favorites
        // The channel list is emptied before the favorites load starts, so old channels are not
        // shown while it runs.
        changeTvXState(channels = emptyList())
        viewModelScope.launchIO {
            load(
                loadFlow = {
                    loadFavorites(favorites)
                },
                initialization = { },
                error = {
                    onFavoritesError(favorites)
                }
            )
        }
    }

    fun needShortChannelLoading(needLoading: Boolean) {
        shortChannelsIsLoading.value = needLoading
    }

    private fun needEpgLoading(needLoading: Boolean) {
        if (epgIsLoading.value != needLoading) epgIsLoading.value = needLoading
    }

    /**
     * Normalises a channel's events for display: dedupes by id, then sorts by start, putting
     * CURRENT first among events with the same start. It crops each end that runs past the next
     * start, then sets types from now. Example: A 10:00–11:30, B 11:00–12:00, now 11:15: A is
     * cropped to 11:00 and becomes CATCHUP, and B becomes CURRENT.
     */
    internal fun List<ProgramEventItem>.retagCurrent(now: Date): List<ProgramEventItem> {
        val sorted = this
            .distinctBy { it.id }
            .sortedWith(
                compareBy<ProgramEventItem> { it.info.startAt }
                    .thenBy { it.info.type != EventType.CURRENT }
            )
        if (sorted.isEmpty()) return sorted

        val cropped = sorted.mapIndexed { index, item ->
            val nextStartAt = sorted.getOrNull(index + 1)?.info?.startAt
            // An event ending at or before the next start is kept as is; the last event has no
            // next start and is never cropped.
            if (nextStartAt != null && item.info.endAt.after(nextStartAt).not()) return@mapIndexed item
            item.copy(
                info = item.info.copy(
                    endAt = nextStartAt ?: return@mapIndexed item,
                )
            )
        }

        val withCurrentType = cropped.map { item ->
            val type = when {
                // PAST is never changed; a CATCHUP that has ended stays CATCHUP, and the rest
                // follow their times against now.
                item.info.type == EventType.PAST -> EventType.PAST
                item.info.type == EventType.CATCHUP && now >= item.info.endAt -> EventType.CATCHUP
                now < item.info.startAt -> EventType.FUTURE
                now >= item.info.endAt -> EventType.CATCHUP
                else -> EventType.CURRENT
            }
            if (item.info.type == type) {
                item
            } else {
                item.copy(info = item.info.copy(type = type))
            }
        }

        // Around the first CURRENT event, earlier events are forced to CATCHUP and later ones to
        // FUTURE, leaving PAST untouched.
        val currentIndex = withCurrentType.indexOfFirst { it.info.type == EventType.CURRENT }
        // When no event is current, keep the types as they are.
        if (currentIndex < 0) return withCurrentType
        return withCurrentType.mapIndexed { index, item ->
            if (item.info.type == EventType.PAST) return@mapIndexed item
            when {
                index < currentIndex && item.info.type != EventType.CATCHUP ->
                    item.copy(info = item.info.copy(type = EventType.CATCHUP))

                index > currentIndex && item.info.type != EventType.FUTURE ->
                    item.copy(info = item.info.copy(type = EventType.FUTURE))

                else -> item
            }
        }
    }

    /**
     * Retags every day of the EPG with the present time. When focus is not on the EPG, the user
     * has not picked a program, and the selected channel's current program differs from the
     * selected one, it selects that program and asks for the mini player to be refreshed.
     */
    fun updateEvents(): Job = viewModelScope.launchIO {
        val retagged = tvXState.value.epgList
            .mapValues { (_, events) -> events.retagCurrent(Date()) }

        changeTvXState(epgList = retagged.toMutableMap())

        val current = tvXState.value

        // This value is the selected channel id, compared with each event's channelId.
        val selectedEpgId = current.selectedChannelId ?: return@launchIO

        val currentEpg = retagged.values.flatten()
            .firstOrNull { epg -> epg.channelId == selectedEpgId && epg.info.type == EventType.CURRENT }

        if (lastFocusTarget != LastFocusTarget.EPG && current.isUserSelectedEpgId.not() && currentEpg != null
            && currentEpg.id != current.selectedChannelEpgId
        ) {
            changeTvXState(
                selectedChannelEpgId = currentEpg.id,
                isUserSelectedEpgId = false
            )
            sendTvXIntent(TvXIntent.EnsureMiniPlayer(null))
        }
    }

    fun clearUserSelectedEpgId() {
        lastUserSelectedEpgId = null
    }

    /**only for sub chip pages*/
    fun updateMenuSubPages(currentMenuIndex: Int, currentMenuPageIndex: Int) {
        // Both indices must be in range, or the list access throws; tv pages and pages without sub
        // pages are skipped.
        val mainMenuPageSelected = mainMenuState.value.menuPages[currentMenuIndex]
        if (mainMenuPageSelected.pages.isNotEmpty() && mainMenuPageSelected.isTvPage.not()) {
            val key = mainMenuPageSelected.pages[currentMenuPageIndex].id
            // The compare-and-set loop retries from a fresh state when mainMenuState changed in
            // between; the selected sub page id is taken once before the loop.
            do {
                val old = mainMenuState.value
                val secondaryPageFlow = old.menuPages[currentMenuIndex].pages.map { menuPage ->
                    menuPage.copy(isSelected = (menuPage.id == key))
                }
                val new = old.copy(pages = secondaryPageFlow)
            } while (!mainMenuState.compareAndSet(old, new))
        }
    }

    /**only for main menu pages*/
    fun updateMenu(currentMenuIndex: Int) {
        // Every menu page whose id equals the chosen page's id is marked selected and all others
        // unselected, retried until compare-and-set succeeds.
        val key = mainMenuState.value.menuPages[currentMenuIndex].id
        do {
            val old = mainMenuState.value
            val menuPagesFlow = old.menuPages.map { menuPage ->
                menuPage.copy(isSelected = (menuPage.id == key))
            }
            val new = old.copy(menuPages = menuPagesFlow)
        } while (!mainMenuState.compareAndSet(old, new))
    }

    fun setPages(pages: MenuState) {
        // The currently focused page's id is passed on so the rebuilt list can keep that page
        // marked.
        val favoritePage = mainMenuState.value.menuPages.find { it.isFocused }
        val items = pages.pages.toPageList(favoritePage?.id)

        val hasTvX = pages.pages.any { it.info.slug.contains("tv-x") }
        // Pages are matched by a slug containing tv-x; -1 when there is none.
        tvPageIndex = pages.pages.indexOfFirst { it.info.slug.contains("tv-x") }

        val tvX = pages.pages.find { it.info.slug.contains("tv-x") }
        // The cast requires the tv-x page, when present, to be a Blocks page; its sub pages become
        // the TV groups.
        val tvItems = (tvX as PageItem.Blocks?)?.subpages?.toPageList()
            ?.map { TvPages(it.id, it.title, it, MenuTvChannelType.CHANNEL, it.slug) }.orEmpty()

        if (tvItems != tvPages.value) {
            tvPages.value = tvItems
        }

        // Replaces the whole menu state rather than updating fields, and then loads favorites,
        // which needs a favorites first block on the tv page.
        mainMenuState.tryEmit(
            MainMenuState(
                items = items,
                mainPage = pages.mainPage,
                isActivated = false,
                focusedMenuPage = items,
                tvPages = if (hasTvX) tvX as PageItem.Blocks? else null
            )
        )

        getFavoritesChannels()
    }

    private fun initAdvertisement() {
        // The shared AdSettings instance is configured only on devices that support advertising.
        if (TvApplication.isAdvertisementSupported()) {
            val context = TvApplication.instance.applicationContext
            val instance = AdSettings.getInstance()
            instance.setPackageName(context.packageName)
            instance.setStoreFront(configRepository.baseConfig.storefront)
            instance.setAdSpace(context.getString(R.string.ad_space))
            instance.setDeviceId(DeviceInfo.getId())
            instance.setAppVersion(ApplicationInfoHelper.getVersionNameFull(context))
        }
    }

    private fun startAutoLoginIfAvailable() {
        // Authorized users reload pages at once. Otherwise, when IPTV is supported, a blank auth
        // URL reloads at once and a non-blank one runs checkAuthIptv and reloads on success or
        // error. Unsupported or unknown IPTV support reloads directly.
        if (!UserInfo.isAuthorized) {
            viewModelScope.launchIO {
                if (networkInfoCache.get().isIptvSupported() == true) {
                    if (configRepository.baseConfig.iptvAuthUrl.isNullOrBlank()) reloadPagesJob()
                    // Only a non-blank auth url starts the IPTV login
                    configRepository.baseConfig.iptvAuthUrl?.trim()?.takeIf { it.isNotBlank() }?.let { url ->
                        load(
                            onError = { reloadPagesJob() },
                            onSuccess = { reloadPagesJob() },
                        ) {
                            checkAuthIptv(url)
                        }
                    }
                } else {
                    reloadPagesJob()
                }
            }
        } else {
            reloadPagesJob()
        }
    }

    fun dismissScreenSharingDialog() {
        // Reporting the device as active runs in the background and its failures are ignored; the
        // message is cleared without waiting for it.
        viewModelScope.launchIO {
            runCatching {
                WebSocketClient.changeDeviceState(Device.DeviceState.ACTIVE)
            }
        }
        message.tryEmit(null)
    }

    fun saveDeviceOpened(device: Device?, isChecked: Boolean) {
        // A null device changes nothing; otherwise the device id is stored when checked and an
        // empty string when unchecked.
        device?.let {
            StringPreference("device_screensharing", "").apply {
                if (isChecked) {
                    value = it.id
                } else {
                    value = ""
                }
            }
        }
    }

    fun onKeyEvent(keyCode: Int, action: Int) {
        // Never suspends; see the buffer rules of _keyEvents.
        _keyEvents.tryEmit(Pair(keyCode, action))
    }

    fun saveShowingOnboarding() {
        onboardingPreferences.value = true
    }

    fun skipOnboarding() {
        // Emits true without saving the preference, so the next checkShowOnboarding reports the
        // stored value again.
        hasOnboarding.tryEmit(true)
    }

    private fun createTimerToHandleGroup(id: String) {
        // Debounce: a new group id within 300 ms cancels the pending one, so groupChangeHandler
        // receives only the last id.
        timerHandlerGroupJob?.cancel()
        val delay = DELAY_CHANGE_CHANNEL
        timerHandlerGroupJob = viewModelScope.launch(Dispatchers.IO) {
            delay(delay)
            groupChangeHandler(id)
        }
    }

    fun createDelayedJob(
        delay: Long = DELAY_CHANGE_CHANNEL,
        action: () -> Unit
    ) =
        viewModelScope.launch(Dispatchers.IO) {
            delay(delay)
            action()
        }

    fun sendIntentChangeGroup(itemId: String) {
        // Both loading flags are raised at once, so focus requests are redirected while the
        // debounced group change is pending.
        needChannelLoading(true)
        needEpgLoading(true)
        if (player.isPlayback()) {
            player.stop()
        }
        createTimerToHandleGroup(itemId)
    }

    private fun createTimerToHandleChannel(id: Int) {
        // Same 300 ms debounce as groups, passing the last channel index to channelChangeHandler.
        timerHandlerChannelJob?.cancel()
        val delay = DELAY_CHANGE_CHANNEL
        timerHandlerChannelJob = viewModelScope.launch(Dispatchers.IO) {
            delay(delay)
            channelChangeHandler(id)
        }
    }

    fun sendFocusChannelIntent(index: Int) {
        createTimerToHandleChannel(index)
    }

    fun getDvbPositionByChannelId(channelId: String?): Int? {
        // Null when the channel id is null or not known to the short channel manager.
        val position = shortChannelManager.getChannelById(channelId)?.dvbPosition
        return position
    }
}

// This section of the view model covers EPG window paging (prepend and append),
// TV-X state updates, switching channels from outside the screen, and small
// lookups over channels and pages. Members declared in other sections and used here:
// fun updateVisibleChannels(ids: List<String>)
// fun mergeEpgChunk(old: Map<Long, List<ProgramEventItem>>, chunk: List<ProgramEventItem>): Map<Long, List<ProgramEventItem>>
// suspend fun fetchEpgWindow(item: ShortChannelItem, startAt: Date, finishAt: Date, now: Date): List<ProgramEventItem>
// fun sendTvXIntent(intent: TvXIntent)
// fun setLastFocus(target: LastFocusTarget?)
