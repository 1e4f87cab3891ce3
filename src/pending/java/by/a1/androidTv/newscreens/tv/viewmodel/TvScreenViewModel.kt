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
import by.a1.coroutines.launchWithDispatchers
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

/**
 * All three arguments may be null; the matching has* flags below are fixed when the instance is
 * created.
 */
class TvScreenViewModel(
    private val screenTag: String? = null,
    private val screenName: String? = null,
    private val contentPath: String? = null,
) : ViewModel() {

    companion object {
        private val TAG = TvScreenViewModel::class.java.simpleName
    }

    /**
     * Dependencies come from the root Toothpick scope rather than the constructor, so every
     * instance shares the same root-scoped objects.
     */
    private val diScope: Scope = Toothpick.openRootScope()
    /**
     * Resolved eagerly, so the root scope must already provide a Context when this view model is
     * built.
     */
    private val appContext: Context = diScope.getInstance(Context::class.java, null)

    /**
     * The lazy dependencies are looked up on first access, not at construction.
     */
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

    private val dataStorePreference = appPreferences.channelsPreference
    private val genericDataStorePreference = appPreferences.epgPreference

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
    private var pendingEpgLoadRequest: PendingEpgLoadRequest? = null
    private var pendingContent: ContentIdentity? = null
    private var lastStartedContent: ContentIdentity? = null
    private var hasPendingAutoplay = false

    private val screenStateFlow = MutableStateFlow(TvChannelScreenState())
    private val channelListFlow = MutableStateFlow<List<ShortChannelItem>>(emptyList())
    private val selectedChannelFlow = MutableStateFlow<ShortChannelItem?>(null)

    /**
     * A replay of 1 keeps only the latest selection, and a collector that subscribes later still
     * receives it.
     */
    private val channelSelectedEvents = MutableSharedFlow<ChannelSelectedEvent>(1)
    /**
     * With replay = 1, every new collector gets the last navigation event again, including one
     * that was already handled.
     */
    private val navigationEvents = MutableSharedFlow<TvChannelNavigationEvent>(replay = 1)

    val sharedEvents: SharedFlow<TvChannelNavigationEvent> = navigationEvents.asSharedFlow()

    private val hasScreenName = screenName != null
    private val hasContentPath = contentPath != null
    private var channels: List<ShortChannelItem> = emptyList()

    private var currentEpgId: String? = null
    private var lastChannelId: String? = null
    private var lastProgramId: String? = null
    private var channelLoaded = false
    private var programLoaded = false
    private var epgLoadAttempts = 0
    private val hasScreenTag = screenTag != null
    private var autoplayStarted = false
    private var contentStarted = false
    private val currentContentFlow = MutableStateFlow<ContentIdentity?>(null)
    private var currentContent: ContentIdentity? = null
    private var iptvSupported = false

    /**
     * These non-lazy lookups run during construction and rely on diScope being initialized above
     * them.
     */
    private val profileStorage: ProfileStorage = diScope.getInstance(ProfileStorage::class.java, null)
    private val currentContentState: StateFlow<ContentIdentity?> = currentContentFlow.asStateFlow()
    private val attentionBoxManager: AttentionBoxManager =
        diScope.getInstance(AttentionBoxManager::class.java, null)
    private val contentAccessResolver: ContentAccessResolver =
        diScope.getInstance(ContentAccessResolver::class.java, null)
    /**
     * With no replay and no buffer, an emit while nothing is collecting is dropped, and an emit
     * with collectors suspends until each of them takes it.
     */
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
     * A read-only view of eventsFlow, which starts as false until the first check finishes.
     */
    val iptvSupportedState: StateFlow<Boolean> = eventsFlow.asStateFlow()

    private var firstLaunch: Boolean = false

    private fun dismissAttentionBox() {
        attentionBoxManager.hide()
    }

    /**
     * A null isIptvSupported counts as unsupported. The job runs in viewModelScope, so it is
     * cancelled when the view model is cleared.
     */
    private fun checkIptvSupported() = viewModelScope.launchWithDispatchers(appDispatchers) {
        eventsFlow.value = networkInfoCache.get().isIptvSupported == true
    }

    /**
     * update applies the copy atomically, so a concurrent change to another field of the state is
     * not overwritten.
     */
    fun setChannelSection(section: TvFocusSection) {
        screenStateFlow.update {
            it.copy(pendingFocusRestore = section)
        }
    }
}
