/*
 * Runs the TV main screen's startup and keeps its shared state in `mainScreenState`, which holds
 * the splash and error state, the menu items and the startup route. `checkForSSLError` starts the
 * chain, `startLoadingData` loads configs, and `checkAppUpdateState` either shows an update dialog
 * or calls `continueStartup`. From there `initDataAfterValidation` starts auto-login, which always
 * ends in `reloadPagesJob`; that builds the menu through `updateMenuItems` and then leaves the
 * splash. Connection changes, the update dialog's buttons and `restartStartupPipeline` re-enter
 * this chain at its start or its middle. The class also passes remote digit keys to channel
 * zapping, relays screen-sharing messages over the web socket and stores menu and TV preferences.
 */
package by.a1.androidTv.screens.main.viewmodels

import android.app.Application
import android.view.KeyEvent
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.dialogs.FullScreenDialogButtonData
import by.a1.androidTv.newscreens.dialogs.FullScreenDialogWithStateData
import by.a1.androidTv.newscreens.dialogs.notification.data.toNotificationDialogData
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.helper.manager.authorization.AuthorizationDialogManager
import by.a1.androidTv.newscreens.helper.manager.digitmanager.ChannelNumberUiManager
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalChannelActionManager
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalDigitMode
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalRemoteDigitDigitInputManager
import by.a1.androidTv.newscreens.helper.manager.favoritesnotificztion.FavoritesNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.helper.manager.notification.dialog.UserNotificationDialogManager
import by.a1.androidTv.newscreens.helper.manager.notification.user.UserNotificationManager
import by.a1.androidTv.newscreens.helper.manager.subscription.SubscriptionPageReloadManager
import by.a1.androidTv.newscreens.menu.manager.MenuItemsManager
import by.a1.androidTv.newscreens.splash.MainErrorState
import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.androidTv.newscreens.tv.helper.TvGroupManager
import by.a1.androidTv.screens.base.formatPhoneNumber
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.screens.main.navigation.helper.toMenuRoute
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.NetworkInfoRepository
import by.a1.common.api.errors.ApiError
import by.a1.common.api.errors.AuthSessionExpiredException
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.cache.CacheDbManager
import by.a1.common.cleanarchitecture.data.repository.page.PagesRepository
import by.a1.common.cleanarchitecture.domain.model.configs.androidtv.AndroidTvConfigUpdateVersionImportance
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.domain.model.page.PageType
import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateState
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase
import by.a1.common.cleanarchitecture.domain.usecase.update.AppUpdateUseCase
import by.a1.common.cleanarchitecture.network.interceptors.AuthStateManager
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.connectivity.ConnectionManager
import by.a1.common.connectivity.ConnectionStateProvider
import com.talnemex.connectivity.ConnectionStatus
import by.a1.common.content.ContentIdentity
import by.a1.common.content.channels.ShortChannelManager
import by.a1.common.content.images.ExternalCatalogRepository
import by.a1.common.features.main.BaseViewModel
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.common.utils.advertising.AdSettings
import by.a1.datastore.data.LastTvSavedData
import by.a1.datastore.data.ScreenSharingDevicePreferences
import by.a1.datastore.data.ScreenSharingDevicePreferencesList
import by.a1.datastore.repository.AppPreferences
import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.common.api.websocket.model.ContentMessageFromDevice
import com.talnemex.common.api.websocket.model.Device
import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.libapplication.common.ApplicationInfoHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.system.exitProcess

/**
 * Takes no constructor arguments; every collaborator is fetched from the Toothpick root scope,
 * some eagerly and most lazily on first use.
 */
class NewMainAndroidTvViewModel() : BaseViewModel() {

    /* ---------- dependencies ---------- */
    private val scope = KTP.openRootScope()
    /**
     * Resolved eagerly because several preference fields below are read from it during
     * construction.
     */
    private val appPreferences = scope.getInstance(AppPreferences::class.java, null)
    private val context = scope.getInstance(Application::class.java, null)
    /**
     * Read during construction, because `settingsMenuItem` is built from a string resource before
     * any page loads.
     */
    private val resources = context.resources

    /**
     * Each lazy dependency is resolved from the root scope on first access and kept for the life
     * of this view model.
     */
    private val pagesRepository by lazy { scope.getInstance(PagesRepository::class.java, null) }
    val configUseCase: ConfigUseCase by lazy { scope.getInstance(ConfigUseCase::class.java, null) }
    val networkInfoRepository: NetworkInfoRepository by lazy {
        scope.getInstance(NetworkInfoRepository::class.java, null)
    }
    internal val externalCatalogRepository: ExternalCatalogRepository by lazy {
        scope.getInstance(ExternalCatalogRepository::class.java, null)
    }
    private val shortChannelManager by lazy { scope.getInstance(ShortChannelManager::class.java, null) }
    private val networkInfoCache by lazy { scope.getInstance(NetworkInfoCache::class.java, null) }
    private val tvGroupManager by lazy {
        scope.getInstance(TvGroupManager::class.java, null)
    }
    private val remoteDigitInputManager by lazy {
        scope.getInstance(GlobalRemoteDigitDigitInputManager::class.java, null)
    }
    private val channelNumberUiManager by lazy {
        scope.getInstance(ChannelNumberUiManager::class.java, null)
    }
    private val globalChannelActionManager by lazy {
        scope.getInstance(GlobalChannelActionManager::class.java, null)
    }
    private val globalNotificationManager by lazy {
        scope.getInstance(GlobalNotificationManager::class.java, null)
    }
    private val userNotificationDialogManager by lazy {
        scope.getInstance(UserNotificationDialogManager::class.java, null)
    }
    val favoritesNotificationManager: FavoritesNotificationManager by lazy {
        scope.getInstance(FavoritesNotificationManager::class.java, null)
    }
    private val attentionBoxManager by lazy {
        scope.getInstance(AttentionBoxManager::class.java, null)
    }
    internal val signInUseCase: SignInUseCase by lazy { scope.getInstance(SignInUseCase::class.java, null) }
    private val userUseCase by lazy { scope.getInstance(UserUseCase::class.java, null) }
    private val accountUseCase by lazy { scope.getInstance(AccountUseCase::class.java, null) }
    private val webSocketClient by lazy { scope.getInstance(WebSocketClient::class.java, null) }
    private val deviceInfoUseCase by lazy { scope.getInstance(DeviceInfoUseCase::class.java, null) }
    private val userNotificationManager by lazy {
        scope.getInstance(UserNotificationManager::class.java, null)
    }

