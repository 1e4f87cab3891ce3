/*
 * Abstract view model behind VOD details screens. It keeps one page state of a subclass-defined
 * type, always replaced through its with* copy methods, and derives playback availability from
 * watch params. setWatchParams feeds observeWatchAvailabilityState, which re-checks availability
 * whenever the profile, subscriptions or the age-check flag change, and updateWatchAvailability
 * writes the result into pageState. Click handlers read pageState and either emit a player
 * navigation event or push a VodDetailsEvent, which observeScreenEvents turns into a dialog state.
 * initContentIdentity starts loadVodDetails for each new item, and the init block starts the IPTV
 * check and both observers.
 */
package by.a1.androidTv.newscreens.voddetails.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxActions
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.voddetails.base.data.AllDialogState
import by.a1.androidTv.newscreens.voddetails.base.data.BaseVodDetailsPageState
import by.a1.androidTv.newscreens.voddetails.base.data.VodDetailsEvent
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.ObserveNewWatchAvailabilityState
import by.a1.common.content.accessability.WatchAvailabilityData
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.extractContentId
import by.a1.common.content.accessability.handleWatchAvailabilityData
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.player.analytics.ContentStartStage
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.common.player.analytics.contentTypeName
import by.a1.common.player.analytics.reportFailure
import by.a1.common.users.access.ContentAccessResolver
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * T is bounded by BaseVodDetailsPageState<T>, so every with* call returns the concrete subclass
 * state and pageState keeps its exact type.
 */
internal abstract class BaseVodDetailsPageViewModel<T : BaseVodDetailsPageState<T>> : ViewModel() {

    /**
     * Dependencies below are resolved lazily from this Toothpick root scope on first access, not
     * when the view model is built.
     */
    private val diScope = KTP.openRootScope()


    private val app = TvApplication.instance
    /**
     * These three jobs are kept so a repeated call cancels the previous collector or load instead
     * of running two at once.
     */
    private var watchAvailabilityJob: Job? = null
    private var contentIdentityJob: Job? = null
    private var screenEventsJob: Job? = null

    // Основное состояние страницы (vodInfo, dialogState, etc.)
    val pageState: MutableStateFlow<T> = createStateFlow(createInitialState())

    // Параметры для проверки watch availability
    val watchParams = createStateFlow<WatchAvailabilityParams?>(null)
    /**
     * Stays false until the IO check in checkIsIptvSupported finishes, so readers may briefly see
     * false on a device that supports IPTV.
     */
    val iptvSupported = createStateFlow(false)

    /**
     * uiStateFlow reads this during construction, so unlike the other lazy dependencies
     * AppPreferences is resolved as soon as the view model is created.
     */
    private val appPreferences by lazy { diScope.getInstance<AppPreferences>() }
    private val observeWatchAvailability by lazy { diScope.getInstance<ObserveNewWatchAvailabilityState>() }
    private val configUseCase by lazy { diScope.getInstance<ConfigUseCase>() }
    private val favoritesManager by lazy { diScope.getInstance<FavoritesManager>() }
    private val globalNotificationManager by lazy { diScope.getInstance<GlobalNotificationManager>() }
    private val networkInfoCache: NetworkInfoCache by lazy { diScope.getInstance<NetworkInfoCache>() }
    private val attentionBoxManager by lazy { diScope.getInstance<AttentionBoxManager>() }
    private val contentAccessResolver by lazy { diScope.getInstance<ContentAccessResolver>() }
    private val userUseCase: UserUseCase by lazy { diScope.getInstance<UserUseCase>() }
    private val accountUseCase: AccountUseCase by lazy { diScope.getInstance<AccountUseCase>() }
    private val contentStartTelemetry: ContentStartTelemetry by lazy { diScope.getInstance<ContentStartTelemetry>() }


    /**
     * sendEvent emits here with tryEmit, so an event is dropped and false returned whenever the
     * flow cannot take it without suspending.
     */
    val screenEvents = createSharedFlow<VodDetailsEvent>()
    var contentIdentity: ContentIdentity = ContentIdentity.unknown()
        private set

    private val sharedEvents = createSharedFlow<Unit>()

    /**
     * Called while the base constructor initialises pageState.
     */
    abstract fun createInitialState(): T
    /**
     * Run on an IO coroutine by initContentIdentity, and cancelled if another identity arrives
     * before it finishes.
     */
    abstract suspend fun loadVodDetails()

    // Состояние проверки возраста
    private val ageCheckPending = createStateFlow(false)

