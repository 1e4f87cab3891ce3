package by.a1.androidTv.newscreens.tv.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.tv.data.TvChannelScreenState
import by.a1.common.TvApplication
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.users.access.ContentAccessResolver
import by.a1.common.users.profiles.ProfileStorage
import by.a1.coroutines.launchOn
import by.a1.coroutines.launchWithTag
import by.a1.datastore.data.LastTvSavedData
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class TvScreenViewModel(
    private val tagPrefix: String? = null,
    private val tagSuffix: String? = null,
    private val tagName: String? = null,
) : ViewModel() {

    /**
     * As a data class it compares by identity and params, which the distinctUntilChanged step
     * relies on to skip equal requests.
     */
    data class AvailabilityRequest(
        val identity: ContentIdentity,
        val params: WatchAvailabilityParams,
    )

    /**
     * Keeps the identity next to its state so a reader can tell which content a state belongs to.
     */
    data class AvailabilitySnapshot(
        val identity: ContentIdentity,
        val state: WatchAvailabilityState,
    )

    private var availabilityJob: Job? = null
    var isDeeplinkStale = false
    private var lastChannelId: String? = null
    var currentContent: ContentIdentity? = null
        private set
    private var epgJob: Job? = null

    private val context: Context = TvApplication.instance.applicationContext
    private val scope = KTP.openRootScope().openSubScope({ })

    private val shortChannelManager by lazy { scope.getInstance(ShortChannelManager::class.java) }
    private val channelsRepository by lazy { scope.getInstance(ChannelsRepository::class.java) }

    private val tvGroupManager by lazy { scope.getInstance(TvGroupManager::class.java) }
    private val cardsUseCase by lazy { scope.getInstance(CardsUseCase::class.java) }
    private val pagesRepository by lazy { scope.getInstance(PagesRepository::class.java) }
    private val eventsRepository by lazy { scope.getInstance(EventsRepository::class.java) }

    private val configUseCase by lazy { scope.getInstance(ConfigUseCase::class.java) }

    val globalChannelActionManager: GlobalChannelActionManager by lazy {
        scope.getInstance(
            GlobalChannelActionManager::class.java
        )
    }

    private val globalNotificationManager by lazy {
        scope.getInstance(GlobalNotificationManager::class.java)
    }

    private val observeProgramDetailsState by lazy {
        scope.getInstance(ObserveProgramDetailsState::class.java)
    }
    private val observeNewWatchAvailabilityState by lazy {
        scope.getInstance(ObserveNewWatchAvailabilityState::class.java)
    }

    private val appPreferences: AppPreferences by lazy {
        scope.getInstance(
            AppPreferences::class.java
        )
    }
    /**
     * Reading appPreferences here resolves the lazy instance while the view model is being built.
     */
    private val dataStorePreference = appPreferences.storage.lastTvData
    private val lastTvDataStore = appPreferences.settings.rememberLastTv

    private val userUseCase by lazy { scope.getInstance(UserUseCase::class.java) }

    private val accountUseCase by lazy { scope.getInstance(AccountUseCase::class.java) }

    val screenState = createStateFlow(TvChannelScreenState())

    private val _channelListState = createStateFlow<List<Any?>?>(null)
    private val _epgState = createStateFlow<List<EpgEventItem>>(emptyList())

    // Requests whose watch availability is observed while the view model lives.
    private val availabilityRequests = createSharedFlow<AvailabilityRequest>()

    private val _availabilityEvent = MutableSharedFlow<AvailabilityEvent>()
    val availabilityEvent: SharedFlow<AvailabilityEvent> = _availabilityEvent.asSharedFlow()

    /**
     * Read once at construction. Later changes to the setting do not affect this value.
     */
    private val isAvailabilityOn: Boolean = appPreferences.settings.availabilityCheck.value

    private val debugMode = isAvailabilityOn

    private var channelItems: List<Any?> = emptyList()

    /**
     * True only when a prefix is given and no name is given.
     */
    private val hasInitialChannelOnly: Boolean = tagPrefix != null && tagName == null

    private val availabilitySnapshot = MutableStateFlow<AvailabilitySnapshot?>(null)
    private val profileStorage = scope.getInstance<ProfileStorage>()
    private val contentStateFlow = profileStorage.state

    private val attentionBoxManager = scope.getInstance<AttentionBoxManager>()
    private val contentAccessResolver = scope.getInstance<ContentAccessResolver>()
    private val channelEvents = createSharedFlow<Boolean>(extraBufferCapacity = 1)
    private val networkInfoCache = scope.getInstance<NetworkInfoCache>()
    val appDispatchers: AppDispatchers by lazy { scope.getInstance(AppDispatchers::class.java) }
    private val contentStartTelemetry by lazy {
        scope.getInstance(ContentStartTelemetry::class.java)
    }
    private val _playbackError = createStateFlow(false)

    private val availabilityFlow = appPreferences.settings.watchAvailability.state

    init {
        checkIptvSupported()
        viewModelScope.launchWithTag(appDispatchers, "Tv.availabilityObserver") {
            // combine waits until each source has emitted once, so no availability is observed
            // before the first request arrives. distinctUntilChanged drops repeated identical
            // triples. flatMapLatest cancels the previous observation whenever the request, the
            // setting or the subscriptions change, so only the newest request feeds the snapshot.
            combine(
                availabilityRequests,
                availabilityFlow,
                SubscriptionsManager.observeSubscriptions()
            ) { request, availabilityOn, subscriptions -> Triple(request, availabilityOn, subscriptions) }
                .distinctUntilChanged()
                .flatMapLatest { (request, _, _) ->
                    observeNewWatchAvailabilityState(request.identity, request.params)
                        .map { state -> AvailabilitySnapshot(request.identity, state) }
                }
                .collectLatest { snapshot ->
                    availabilitySnapshot.value = snapshot
                }
        }

        // Returns early while isDeeplinkStale is set. Otherwise the pending availability and EPG
        // jobs are cancelled before switching, so results for the previous channel cannot arrive
        // after the new one is chosen.
        globalChannelActionManager.setShortChannelPrev { identity ->
            if (isDeeplinkStale) return@setShortChannelPrev
            cancelAvailabilityJob()
            cancelEpgJob()
            onShortChannelPrev(identity)
        }

        // Stops the jobs for the previous event before the EPG timer restarts for the new
        // identity.
        globalChannelActionManager.setOnActiveEventChanged { identity ->
            if (isDeeplinkStale) return@setOnActiveEventChanged

            cancelAvailabilityJob()
            cancelEpgJob()

            startEpgTimer(identity)
        }

        viewModelScope.launchWithTag(appDispatchers, "Tv.channelsGroupsObserver") {
            // The group value is ignored. Combining with it makes the channel list be taken again
            // each time the groups emit, and only the latest list is kept.
            combine(
                shortChannelManager.getShortChannelsList(),
                tvGroupManager.observeGroups()
            ) { channels, _ -> channels }
                .collectLatest { channelItems = it }
        }
        viewModelScope.launchWithTag(appDispatchers, "Tv.attentionBoxEvents") {
            attentionBoxManager.state.collectLatest { event ->
                processAttentionEvent(event)
            }
        }
    }

    // Stores the current group and channel as the last TV choice when remembering it is enabled.
    fun saveLastTvSelection(channelId: String) {
        viewModelScope.launchOn(appDispatchers) {
            val pref = if (lastTvDataStore.value) {
                val group = screenState.value.availableGroup
                // No group is stored in channel-only mode or when the id is blank.
                val groupId = group?.data
                    ?.groupId
                    ?.takeIf { !isChannelOnly() && it.isNotBlank() }
                LastTvSavedData(
                    lastGroupId = groupId,
                    lastChannelId = channelId.takeIf { it.isNotBlank() }
                )
            } else {
                // With remembering turned off, an empty record is stored, which replaces any
                // earlier choice.
                LastTvSavedData()
            }

            // Skips the write when the stored value already equals the new one.
            if (dataStorePreference.value != pref) {
                dataStorePreference.set(pref)
            }
        }
    }

    companion object
}