    /**
     * Unlike the lazies above, these use no lock on first access.
     */
    val authStateManager: AuthStateManager by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(AuthStateManager::class.java, null)
    }
    val menuItemsManager: MenuItemsManager by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(MenuItemsManager::class.java, null)
    }
    val subscriptionPageReloadManager: SubscriptionPageReloadManager by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(SubscriptionPageReloadManager::class.java, null)
    }
    val authorizationDialogManager: AuthorizationDialogManager by lazy(LazyThreadSafetyMode.NONE) {
        scope.getInstance(AuthorizationDialogManager::class.java, null)
    }
    val appUpdateUseCase: AppUpdateUseCase by lazy { scope.getInstance(AppUpdateUseCase::class.java, null) }

    /**
     * Single state shared by all startup steps, which run on different coroutines. Every change
     * goes through `update` with `copy`, so a change to one field keeps the others.
     */
    val mainScreenState = createStateFlow(MainScreenState())
    /**
     * Stays null until the first SSL check finishes. `checkAppUpdateInstallResultOnResume` does
     * nothing unless this is true.
     */
    val sslCheckPassed = MutableStateFlow<Boolean?>(null)
    /**
     * Read at construction, so `userUseCase` is resolved as soon as the view model is created.
     */
    val userFlow = userUseCase.getProfileFlow()
    /**
     * Holds the latest content message from the web socket; null means no screen-sharing dialog is
     * shown.
     */
    val screenSharingDialogState = MutableStateFlow<ContentMessageFromDevice?>(null)
    /** Deep link from the launching intent (MainActivity), opened by the root content once the router exists. */
    val deepLinkState = MutableStateFlow<String?>(null)
    val isAuthorized: Boolean get() = userUseCase.isAuthorized()
    var selectedDeviceId = createStateFlow<String?>(null)
        private set

    /**
     * Replaced on each `reloadPagesJob` call; the previous job is cancelled first.
     */
    private var pagesJob: Job? = null
    private var autoLoginJob: Job? = null
    private var sslCheckJob: Job? = null
    /**
     * False until the first `updateMenuItems` call, so the first page load does not increment
     * `pageCount`.
     */
    private var isPagesLoaded: Boolean = false
    private var isGlobalChannelInputSetup = false
    /**
     * Atomic so that the long-lived collectors in `initDataAfterValidation` start once, even if
     * that method runs again.
     */
    private val validationCollectorsStarted = AtomicBoolean(false)
    private var offlineModeJob: Job? = null

    /**
     * At most one active reload job per page id. Access is guarded by synchronizing on this map
     * itself, and a job removes its own entry when it ends.
     */
    private val reloadJobsByPageId = HashMap<String, Job>()

    /**
     * Set by `startAutoLoginIfAvailable` from the cached network info; a null `isIptvSupported`
     * counts as false.
     */
    val iptvSupported = createStateFlow(false)
    val tooltipShownPreference = appPreferences.uiPreferences.showTooltip
    /**
     * Null until `checkNeedShowTooltip` runs, so a UI reading it can tell "not decided yet" apart
     * from "hidden".
     */
    val tooltipVisible = createStateFlow<Boolean?>(null)
    /**
     * While this is false, the next SSL check clears the cache database once and then sets it to
     * true.
     */
    val cacheClearedPreference = appPreferences.otherPreferences.prefDisableBool
    val screenSharingDevicesPreference = appPreferences.otherPreferences.deviceScreensharing
    val scaleFactorFlow = appPreferences.uiPreferences.uiScale.flow
    private val lastSelectedMenuPageIdPreference = appPreferences.otherPreferences.lastSelectedMenuTab
    private val lastSelectedMenuPageIdFlow = appPreferences.otherPreferences.lastSelectedMenuTab.flow
    private val lastTvSavedDataPreference = appPreferences.otherPreferences.lastTvSavedData
    private val rememberLastPagePreference = appPreferences.uiPreferences.menuEnabled
    /**
     * Mirrors the channel number typed on the remote, fed by `setupGlobalChannelInput`.
     */
    val searchText = createStateFlow("")

    /**
     * True while the startup splash is on screen. `startLoadingData` sets it, and `skipSplash`
     * clears it. `reloadPagesJob` reads it to decide whether to show the channel-loading stage and
     * whether to leave the splash after the first page result.
     */
    private var isSplashEnabled = true
    /**
     * Built at construction with the current profile, then rebuilt on every `buildMenuItems` call.
     */
    private var accountMenuItem: PageMenuItem = buildAccountMenuItem()
    private var settingsMenuItem: PageMenuItem = createSettingsMenuItem()

    /**
     * Used only by `startLoadingData`: any uncaught failure there shows the configs error screen.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        mainScreenState.update { it.copy(errorScreenState = MainErrorState.LoadingConfigsError) }
    }

    val globalNotification get() = globalNotificationManager.notificationUiState
    /**
     * Each read builds a new mapped flow that is true while a notification is present.
     */
    val globalNotificationVisibility get() = globalNotificationManager.notificationUiState.map { it != null }
    val attentionBoxState get() = attentionBoxManager.attentionBoxData
    val authorizationDialogState get() = authorizationDialogManager.dialogData
    val notificationDialogData get() = userNotificationDialogManager.getDataFlow()

    companion object {}

    /**
     * Cancels the startup jobs held in fields; `pagesJob` and the page reload jobs run in
     * `viewModelScope`, so they end when that scope is cancelled.
     */
    override fun onCleared() {
        offlineModeJob?.cancel()
        autoLoginJob?.cancel()
        offlineModeJob?.cancel()
        sslCheckJob?.cancel()
        autoLoginJob = null
        offlineModeJob = null
        super.onCleared()
    }

    /**
     * The default is the first item flagged as main, or else the last item; an empty list makes
     * `last()` throw. A saved id is used only when remembering is on and the id is non-blank. For
     * example, with a saved "news" that is not in the list, the default is returned.
     */
    fun selectInitialMenuItem(menuItems: List<PageMenuItem>): PageMenuItem {
        val defaultItem = menuItems.firstOrNull { it.isMain } ?: menuItems.last()
        if (rememberLastPagePreference.value) {
            val savedPageId = lastSelectedMenuPageIdPreference.value.takeIf { !it.isBlank() }
            if (savedPageId != null) {
                return menuItems.firstOrNull { it.id == savedPageId } ?: defaultItem
            }
        }
        return defaultItem
    }

    /**
     * Only runs after a passed SSL check. A null pending-install state means no result yet, so the
     * check is repeated once after 2.5 seconds; a second null is ignored.
     */
    fun checkAppUpdateInstallResultOnResume() {
        if (sslCheckPassed.value != true) return
        viewModelScope.launch(Dispatchers.IO) {
            val state = appUpdateUseCase.checkPendingInstall()
            if (state != null) {
                handleAppUpdateState(state)
                return@launch
            }
            // The installer may report its result with a delay, so ask once more
            delay(2500L)
            val retriedState = appUpdateUseCase.checkPendingInstall() ?: return@launch
            handleAppUpdateState(retriedState)
        }
    }

    /**
     * Called from `startLoadingData` for each successful config result. When an update dialog is
     * shown, startup stops here until the user presses one of its buttons.
     */
    suspend fun checkAppUpdateState() {
        val state = appUpdateUseCase.checkForUpdate()
        if (handleAppUpdateState(state)) return
        continueStartup()
    }

    fun showWarningNotification(message: String) {
        globalNotificationManager.displayNotification(GlobalNotificationUi(NotificationType.WARNING, message))
    }

    /**
     * Restarts the startup chain: it cancels any running check, shows the SSL stage and clears the
     * error. A passed check moves on to `startLoadingData`. A failed one only records false in
     * `sslCheckPassed`. An IOException shows the API error screen, and other exceptions go to the
     * coroutine's handler.
     */
    fun checkForSSLError() {
        sslCheckJob?.cancel()
        sslCheckJob = viewModelScope.launch(Dispatchers.IO + createExceptionHandler()) {
            mainScreenState.update {
                it.copy(
                    splashScreenState = SplashScreenState.PreLoad.CheckSslCertification,
                    errorScreenState = null,
                )
            }
            // Runs before the SSL request on every check, but clears the cache only while the
            // preference is still false.
            if (!cacheClearedPreference.value) {
                CacheDbManager.clearAll()
                cacheClearedPreference.set(true)
            }
            try {
                val hasSslError = networkInfoRepository.checkForSSLError()
                sslCheckPassed.value = !hasSslError
                if (!hasSslError) {
                    startLoadingData()
                }
            } catch (e: IOException) {
                mainScreenState.update { it.copy(errorScreenState = MainErrorState.LoadingApiError) }
            }
        }
    }

    /**
     * The tooltip is visible exactly when it has not been marked as shown.
     */
    fun checkNeedShowTooltip() {
        viewModelScope.launch {
            tooltipVisible.value = !tooltipShownPreference.value
        }
    }

    /**
     * Launches a child collector first, so every progress state emitted while `getUpdateState`
     * suspends reaches the dialog. The final returned state is handled once more, and then the
     * collector is cancelled.
     */
    fun startAppUpdate() {
        viewModelScope.launch(Dispatchers.IO) {
            val collectJob = launch {
                appUpdateUseCase.stateFlow.collectLatest { handleAppUpdateState(it) }
            }
            val state = appUpdateUseCase.getUpdateState()
            handleAppUpdateState(state)
            collectJob.cancel()
        }
    }

    /**
     * The CLICKED status is sent only for a known display type; the dialog is hidden in every
     * case.
     */
    fun onNotificationDialogClick() {
        val notificationState = userNotificationDialogManager.getDataFlow().value
        val displayType = userNotificationDialogManager.getDisplayTypeFlow().value
        if (notificationState != null && displayType != NotificationDisplayType.UNKNOWN) {
            userNotificationManager.updateNotificationStatus(notificationState.notificationId, NotificationStatus.CLICKED)
        }
        userNotificationDialogManager.hideDialog()
    }

    /**
     * Every branch ends in exactly one `reloadPagesJob` call, either directly or through the
     * sign-in callbacks. If the network info cannot be read, the pages load without any auto-login
     * attempt. The IPTV sign-in is tried only for an unauthorized user on a network that supports
     * IPTV.
     */
    fun startAutoLoginIfAvailable() {
        autoLoginJob?.cancel()
        autoLoginJob = viewModelScope.launchIO {
            mainScreenState.update { it.copy(splashScreenState = SplashScreenState.PreLoad.CheckNetworkState) }
            val info = try {
                networkInfoCache.get()
            } catch (e: Exception) {
                reloadPagesJob()
                return@launchIO
            }
            iptvSupported.value = info.isIptvSupported == true
            if (!userUseCase.isAuthorized() && info.isIptvSupported == true) {
                // A missing, empty or whitespace-only URL gives a null key, so the sign-in is
                // skipped.
                val autoLoginKey = configUseCase.genericConfig.iptvAuthUrl?.trim()?.takeIf { !it.isBlank() }
                // A non-null load result hands the reload to its callbacks. Otherwise
                // pages are reloaded here directly.
                if (autoLoginKey != null && load(
                        onFailure = { reloadPagesJob() },
                        onSuccess = { reloadPagesJob() },
                        call = { signInUseCase.signInByProvider(autoLoginKey) },
                    ) != null
                ) {
                    return@launchIO
                }
                reloadPagesJob()
                return@launchIO
            }
            // The `finally` block makes the pages reload even when loading the account or profile
            // throws.
            if (userUseCase.isAuthorized()) {
                try {
                    accountUseCase.loadCurrentAccount()
                    userUseCase.loadCurrentProfile()
                } finally {
                    reloadPagesJob()
                }
                return@launchIO
            }
            reloadPagesJob()
        }
    }

    /**
     * The update-dialog check is repeated inside the coroutine because the state can change
     * between the call and the launch.
     */
    fun startLoadingData() {
        if (mainScreenState.value.splashScreenState is SplashScreenState.UpdateApp) {
            return
        }
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            if (mainScreenState.value.splashScreenState is SplashScreenState.UpdateApp) {
                return@launch
            }
            isSplashEnabled = true
            mainScreenState.update {
                it.copy(
                    splashScreenState = SplashScreenState.PreLoad.LoadingConfigs(1, 5),
                    errorScreenState = null,
                )
            }
            // Only finished, successful results pass the filter, and each one runs
            // `checkAppUpdateState`. `collectLatest` cancels a check still in progress when a
            // newer success arrives, and a finished failure sets the configs error.
            configUseCase.loadAllConfigs()
                .map { result ->
                    if (result.isFinished && !result.isSuccess) {
                        mainScreenState.update { it.copy(errorScreenState = MainErrorState.LoadingConfigsError) }
                    }
                    result.isFinished && result.isSuccess
                }
                .filter { it }
                .collectLatest { checkAppUpdateState() }
        }
    }

    /**
     * The title comes from `resolveAccountTitle`, and the image URL from the profile's avatar.
     * With no arguments it uses the current profile and no account data.
     */
    fun buildAccountMenuItem(
        profileData: ProfileItem? = userUseCase.getCurrentProfile(),
        accountData: AccountItem? = null
    ): PageMenuItem {
        val displayName = resolveAccountTitle(profileData, accountData)
        return PageMenuItem(
            "account",
            "slug_account",
            displayName,
            PageType.BUILD_IN_PAGE,
            profileData?.avatar?.imageUrl,
            R.drawable.ic_account,
            true,
            EntertainmentRoute.BuiltInAccount.buildPath(),
            false,
            false,
            false,
        )
    }

    /**
     * Only real status changes reach `handleConnectionStatus`, and a new status cancels a handler
     * still running for the old one.
     */
    fun subscribeOfflineMode() {
        offlineModeJob?.cancel()
        offlineModeJob = viewModelScope.launch(Dispatchers.IO + createExceptionHandler()) {
            ConnectionManager.stateFlow
                .distinctUntilChanged { old, new -> old == new }
                .collectLatest(::handleConnectionStatus)
        }
    }

    /**
     * Flags are derived from substrings of the slug. For example, a slug "tv-x-main" gives
     * `isTvPage` true and `isSearchXPage` false.
     */
    fun mapToMenuItem(item: PageMenuItem): PageMenuItem = item.copy(
        route = item.toMenuRoute(),
        isTvPage = item.slug.contains("tv-x"),
        isSearchXPage = item.slug.contains("search-x"),
    )

    /**
     * Checks run in a fixed order: TV page, then search page, then "blocks" routes, then the
     * stored route. For a TV page with remembering off, the path is built from a default
     * `LastTvSavedData`, so saved channel and group ids are ignored.
     */
    fun resolveRoute(item: PageMenuItem): String {
        if (item.isTvPage) {
            val savedData = if (rememberLastPagePreference.value) {
                lastTvSavedDataPreference.value ?: LastTvSavedData()
            } else {
                LastTvSavedData()
            }
            return EntertainmentRoute.Tv.buildPath(savedData.channelId, savedData.groupId, null, false)
        }
        if (item.isSearchXPage) {
            return EntertainmentRoute.Search.buildPath(item.id)
        }
        if (item.route.startsWith("blocks")) {
            return EntertainmentRoute.Main.buildPath(item.id)
        }
        return item.route
    }

    fun createSettingsMenuItem(): PageMenuItem {
        val title = resources.getString(R.string.settings)
        return PageMenuItem(
            "settings_page",
            "slug_settings_page",
            title,
            PageType.BUILD_IN_PAGE,
            null,
            R.drawable.ic_settings,
            false,
            EntertainmentRoute.BuiltInSettings.buildPath(),
            false,
            false,
            false,
        )
    }

    /**
     * An expired session and a 401 `ApiError` go to `authStateManager`. The caller reports whether
     * the account has an IPTV login. Anything else, for example an `ApiError` with code 500, shows
     * the configs error screen.
     */
    fun handleConfigFailure(failure: Result.Failure, isIptvAuth: Boolean) {
        if (failure.error is AuthSessionExpiredException) {
            authStateManager.onSessionExpired()
            return
        }
        if (failure.error is ApiError && failure.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            authStateManager.onUnauthorized(isIptvAuth)
            return
        }
        mainScreenState.update { it.copy(errorScreenState = MainErrorState.LoadingConfigsError) }
    }

    /**
     * Button ids here are the ones `onAppUpdateDialogButtonClick` handles. The available-update
     * dialog always offers "install", and it adds "skip" only when `updateInfo.importance` is
     * MINOR, whatever the state's class.
     */
    fun createAppUpdateDialogData(state: AppUpdateState): FullScreenDialogWithStateData<AppUpdateState>? {
        fun availableUpdateDialog(importance: AndroidTvConfigUpdateVersionImportance) =
            FullScreenDialogWithStateData(
                state,
                resources.getString(R.string.update_available_title),
                resources.getString(R.string.update_available_description),
                buildList {
                    add(FullScreenDialogButtonData("install", resources.getString(R.string.update_install)))
                    if (importance == AndroidTvConfigUpdateVersionImportance.MINOR) {
                        add(FullScreenDialogButtonData("skip", resources.getString(R.string.update_skip)))
                    }
                },
                R.drawable.ic_update_available,
                R.drawable.bg_update_dialog,
            )

        return when (state) {
            is AppUpdateState.MinorAvailable -> availableUpdateDialog(state.updateInfo.importance)
            is AppUpdateState.MajorAvailable -> availableUpdateDialog(state.updateInfo.importance)
            is AppUpdateState.Downloading,
            is AppUpdateState.Downloaded -> FullScreenDialogWithStateData(
                state,
                resources.getString(R.string.update_downloading_title),
                resources.getString(R.string.update_downloading_description),
                emptyList(),
                R.drawable.ic_update_downloading,
                R.drawable.bg_update_dialog,
            )
            is AppUpdateState.InstallSuccess -> FullScreenDialogWithStateData(
                state,
                resources.getString(R.string.update_install_success_title),
                resources.getString(R.string.update_install_success_description),
                listOf(FullScreenDialogButtonData("in_main", resources.getString(R.string.update_go_to_main))),
                R.drawable.ic_update_success,
                R.drawable.bg_update_dialog,
            )
            is AppUpdateState.InstallFailed -> FullScreenDialogWithStateData(
                state,
                resources.getString(R.string.update_failed_title),
                resources.getString(R.string.update_failed_description),
                listOf(
                    FullScreenDialogButtonData("retry", resources.getString(R.string.retry)),
                    FullScreenDialogButtonData("close", resources.getString(R.string.close)),
                ),
                R.drawable.ic_update_failed,
                R.drawable.bg_update_dialog,
            )
            is AppUpdateState.DownloadFailed -> FullScreenDialogWithStateData(
                state,
                resources.getString(R.string.update_failed_title),
                resources.getString(R.string.update_failed_description),
                listOf(
                    FullScreenDialogButtonData("retry", resources.getString(R.string.retry)),
                    FullScreenDialogButtonData("close", resources.getString(R.string.close)),
                ),
                R.drawable.ic_update_failed,
                R.drawable.bg_update_dialog,
            )
            // These states have no dialog, so `handleAppUpdateState` treats them as "nothing to
            // show".
            AppUpdateState.Idle,
            is AppUpdateState.InstallPermissionRequired,
            is AppUpdateState.Installed -> null
        }
    }

    /**
     * Disconnection always shows the offline error. Once connected again, the SSL check reruns
     * unless the app was past the splash while offline. For example, reconnecting on the main
     * screen with splash state `WithoutSplash` only clears the offline error and reloads nothing.
     */
    fun handleConnectionStatus(connectionStatus: ConnectionStatus) {
        if (connectionStatus == ConnectionStatus.DISCONNECTED) {
            mainScreenState.update { it.copy(errorScreenState = MainErrorState.OfflineNetwork) }
        } else {
            // Если не в офлайне, то всё хорошо
            if (mainScreenState.value.errorScreenState != MainErrorState.OfflineNetwork) {
                checkForSSLError()
                return
            }
            // Если в офлайн ошибка, но в стейте сейчас загрузка, то ошибку не показываем
            if (mainScreenState.value.splashScreenState is SplashScreenState.PreLoad) {
                checkForSSLError()
                return
            }
            // Во всех других случаях очищаем ошибку
            mainScreenState.update { it.copy(errorScreenState = null) }
        }
    }

    fun dismissAttentionBox() {
        attentionBoxManager.hide()
    }

    fun dismissNotificationDialog() {
        userNotificationDialogManager.hideDialog()
    }

    fun dismissAuthorizationDialog() {
        authorizationDialogManager.dismiss()
    }

    /**
     * The web socket state change runs in the background and its failures are swallowed by
     * `runCatching`. The dialog is cleared at once without waiting for it.
     */
    fun dismissScreenSharingDialog(playerIsPlaying: Boolean) {
        viewModelScope.launchIO {
            runCatching {
                val state = if (playerIsPlaying) Device.DeviceState.PLAYING else Device.DeviceState.ACTIVE
                webSocketClient.changeState(state)
            }
        }
        screenSharingDialogState.tryEmit(null)
    }

    fun clearGlobalNotifications() {
        globalNotificationManager.clearNotification()
    }

    /**
     * Every key event is passed on; the digit manager decides which ones count.
     */
    fun onKeyEvent(event: KeyEvent) {
        remoteDigitInputManager.handleKeyEvent(event)
    }

    /**
     * Does nothing until `TvApplication` is initialized. It fills the shared ad settings from the
     * package, config storefront, device info and version name. `reloadPagesJob` calls it at the
     * start of each pages job.
     */
    fun initAdSettings() {
        if (TvApplication.isInitialized()) {
            val applicationContext = TvApplication.instance.applicationContext
            val settings = AdSettings.getInstance()
            settings.packageNameValue = applicationContext.packageName
            settings.storeFrontValue = configUseCase.genericConfig.storefront
            settings.setDeviceId(deviceInfoUseCase.getDeviceInfo())
            settings.appVersionValue = ApplicationInfoHelper.getVersionName(applicationContext)
        }
    }

    /**
     * The long-lived collectors are launched on viewModelScope only on the first call.
     */
    fun initDataAfterValidation() {
        // The scale factor and logo steps run on every call, unlike the guarded collectors below.
        viewModelScope.launch { saveScaleFactor() }
        viewModelScope.launchIO { setAllLogoExternalCatalogToCache() }
        if (validationCollectorsStarted.compareAndSet(false, true)) {
            viewModelScope.launchIO {
                webSocketClient.contentFlow.collectLatest { message ->
                    screenSharingDialogState.value = message
                }
            }
            viewModelScope.launch { favoritesNotificationManager.collectNotification() }
            viewModelScope.launch {
                // Each reload signal reloads the main page, because `forceReloadPage` resolves a
                // null id to it.
                subscriptionPageReloadManager.reloads.collectLatest { forceReloadPage(null) }
            }
            observeAuthStateSignInRequired()
        }
        // Auto-login runs on every call, even when the collectors were already started.
        startAutoLoginIfAvailable()
    }

    /**
     * Clears any error as it leaves the splash, so the main content shows with no error overlay.
     */
    fun skipSplash() {
        isSplashEnabled = false
        mainScreenState.update {
            it.copy(splashScreenState = SplashScreenState.WithoutSplash, errorScreenState = null)
        }
    }

    /**
     * A null id means the main menu page; with no main page nothing happens. A call for a page
     * whose reload is still active is ignored. The page flow is collected to completion only to
     * trigger the forced load.
     */
    fun forceReloadPage(pageId: String?) {
        val targetPageId = pageId ?: mainScreenState.value.menuItems.firstOrNull { it.isMain }?.id ?: return
        synchronized(reloadJobsByPageId) {
            val currentJob = reloadJobsByPageId[targetPageId]
            if (currentJob != null && currentJob.isActive) return
            // The job is stored while the lock is held, and its `finally` needs the same lock, so
            // the entry cannot be removed before it is stored.
            reloadJobsByPageId[targetPageId] = viewModelScope.launchIO {
                try {
                    pagesRepository.getPageById(targetPageId, true).collectLatest { }
                } finally {
                    synchronized(reloadJobsByPageId) {
                        reloadJobsByPageId.remove(targetPageId)
                    }
                }
            }
        }
    }

    fun isScreenSharingDevice(deviceId: String): Boolean =
        getScreenSharingDevices().any { it.id == deviceId }

    /**
     * Each fallback is tried only when the previous result is empty. For example, an empty profile
     * name and a blank username, with iptvLogin "x", give "x". If all are empty, the localized
     * "account" string is used.
     */
    fun resolveAccountTitle(profileData: ProfileItem?, accountData: AccountItem?): String {
        val displayName = profileData?.nameOrUsername.orEmpty().ifEmpty {
            accountData?.username.takeIf { !it.isNullOrBlank() }?.run(::formatPhoneNumber).orEmpty()
        }.ifEmpty {
            accountData?.iptvLogin.orEmpty()
        }.ifEmpty {
            resources.getString(R.string.account)
        }
        return displayName
    }

    /**
     * Runs after configs load with no update dialog, and again after each update-dialog choice
     * that resumes startup.
     */
    fun continueStartup() {
        initDataAfterValidation()
        checkNeedShowTooltip()
    }

    /**
     * Each call adds another collector. Within this class it is called only under the one-time
     * guard in `initDataAfterValidation`.
     */
    fun observeAuthStateSignInRequired() {
        viewModelScope.launch {
            authStateManager.signInRequired.collectLatest { reloadPagesJob() }
        }
    }

    /**
     * "skip" and "in_main" resume startup. "retry" and "install" restart the update. "close"
     * depends on importance: MINOR clears the pending install, postpones and resumes. MAJOR
     * resumes only after a failed download, postponing with true; otherwise it clears the pending
     * install and ends the process.
     */
    fun onAppUpdateDialogButtonClick(buttonId: String, importance: AndroidTvConfigUpdateVersionImportance) {
        when (buttonId) {
            "skip" -> viewModelScope.launch(Dispatchers.IO) {
                appUpdateUseCase.postponeUpdate()
                mainScreenState.update { it.copy(splashScreenState = SplashScreenState.PreLoad.CheckNetworkState) }
                continueStartup()
            }
            "close" -> {
                val updateState = (mainScreenState.value.splashScreenState as? SplashScreenState.UpdateApp)
                    ?.data
                    ?.state
                when (importance) {
                    AndroidTvConfigUpdateVersionImportance.MINOR -> viewModelScope.launch(Dispatchers.IO) {
                        appUpdateUseCase.clearPendingInstall()
                        appUpdateUseCase.postponeUpdate()
                        mainScreenState.update { it.copy(splashScreenState = SplashScreenState.PreLoad.CheckNetworkState) }
                        continueStartup()
                    }
                    AndroidTvConfigUpdateVersionImportance.MAJOR -> if (updateState is AppUpdateState.DownloadFailed) {
                        viewModelScope.launch(Dispatchers.IO) {
                            appUpdateUseCase.postponeUpdate(true)
                            mainScreenState.update { it.copy(splashScreenState = SplashScreenState.PreLoad.CheckNetworkState) }
                            continueStartup()
                        }
                    } else {
                        // A major update cannot be skipped, so the app is closed
                        viewModelScope.launch(Dispatchers.IO) {
                            appUpdateUseCase.clearPendingInstall()
                            exitProcess(0)
                        }
                    }
                    else -> Unit
                }
            }
            "retry", "install" -> startAppUpdate()
            "in_main" -> viewModelScope.launch(Dispatchers.IO) {
                appUpdateUseCase.clearPendingInstall()
                mainScreenState.update { it.copy(splashScreenState = SplashScreenState.PreLoad.CheckNetworkState) }
                continueStartup()
            }
        }
    }

    /**
     * A content identity can be both a channel and program events, in which case both actions run.
     */
    fun handleContentIdentity(contentIdentity: ContentIdentity) {
        if (contentIdentity.isChannel) {
            globalChannelActionManager.openIdentity(contentIdentity)
        }
        if (contentIdentity.isProgramEvents) {
            globalChannelActionManager.openIdentityDetails(contentIdentity)
        }
    }

    /**
     * `showLoading` is called only when `loadingState` reads 0. `isIptvAuth` is updated on each
     * profile or account emission and read later by the failure handling. Any upstream exception
     * shows the API error screen and ends this job; a new call cancels the old job and rebuilds
     * the pipeline.
     */
    fun reloadPagesJob() {
        if (loadingState.value == 0) {
            showLoading()
        }
        var isIptvAuth = false
        pagesJob?.cancel()
        pagesJob = viewModelScope.launchIO {
            initAdSettings()
            combine(userUseCase.getProfileFlow(), accountUseCase.observeAccount()) { profile, account ->
                isIptvAuth = !account?.iptvLogin.isNullOrEmpty()
                profile to account
            }
                // The short channel list (the numbers the remote's digits zap to) loads before the
                // pages, again for each profile; it reports true once loaded, or once it failed.
                .flatMapLatest { pair ->
                    if (isSplashEnabled) {
                        mainScreenState.update {
                            it.copy(splashScreenState = SplashScreenState.PreLoad.ListChannels, errorScreenState = null)
                        }
                    }
                    shortChannelManager.getShortChannelsListFlow().filter { it }.map { pair }
                }
                .flatMapLatest { (profile, account) ->
                    pagesRepository.pages().map { result -> Triple(result, profile, account) }
                }
                .flatMapLatest { data -> flowOf(data) }
                .catch { mainScreenState.update { it.copy(errorScreenState = MainErrorState.LoadingApiError) } }
                .collectLatest { (result, profile, account) ->
                    when (result) {
                        is Result.Success -> {
                            // After a success the menu is rebuilt; the splash is left on the first
                            // success only, because `skipSplash` clears `isSplashEnabled`.
                            updateMenuItems(result.data, profile, account)
                            if (isSplashEnabled) {
                                skipSplash()
                            }
                        }
                        is Result.Failure -> handleConfigFailure(result, isIptvAuth)
                        else -> Unit
                    }
                }
        }
    }

    /**
     * Gives the same increment that `updateMenuItems` applies on every page load after the first.
     */
    fun incrementPageCount() {
        mainScreenState.update { it.copy(pageCount = it.pageCount + 1) }
    }

    /**
     * Skipped for unauthorized users; a null notification from the request shows no dialog.
     */
    fun observeUserNotifications() {
        if (!userUseCase.isAuthorized()) return
        userNotificationManager.requestPopupNotification { notification ->
            val model = notification?.toNotificationDialogData() ?: return@requestPopupNotification
            userNotificationDialogManager.show(
                NotificationDisplayType.POPUP,
                model,
            )
        }
    }

    fun restartOrReloadPages(restart: Boolean) {
        if (restart) {
            restartStartupPipeline()
            return
        }
        reloadPagesJob()
    }

    /**
     * With the error cleared, a connected status triggers `checkForSSLError` in
     * `handleConnectionStatus`, while a disconnected one shows the offline error.
     */
    fun restartStartupPipeline() {
        viewModelScope.launchIO {
            mainScreenState.update {
                it.copy(splashScreenState = SplashScreenState.PreLoad.CheckNetworkState, errorScreenState = null)
            }
            ConnectionStateProvider.emitState()
            handleConnectionStatus(ConnectionStateProvider.connectionStatus())
        }
    }

    /**
     * Writes only when `shouldSave` is true and the device id is not saved yet; the new id is
     * appended to the stored list.
     */
    fun saveDeviceOpened(device: Device, shouldSave: Boolean): Job = viewModelScope.launch {
        val savedDevices = getScreenSharingDevices()
        if (!shouldSave || savedDevices.any { it.id == device.id }) return@launch
        screenSharingDevicesPreference.set(
            ScreenSharingDevicePreferencesList(savedDevices + ScreenSharingDevicePreferences(device.id))
        )
    }

    fun saveShowingTooltip() {
        viewModelScope.launch {
            tooltipShownPreference.set(true)
        }
    }

    // Saved entries may come back either typed or as raw maps
    fun getScreenSharingDevices(): List<ScreenSharingDevicePreferences> {
        // A null preference value, or `devices` that is not a list, gives an empty result.
        val devices = screenSharingDevicesPreference.value?.devices as? List<*> ?: return emptyList()
        // Map entries without a String "id" and entries with blank ids are dropped, and for
        // duplicate ids the first entry is kept.
        return devices
            .mapNotNull { item ->
                when (item) {
                    is ScreenSharingDevicePreferences -> item
                    is Map<*, *> -> {
                        (item["id"] as? String)?.let { id -> ScreenSharingDevicePreferences(id) }
                    }

                    else -> null
                }
            }
            .filter { it.id.isNotBlank() }
            .distinctBy { it.id }
    }

    /**
     * `prefFirstLong` holds the time of the last successful refresh. Errors are swallowed and
     * leave it unchanged, so a failed refresh is tried again on the next call. For example, a
     * refresh 23 hours after the last one is skipped.
     */
    suspend fun setAllLogoExternalCatalogToCache() {
        val currentTime = System.currentTimeMillis()
        // Logos are refreshed at most once a day
        if (currentTime - appPreferences.otherPreferences.prefFirstLong.value < 86_400_000L) return
        externalCatalogRepository.getAllLogo()
            .catch { }
            .collectLatest { appPreferences.otherPreferences.prefFirstLong.set(currentTime) }
    }

    fun sendMessageToDevice(message: ContentMessageFromDevice, buttonCode: Int) {
        webSocketClient.sendButtonInput(message, buttonCode)
    }

    fun setSelectedDeviceId(deviceId: String?) {
        selectedDeviceId.value = deviceId
    }

    fun setDigitMode(mode: GlobalDigitMode) {
        remoteDigitInputManager.mode = mode
    }

    /**
     * With remembering on, the page id is saved, and the TV data is reset only when asked and not
     * already default. With remembering off, both values are reset. A write is skipped when the
     * value is already blank or default.
     */
    fun setLastSelectedMenuPageID(id: String, shouldClearTvSavedData: Boolean): Job = viewModelScope.launch {
        if (rememberLastPagePreference.value) {
            lastSelectedMenuPageIdPreference.set(id)
            if (shouldClearTvSavedData && lastTvSavedDataPreference.value != LastTvSavedData()) {
                lastTvSavedDataPreference.set(LastTvSavedData())
            }
            return@launch
        }
        if (!lastSelectedMenuPageIdPreference.value.isBlank()) {
            lastSelectedMenuPageIdPreference.set("")
        }
        if (lastTvSavedDataPreference.value != LastTvSavedData()) {
            lastTvSavedDataPreference.set(LastTvSavedData())
        }
    }

    /**
     * An empty scale coefficient in the config resets the stored scale to 1.0; otherwise the
     * stored value is written back unchanged.
     */
    suspend fun saveScaleFactor() {
        val factor = if (configUseCase.androidConfig.scaleCoefficient.isEmpty()) {
            1.0f
        } else {
            appPreferences.uiPreferences.uiScale.value
        }
        appPreferences.uiPreferences.uiScale.set(factor)
    }

    /**
     * The startup page and route are chosen only while `startupRoute` is null, so later page
     * updates keep the first choice. For example, the first load sets the route and leaves
     * `pageCount` unchanged, and a second load keeps the route and adds 1 to `pageCount`.
     */
    fun updateMenuItems(
        pages: List<PageMenuItem>,
        profileData: ProfileItem?,
        accountData: AccountItem?
    ) {
        val menuItems = buildMenuItems(pages, profileData, accountData)
        // Read before the state update and set after it, so the increment applies from the second
        // load on.
        val pageLoaded = isPagesLoaded
        menuItemsManager.setItems(menuItems)
        tvGroupManager.updateGroups(pages)
        mainScreenState.update { state ->
            val initialPage = if (state.startupRoute == null) {
                selectInitialMenuItem(menuItems)
            } else {
                null
            }
            state.copy(
                menuItems = menuItems,
                startupMenuPageId = initialPage?.id ?: state.startupMenuPageId,
                startupRoute = initialPage?.let { resolveRoute(it) } ?: state.startupRoute,
                pageCount = if (pageLoaded) {
                    state.pageCount + 1
                } else {
                    state.pageCount
                },
            )
        }
        isPagesLoaded = true
    }

    /**
     * READ is sent only when the accept button is explicitly disabled and the display type is
     * known; the dialog is then reset in the callback after the status update. In every other case
     * it is reset at once.
     */
    fun markNotificationRead() {
        val notificationState = userNotificationDialogManager.getDataFlow().value
        val displayType = userNotificationDialogManager.getDisplayTypeFlow().value
        if (notificationState != null && notificationState.acceptButtonEnabled == false &&
            displayType != NotificationDisplayType.UNKNOWN
        ) {
            userNotificationManager.updateNotificationStatus(notificationState.notificationId, NotificationStatus.READ) {
                userNotificationDialogManager.reset()
            }
            return
        }
        userNotificationDialogManager.reset()
    }

    /**
     * Order is fixed: the mapped pages, then the account item if the resource flag allows it, then
     * settings last. For example, 3 pages with the flag on give 5 items. The list is never empty,
     * which `selectInitialMenuItem` relies on.
     */
    fun buildMenuItems(
        pages: List<PageMenuItem>,
        profileData: ProfileItem?,
        accountData: AccountItem?
    ): List<PageMenuItem> {
        val menuItems = pages.map { mapToMenuItem(it) }.toMutableList()
        if (context.resources.getBoolean(R.bool.show_account_menu_item)) {
            accountMenuItem = buildAccountMenuItem(profileData, accountData)
            menuItems.add(accountMenuItem)
        }
        settingsMenuItem = createSettingsMenuItem()
        menuItems.add(settingsMenuItem)
        return menuItems
    }

    /**
     * Returns true when an update dialog replaced the splash, telling startup callers to stop. For
     * every state in the first branch the builder returns a dialog, so that branch yields true.
     */
    fun handleAppUpdateState(state: AppUpdateState): Boolean = when (state) {
        is AppUpdateState.MinorAvailable,
        is AppUpdateState.MajorAvailable,
        is AppUpdateState.Downloading,
        is AppUpdateState.Downloaded,
        is AppUpdateState.DownloadFailed,
        is AppUpdateState.InstallSuccess,
        is AppUpdateState.InstallFailed -> {
            val dialogData = createAppUpdateDialogData(state)
            if (dialogData == null) {
                false
            } else {
                mainScreenState.update { it.copy(splashScreenState = SplashScreenState.UpdateApp(dialogData)) }
                true
            }
        }
        AppUpdateState.Idle,
        is AppUpdateState.InstallPermissionRequired,
        is AppUpdateState.Installed -> false
    }

    fun setDeviceState(deviceState: Device.DeviceState) {
        webSocketClient.changeState(deviceState)
    }

    /**
     * Runs once per view model; later calls are ignored. Digits go to the channel action manager,
     * and the typed number is mirrored into `searchText`. The route callback is read on every use,
     * and a chosen channel opens the TV route before `changeMenuState` runs.
     */
    fun setupGlobalChannelInput(
        getCurrentRoute: () -> String?,
        navigateToTv: (String) -> Unit,
        changeMenuState: () -> Unit
    ) {
        if (isGlobalChannelInputSetup) return
        isGlobalChannelInputSetup = true
        viewModelScope.launch {
            remoteDigitInputManager.channelDigits.collect { digits ->
                globalChannelActionManager.onDigit(digits)
            }
        }
        viewModelScope.launch {
            channelNumberUiManager.numberState.collect { text ->
                searchText.value = text
            }
        }
        globalChannelActionManager.currentTag = { getCurrentRoute().orEmpty() }
        globalChannelActionManager.onChannelSelected = { identity ->
            navigateToTv(EntertainmentRoute.Tv.buildPath(identity.id, null, null, true))
            changeMenuState()
        }
    }
}