    /**
     * With no replay, one extra slot and DROP_OLDEST, emit never suspends; a slow collector sees
     * only the newest pending navigation, and nothing is kept while no one collects.
     */
    private val _playerNavigationEvents =
        MutableSharedFlow<PlayerNavigationEventVod>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    val playerNavigationFlow = _playerNavigationEvents.asSharedFlow()

    /**
     * Exposes the UI scale preference flow for the screen to follow.
     */
    val uiStateFlow: StateFlow<Float> = appPreferences.uiPreferences.uiScale.flow

    /**
     * Starts the IPTV lookup, the availability observer and the screen-event observer once per
     * view model.
     */
    init {
        checkIsIptvSupported()
        observeWatchAvailabilityState()
        observeScreenEvents()
    }

    private fun checkIsIptvSupported() = viewModelScope.launchIO {
        // Comparing with true turns a null flag into false.
        iptvSupported.value = networkInfoCache.get().isIptvSupported == true
    }

    fun updateWatchAvailability(watchAvailabilityState: WatchAvailabilityState, id: String?) {

        // Once the user has confirmed their age, a late AdultCheckRequired is ignored so the age
        // prompt does not come back before the confirmed result arrives.
        if (ageCheckPending.value && watchAvailabilityState is WatchAvailabilityState.AdultCheckRequired) {
            return
        }

        val currentWatchAvailabilityState = watchAvailabilityState
        val stateId = currentWatchAvailabilityState.extractContentId()

        // Ids carried by the state itself, from its content and, for ReadyToWatch, its playback
        // identity.
        val readyId =
            (currentWatchAvailabilityState as? WatchAvailabilityState.ReadyToWatch)?.playbackIdentity?.id
        // takeIf turns a blank page id into null, so an unset identity never matches.
        val directId =
            pageState.value.contentIdentity.id.takeIf { it.isNotBlank() }

        val candidateIds = setOfNotNull(stateId, readyId)
        // The state is dropped when it carries ids and neither the passed id nor the page id is
        // one of them. Example: stateId "a", readyId null, id "b", page id blank gives candidates
        // {"a"} with no match, so it returns. With no ids in the state, it is always accepted.
        if (candidateIds.isNotEmpty() && id !in candidateIds && directId !in candidateIds) return

        // Kid-profile and parental-control flags shape the dialog text and buttons built by
        // handleWatchAvailabilityData.
        val currentProfile = userUseCase.getCurrentProfile()

        val watchAvailabilityData: WatchAvailabilityData? = handleWatchAvailabilityData(
            state = watchAvailabilityState,
            context = app,
            slug = id.orEmpty(),
            isSetAsKid = currentProfile?.isSetAsKid,
            isParentalControlEnabled = accountUseCase.getCurrentAccount()?.parentalControlEnabled
        )

        // True only for the four age or PIN gated states.
        val canWatch = watchAvailabilityState is WatchAvailabilityState.AdultCheckRequired ||
            watchAvailabilityState is WatchAvailabilityState.BlockedByAgeRestriction ||
            watchAvailabilityState is WatchAvailabilityState.PinRequired ||
            watchAvailabilityState is WatchAvailabilityState.PinSetupRequired

        // ReadyToWatch makes playable false below, since the flag is !isReadyToWatch && canWatch.
        val isReadyToWatch = watchAvailabilityState is WatchAvailabilityState.ReadyToWatch

        if (isReadyToWatch) {
            // A ready state makes any open attention box stale, so it is closed.
            attentionBoxManager.hide()
        }

        // Единый update — одно событие вниз по стрим
        pageState.update {
            // All three fields change in one update, so collectors never see new data paired with
            // an old availability state.
            it.withWatchAvailabilityData(watchAvailabilityData)
                .withAvailabilityState(currentWatchAvailabilityState)
                .withPlayable(!isReadyToWatch && canWatch)
        }
    }

    /**
     * Reapplying the same identity is a no-op, so a repeated call does not restart the load.
     */
    fun initContentIdentity(contentIdentity: ContentIdentity) {
        if (this.contentIdentity == contentIdentity) return
        // Clearing params makes the availability observer, which filters out null, wait for the
        // new item's params instead of checking the old ones against the new id.
        watchParams.value = null
        this.contentIdentity = contentIdentity
        // Age confirmation applies per item and is reset for each new identity.
        ageCheckPending.value = false

        contentIdentityJob?.cancel()
        contentIdentityJob = viewModelScope.launchIO {
            loadVodDetails()
        }

    }

