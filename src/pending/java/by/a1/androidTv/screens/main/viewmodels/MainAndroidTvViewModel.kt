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
import java.util.concurrent.TimeUnit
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
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class MainAndroidTvViewModel : BaseViewModel() {
    /**
     * Every dependency below is fetched from the shared root scope while the view model is being
     * constructed. A missing binding therefore fails creation, not first use.
     */
    private val scope: Scope = KTP.openRootScope()

    private val pagesRepository: PagesRepository = scope.getInstance()
    private val networkInfoCache: NetworkInfoCache = scope.getInstance()
    val configRepository: ConfigRepository = scope.getInstance()
    private val storiesRepository: StoriesRepository = scope.getInstance()

    private val context: Application = scope.getInstance()
    val player: PlayerController = scope.getInstance()
    private val authRepository: AuthRepository = scope.getInstance()
    private val networkInfoRepository: NetworkInfoRepository = scope.getInstance()

    //FLAGS
    internal val isMainPageVisible = MutableStateFlow(false)

    //region JOBS
    private var pagesJob: Job? = null
    private var epgJob: Job? = null
    private var channelsStreamJob: Job? = null
    private var timerJob: Job? = null
    private var timerHandlerGroupJob: Job? = null
    private var timerHandlerChannelJob: Job? = null
    private var timerUpdateInterval: Job? = null
    private var timerHandlerPlaying: Job? = null
    private var jobChannelNumberInputEvent: Job? = null
    //endregion

    //region VALUES
    val mainMenuState = stateFlow(MainMenuState())
    val isDateValid = MutableStateFlow<Boolean?>(null)
    val message = MutableStateFlow<ContentMessageFromDevice?>(null)

    private val channelsRepository: ChannelsRepository = scope.getInstance()
    private val favoritesRepository: FavoritesRepository = scope.getInstance()

    val isTvX = stateFlow(false)
    val tvPages = stateFlow<List<TvPages>>(listOf())
    val favoritesTv = stateFlow<TvPages?>(null)

    val channelsIsLoading = stateFlow(true)
    val shortChannelsIsLoading = stateFlow(false)
    val epgIsLoading = stateFlow(true)

    private val getBlocksWithItems: GetBlocksWithItemsForPage = scope.getInstance()

    var contentDeepLink = stateFlow<String?>(null)

    /**
     * No replay and a one-slot buffer that drops the oldest entry: emitting never suspends, a
     * burst of key presses keeps only the latest pair, and presses sent while nobody collects are
     * lost.
     */
    private val _keyEvents = MutableSharedFlow<Pair<Int, Int>>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val keyEvents = _keyEvents.asSharedFlow()

    val hasOnboarding = eventFlow<Boolean>()
    /**
     * The keys come from the companion constants, so other screens reading the same keys see the
     * same flags.
     */
    private val onboardingPreferences = BooleanPreference(SHARED_PREF_ONBOARDING_KEY)
    private val oneTimeCacheDbPreferences = BooleanPreference(SHARED_PREF_ONE_TIME_CACHE_DB)

    private val cardsRepository: CardsRepository = scope.getInstance()
    private val observePageItem: ObservePageItem = scope.getInstance()
    private var eventsRepository: EventsRepository = scope.getInstance()

    val shortChannelManager: ShortChannelManager = scope.getInstance()
    /**
     * Taken once, when the view model is built. Later reads reuse this same reference.
     */
    val shortChannelsList = shortChannelManager.getShortChannelsList()

    val isFallback = stateFlow(false)

    val tvXState = stateFlow(TvXState())
    val playerCommands = eventFlow<PlayerCommand>()
    val tvFocusRequestCommands = eventFlow<TvRequestFocusCommand>()
    val mainPageLoadingDialogCommand = eventFlow<MainPageLoadingDialogCommand>()

    private var regionUid: String? = null
    var tvPageIndex: Int? = null
    var lastFocusTarget: LastFocusTarget? = null

    private val mutex = Mutex()
    /**
     * Up to 64 intents can wait for the collector. With the default overflow policy a full buffer
     * makes emit suspend and tryEmit return false.
     */
    private val intents = MutableSharedFlow<TvXIntent>(extraBufferCapacity = 64)
    /**
     * Same rule with room for 16 pending channel positions.
     */
    private var channelFocusFlow = MutableSharedFlow<Int>(extraBufferCapacity = 16)

    val connectionState = eventFlow<Boolean>()
    //endregion

    // region EPG request meta (per channel)
    private val visibleChannelIds = stateFlow<List<String>>(emptyList())
    /**
     * The fullscreen flag and the visible channel ids are written only through the two setters
     * below.
     */
    private val playerIsFullScreen = stateFlow(false)

    // channelId -> (requestedFrom, requestedTo)
    private val epgWindow = mutableMapOf<String, Pair<Date, Date>>()

    // region локальные границы загруженного окна
    val epgPrependLoading = stateFlow(false)
    val epgAppendLoading = stateFlow(false)

    /**
     * A getter, not a stored value, so every read sees the config from the latest reload.
     */
    private val updateIntervalMutation: Int
        get() = configRepository.androidConfig.timeUpdateChannelMutation

    // region внутренние флаги (не наружу)
    private val inFlightLoads = mutableSetOf<Pair<String, String>>()
    private val lastPrependAt = mutableMapOf<String, Long>() // channelId -> timestamp
    private val lastAppendAt = mutableMapOf<String, Long>()  // channelId -> timestamp

    /**
     * Each job is set to null after cancelling, so a null check afterwards reads as "not running".
     * Calling this twice is harmless because every cancel goes through a null-safe call.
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
        // Cancelling the previous loop first keeps a single reload loop alive, however often this
        // is called.
        timerUpdateInterval?.cancel()
        // The loop waits before loading, so the first config reload comes one full interval after
        // the start, not at once. It runs on IO until the job is cancelled.
        timerUpdateInterval = viewModelScope.launch(Dispatchers.IO) {
            while (isActive) {
                delay(UPDATE_INTERVAL)
                configRepository.loadAndroidConfig()
            }
        }
    }

    companion object {
        const val FAVORITE_CHANNEL_SLUG = "favorite-channel"
        const val FAVORITE_CHANNEL_GROUP_ID = "izbrannoe"
        const val PREF_DEVICE_START = "device_screensharing"
        const val SHARED_PREF_ONBOARDING_KEY = "onboarding_key"
        const val SHARED_PREF_ONE_TIME_CACHE_DB = "one_time_cache_db_key"

        private const val CHANNEL_LIMITS = 300

        private const val ADDITIONAL_CHANNELS_PARAMS_NAME = "tvx"
        const val ALL_TV_CHANNELS_GROUP_SLUG = "all_channels_tv_x"
        const val ALL_TV_CHANNELS_GROUP_SLUG_SECOND = "tv-kanaly"
        const val MENU_ITEM_CUSTOM_SLUG = "slug_"
        const val TV_X_SLUG = "tv-x"
        const val CHANNEL_HOST_DEEPLINK = "channels"

        /**
         * One minute, that is 60,000 ms between config reloads.
         */
        private val UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(1)

        /**
         * Converting milliseconds to milliseconds changes nothing, so this is 500 ms.
         */
        val DELAY_CHANGE_CHANNEL = TimeUnit.MILLISECONDS.toMillis(500)

        private const val LOAD_EPG_INITIAL = "initial"

        private const val LOAD_EPG_PREPEND = "prepend"

        private const val LOAD_EPG_APPEND = "append"
    }
}