    private fun removeFavorite(identity: ContentIdentity) {
        favoritesManager.removeFromFavorites(identity)
    }

    private fun addFavorite(identity: ContentIdentity, slug: String) {
        favoritesManager.addToFavorites(identity, slug)
    }

    /**
     * A failing favorites flow becomes null and then false, so the star shows as not favorite
     * instead of the collector crashing. Each call starts its own collector and returns its Job.
     */
    fun observeFavoriteStatus(contentIdentity: ContentIdentity) = viewModelScope.launchIO {
        favoritesManager.observeFavoriteStatusByIdentity(contentIdentity)
            .catch {
                emit(null)
            }
            .collectLatest {
                updateFavorite(it ?: false)
            }
    }

    /**
     * Outer flatMapLatest restarts on new params. The inner combine re-emits on a profile change,
     * a subscription change or the age flag, and each emission restarts observeWatchAvailability
     * with the current flag. distinctUntilChanged skips repeated equal states, and
     * contentIdentity.id is read when each state arrives.
     */
    fun observeWatchAvailabilityState() {
        // Избегаем множественной подписки — отменяем предыдущую
        watchAvailabilityJob?.cancel()
        watchAvailabilityJob = viewModelScope.launchIO {
            watchParams
                .filterNotNull()
                .flatMapLatest { params ->
                    // Добавляем зависимости: профиль, подписки, проверка возраста
                    combine(
                        userUseCase.getProfileFlow(),
                        SubscriptionsManager.observeSubscriptionsChanged(),
                        ageCheckPending
                    ) { _, _, ageCheck -> params to ageCheck }
                        .flatMapLatest { (p, ageCheck) -> observeWatchAvailability(p, ageCheck) }
                }
                .distinctUntilChanged()
                .collectLatest { state ->
                    updateWatchAvailability(state, contentIdentity.id)
                }
        }
    }

    fun setWatchParams(params: WatchAvailabilityParams?) {
        // Null is ignored here, so params are cleared only by initContentIdentity and onCleared.
        if (params == null) return
        watchParams.value = params
    }

    /* ---------------------- Public API / Actions ---------------------- */

    fun showAttentionBox(data: AttentionBoxData) {
        attentionBoxManager.show(data)
    }

    /** Показать диалог доступности просмотра, если нужно */
    private fun showWatchAvailabilityDialog(watchAvailabilityData: WatchAvailabilityData) {
        // Nothing is shown unless the availability data asks for a dialog.
        if (!watchAvailabilityData.needShowDialog) return

        // All three actions just close the box; a null image falls back to the default image.
        val data = AttentionBoxData(
            imageRes = watchAvailabilityData.imgResId ?: AttentionBoxData.defaultImageRes,
            description = watchAvailabilityData.description,
            accessButtonText = watchAvailabilityData.acceptButtonText,
            closeButtonText = watchAvailabilityData.closeButtonText,
            actions = AttentionBoxActions(
                onAccess = { attentionBoxManager.hide() },
                onClose = { attentionBoxManager.hide() },
                onBack = { attentionBoxManager.hide() }
            )
        )

        attentionBoxManager.show(data)
    }

    /* ---------------------- Live events ---------------------- */

    fun sendEvent(event: VodDetailsEvent): Boolean {
        // Returns whether tryEmit accepted the event.
        return screenEvents.tryEmit(event)
    }

    // --- Обновление pageState ---
    fun updateContentIdentity(contentIdentity: ContentIdentity) {
        // Each setter goes through MutableStateFlow.update, which retries on concurrent changes,
        // so setters running on different threads do not overwrite each other's fields.
        pageState.update { it.withContentIdentity(contentIdentity) }
    }

    fun updateFavorite(value: Boolean) {
        pageState.update { it.withFavorite(value) }
    }

    fun updatePlayable(value: Boolean) {
        pageState.update { it.withPlayable(value) }
    }

    fun updateSubscribed(value: Boolean) {
        pageState.update { it.withSubscribed(value) }
    }

    fun updatePosition(value: Int) {
        pageState.update { it.withPosition(value) }
    }

    fun updateLoading(value: Boolean) {
        pageState.update { it.withLoading(value) }
    }

    fun updateDialogState(newDialogState: AllDialogState) {
        pageState.update { it.withDialogState(newDialogState) }
    }

    fun updateVodInfo(info: BaseVodInfo) {
        pageState.update { it.withVodInfo(info) }
    }

    fun updateAuthorized(value: Boolean) {
        pageState.update { it.withAuthorized(value) }
    }

    /* ---------------------- Event observation ---------------------- */

    fun observeScreenEvents() {
        // Events are handled one at a time inside collect, so the three-frame wait for one dialog
        // also delays any event queued behind it.
        screenEventsJob?.cancel()
        screenEventsJob = viewModelScope.launchIO {
            screenEvents.collect { e ->
                when (e) {
                    is VodDetailsEvent.OpenSelectSubscription -> {
                        val products = e.products
                        val needShow = e.needShow
                        // Wait a few frames before showing the dialog
                        repeat(3) { awaitFrame() }
                        // The purchase dialog gets the event's needShow flag and product list.
                        updateDialogState(
                            AllDialogState.ShowPurchaseRequiredDialog(
                                needShow,
                                products
                            )
                        )
                    }

                    is VodDetailsEvent.ShowDetailsDescription -> {
                        updateDialogState(AllDialogState.ShowFullDescription(e.needShow))
                    }

                    is VodDetailsEvent.OpenYourSubscription -> {
                        // Always opens the subscription dialog, whatever the event carries.
                        updateDialogState(AllDialogState.ShowYourSubscription(true))
                    }

                    is VodDetailsEvent.ShowAuthenticateDialog -> {
                        // Only showing waits three frames; hiding applies at once.
                        if (e.needShow) {
                            // Wait a few frames before showing the dialog
                            repeat(3) { awaitFrame() }
                            updateDialogState(AllDialogState.ShowAuthDialog(true))
                        } else {
                            updateDialogState(AllDialogState.ShowAuthDialog(false))
                        }
                    }

                    is VodDetailsEvent.PlayContent -> {
                    }
                }
            }
        }
    }

    /* ---------------------- Cleanup ---------------------- */

    override fun onCleared() {
        // Resets identity, jobs and params so nothing from this screen survives clearing.
        super.onCleared()
        contentIdentity = ContentIdentity.unknown()
        watchAvailabilityJob?.cancel()
        watchAvailabilityJob = null
        contentIdentityJob?.cancel()
        contentIdentityJob = null
        screenEventsJob?.cancel()
        screenEventsJob = null
        watchParams.value = null
    }

    fun showDetailsDescription() {
        // Goes through the event flow, which sets ShowFullDescription(true).
        sendEvent(VodDetailsEvent.ShowDetailsDescription(true))
    }

    fun onFavoriteClick() {
        val state = pageState.value
        // Uses the identity and slug currently in page state, not values passed by the caller.
        toggleFavorite(state.contentIdentity, state.vodInfo.slug)
    }

    fun onPlayClick() {
        // Validate playback access at the moment of click.
        processWatchAvailability(pageState.value.contentIdentity)
    }

    fun playTrailer(): Boolean {
        // No trailer means false and no navigation. The trailer opens under its own identity and
        // name, without the availability gating used for the main content.
        val trailer = pageState.value.vodInfo.trailer ?: return false
        openContent(trailer.identity, titleOverride = trailer.name)
        return true
    }

    /**
     * Reads availability from page state as of the click. An Error state is reported to telemetry
     * first, whatever happens next.
     */
    fun processWatchAvailability(contentIdentity: ContentIdentity) {
        val availabilityState = pageState.value.availabilityState
        val watchAvailabilityData = pageState.value.watchAvailabilityData

        reportAvailabilityError(contentIdentity, availabilityState)

        // Without prepared availability data nothing happens, even for ReadyToWatch. Example: a
        // ReadyToWatch state with null data opens nothing.
        if (watchAvailabilityData == null) return
        when (availabilityState) {
            is WatchAvailabilityState.AuthRequired -> {
                sendEvent(VodDetailsEvent.ShowAuthenticateDialog(true))
                return
            }

            is WatchAvailabilityState.PurchaseRequired -> {
                val products = availabilityState.content.products
                sendEvent(VodDetailsEvent.OpenSelectSubscription(products, true))
                return
            }

            is WatchAvailabilityState.UnpaidSubscription -> {
                sendEvent(VodDetailsEvent.OpenYourSubscription(true))
                return
            }

            is WatchAvailabilityState.ReadyToWatch -> {
                openContent(contentIdentity)
                return
            }
            else -> {
                // For other blocked states, the attention box opens only when the data asks for a
                // dialog.
                if (watchAvailabilityData.needShowDialog) {
                    showWatchAvailabilityDialog(watchAvailabilityData)
                } else {
                    return
                }
            }
        }
    }

    fun openEpisode(contentIdentity: ContentIdentity) {
        // Episodes go through the same gate as the main play button but do not need prepared data
        // to open.
        openContentIfAvailable(contentIdentity, isEpisode = true)
    }

    fun openContent(
        contentIdentity: ContentIdentity,
        isEpisode: Boolean = false,
        titleOverride: String? = null
    ) {
        // The navigation event carries switchToFullscreen set to true and is emitted from
        // viewModelScope.
        viewModelScope.launch {
            _playerNavigationEvents.emit(
                PlayerNavigationEventVod(
                    contentIdentity = contentIdentity,
                    switchToFullscreen = true,
                    isEpisode = isEpisode,
                    titleOverride = titleOverride
                )
            )
        }
    }

    /**
     * Opens content only when it's truly playable right now.
     * Otherwise shows either subscription purchase/upgrade UI or auth requirement.
     */
    fun openContentIfAvailable(
        contentIdentity: ContentIdentity,
        isEpisode: Boolean = false,
        titleOverride: String? = null
    ) {

        // Unlike processWatchAvailability, the open, auth, purchase and subscription branches
        // below run even when watchAvailabilityData is null; only the fallback dialog needs it.
        reportAvailabilityError(contentIdentity, pageState.value.availabilityState)

        when (pageState.value.availabilityState) {
            is WatchAvailabilityState.ReadyToWatch -> {
                openContent(contentIdentity, isEpisode = isEpisode, titleOverride = titleOverride)
                return
            }

            is WatchAvailabilityState.AuthRequired -> {
                sendEvent(VodDetailsEvent.ShowAuthenticateDialog(true))
                return
            }

            is WatchAvailabilityState.PurchaseRequired -> {
                val products =
                    (pageState.value.availabilityState as WatchAvailabilityState.PurchaseRequired)
                        .content.products
                sendEvent(VodDetailsEvent.OpenSelectSubscription(products, true))
                return
            }

            is WatchAvailabilityState.UnpaidSubscription -> {
                sendEvent(VodDetailsEvent.OpenYourSubscription(true))
                return
            }

            else -> {
                // For other blocked states we can reuse existing attention box flow.
                val data = pageState.value.watchAvailabilityData
                // The fallback dialog is skipped when no data is prepared, and it still checks
                // needShowDialog itself.
                if (data != null) {
                    showWatchAvailabilityDialog(data)
                }
            }
        }
    }

    fun refreshWatchAvailability() {
        // Without params there is nothing to check yet, so it returns.
        val params = watchParams.value ?: return
        viewModelScope.launchIO {
            // A single lookup that skips the loading-before-age-check step and takes the next
            // state. It passes only params, and the result goes through the same id filter as the
            // observer.
            val state = observeWatchAvailability(params)
                .filterNot { it is WatchAvailabilityState.LoadingBeforeAgeCheck }
                .firstOrNull()
            // A flow that ends without a usable state leaves page state unchanged.
            if (state != null) updateWatchAvailability(state, contentIdentity.id)
        }
    }

    fun confirmAge() {
        // The flag is set before the resolver call, so the combined observer restarts with the age
        // check passed and updateWatchAvailability already ignores a repeated AdultCheckRequired.
        ageCheckPending.value = true
        viewModelScope.launchIO {
            contentAccessResolver.confirmAge()
        }
    }

    fun toggleFavorite(contentIdentity: ContentIdentity, slug: String) {
        // The add or remove choice comes from the favorite flag in page state, not from the
        // identity passed in. A guest gets a warning notification and nothing changes.
        if (userUseCase.isAuthorized()) {
            if (pageState.value.favorite) {
                removeFavorite(contentIdentity)
            } else {
                addFavorite(contentIdentity, slug)
            }
        } else {
            globalNotificationManager.displayNotification(
                GlobalNotificationUi(
                    NotificationType.WARNING,
                    app.resources.getString(R.string.V1)
                )
            )
        }
    }

    private fun reportAvailabilityError(
        contentIdentity: ContentIdentity,
        state: WatchAvailabilityState?
    ) {
        // Only Error states are reported; any other state or null returns without a report.
        val errorState = state as? WatchAvailabilityState.Error ?: return
        contentStartTelemetry.reportFailure(
            stage = ContentStartStage.AVAILABILITY,
            contentType = contentIdentity.type.contentTypeName(),
            contentId = contentIdentity.id,
            exception = errorState.throwable
        )
    }
}
