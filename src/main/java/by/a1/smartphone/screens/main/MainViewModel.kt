/*
 * Holds the state behind the main smartphone screen: menu pages, bottom bar visibility, a
 * notification bottom sheet, a full-screen app update dialog and screen sharing events relayed
 * from the WebSocket client. Dependencies come from the Toothpick root scope when the view model
 * is built, and init starts coroutines that register the push token, set up advertising and screen
 * sharing, observe the menu and forward payment navigation. The first menu state to be published
 * triggers a single app update check. Each update state is mapped to dialog data, and the bottom
 * bar stays gone while that dialog is up. Dialog button ids come back through
 * onAppUpdateDialogButtonClick, which starts, postpones, clears or ends the update flow.
 */
package by.a1.smartphone.screens.main

import android.app.Application
import android.content.res.Resources
import android.util.Log

import androidx.lifecycle.viewModelScope

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.PaginationParams
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.api.websocket.model.ContentMessageFromDevice
import by.a1.common.api.websocket.model.StateReceiver
import by.a1.common.api.websocket.repository.ScreenSharingContentMessageImpl
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationRepository
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDetailsData
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus
import by.a1.common.cleanarchitecture.domain.model.notification.toDetailsData
import by.a1.common.cleanarchitecture.domain.model.update.AppUpdateState
import by.a1.common.cleanarchitecture.domain.usecase.update.AppUpdateUseCase
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.common.configs.ConfigRepository
import by.a1.common.configs.SpecialEventTheme
import by.a1.common.cleanarchitecture.domain.model.configs.androidtv.AndroidTvConfigUpdateVersionImportance
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContent
import by.a1.common.content.accessability.ObserveWatchAvailabilityState
import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.cards.CardItem
import by.a1.common.content.pages.PagesRepository
import by.a1.common.content.pages.dtos.MenuState
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableContentRepository
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.features.main.BaseViewModel
import by.a1.common.features.main.DialogState
import by.a1.common.features.screensharing.ScreenSharingAction
import by.a1.common.features.screensharing.ScreenSharingHelper
import by.a1.common.features.screensharing.ScreenSharingInteraction
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.stories.StoriesRepository
import by.a1.common.users.UserRepository
import by.a1.common.utils.advertising.AdSettings
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import by.a1.smartphone.screens.base.ButtonType
import by.a1.smartphone.screens.base.FullScreenDialogButtonData
import by.a1.smartphone.screens.base.FullScreenDialogWithStateData
import by.a1.smartphone.screens.radio.MiniRadioUiState

import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.libapplication.common.ApplicationInfoHelper

import kotlin.system.exitProcess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class MainViewModel : BaseViewModel() {
    /**
     * The root scope is opened once here; every injected field below, eager or lazy, is resolved
     * from this same scope.
     */
    private val scope = KTP.openRootScope()
    private val pagesRepository: PagesRepository = scope.getInstance()
    val configRepository: ConfigRepository = scope.getInstance()
    val screenSharingHelper: ScreenSharingHelper = scope.getInstance()
    private val storiesRepository: StoriesRepository = scope.getInstance()
    /**
     * Lazy, so the repository is first resolved when a notification is loaded or its status is
     * updated.
     */
    private val notificationRepository by lazy { scope.getInstance<NotificationRepository>() }
    private val context: Application = scope.getInstance()
    /**
     * These are the application's resources, not an activity's; all update dialog titles,
     * subtitles and button texts are read from them.
     */
    private val resources: Resources = context.resources

    /**
     * Stays null until setPages publishes the first menu state, so observers can tell "not loaded
     * yet" apart from an empty menu.
     */
    private val _menuState = MutableStateFlow<MenuState?>(null)
    val menuState: StateFlow<MenuState?> = _menuState

    var fullscreenRadioState: MiniRadioUiState? = null

    /**
     * This same flow is handed to observeMenuState in init, so the pages repository sees every
     * change the UI makes to it.
     */
    val isMainPageVisible = MutableStateFlow(false)

    /**
     * Example values: disableBottomNav(true) stores false, and resetBottomNavVisibility with no
     * update dialog stores true.
     */
    val isBottomBarShownFlow = MutableStateFlow(isBottomBarShownByDefault)

    @JvmName("bottomBarShownFlow")
    fun isBottomBarShownFlow(): MutableStateFlow<Boolean> = isBottomBarShownFlow
    private var jobPayment: Job? = null

    /**
     * Only State and FinishSession events reach this flow; Failed and Idle from WebSocketClient
     * are dropped in observeStateReceiverScreenSharing.
     */
    val stateReceiver: MutableSharedFlow<StateReceiver> = eventFlow()
    val messageFromOtherDevice: MutableSharedFlow<ContentMessageFromDevice> = eventFlow()

    var selectedDeviceName = ""

    private val screenSharingContentMessage: ScreenSharingContentMessageImpl = scope.getInstance()
    private val subscribeHandler: SubscribeHandler = scope.getInstance()
    private val observeWatchAvailableState: ObserveWatchAvailabilityState = scope.getInstance()
    private val purchasableContentRepository: PurchasableContentRepository = scope.getInstance()
    val showDialogForContent: MutableSharedFlow<DialogState> = eventFlow()
    private val userRepository by lazy { scope.getInstance<UserRepository>() }
    private val appUpdateUseCase by lazy { scope.getInstance<AppUpdateUseCase>() }
    /**
     * Non-null exactly while a full-screen update dialog should be shown; resetBottomNavVisibility
     * reads it to keep the bottom bar gone.
     */
    private val _appUpdateScreenState =
        MutableStateFlow<FullScreenDialogWithStateData<AppUpdateState>?>(null)
    val appUpdateScreenState: StateFlow<FullScreenDialogWithStateData<AppUpdateState>?> =
        _appUpdateScreenState
    /**
     * setPages runs for every menu emission, and this flag limits the update check to the first
     * published menu state for the life of the view model.
     */
    private var isAppUpdateChecked = false

    val miniRadioState = MutableStateFlow<MiniRadioUiState?>(null)
    /**
     * Non-null while the notification bottom sheet is visible; it is written only by
     * showNotificationBottomSheet and hideNotificationBottomSheet.
     */
    val notificationBottomSheetData = MutableStateFlow<NotificationDetailsData?>(null)
    /**
     * Set before the request is launched, so a failed or empty request is not retried by a later
     * call.
     */
    private var wasInitialNotificationBottomSheetRequested = false

    /**
     * Read through on every access, so it reflects the deviceContentMessage stored by the latest
     * State event.
     */
    val contentMessage: ContentMessage
        get() = screenSharingContentMessage.contentMessage

    /**
     * Each block runs in its own viewModelScope coroutine, so they proceed concurrently and all
     * stop when the scope is cancelled; updateDevice keeps collecting tokens, which is why it
     * needs a coroutine of its own.
     */
    init {
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            updateDevice()
        }
        collectScreenSharingInteraction()
        observeStateReceiverScreenSharing()

        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            initAdvertisement()
            // Runs after initAdvertisement in the same coroutine, so ad settings are filled before
            // the screen sharing flag is applied.
            WebSocketClient.setScreenSharingEnable(configRepository.baseConfig.screenSharingEnabled)

            storiesRepository.update(this)
        }

        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            // The second argument is true when the layout does not put search in the toolbar.
            // collectLatest cancels a setPages call still in its one-second delay when a newer
            // menu state arrives, so only the newest state within that window is published.
            pagesRepository.observeMenuState(
                isMainPageVisible,
                !context.resources.getBoolean(R.bool.search_in_toolbar)
            ).collectLatest { data ->
                setPages(data)
            }
        }

        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            // Forwards each payment navigation event from the subscribe handler to
            // paymentDirection, which the UI collects.
            subscribeHandler.eventPaymentNavigation.collectLatest { direction ->
                paymentDirection.emit(direction)
            }
        }
    }

    val paymentDirection: MutableSharedFlow<PaymentDirection> = eventFlow()

    private val messageError: MutableSharedFlow<Throwable> = eventFlow()

    /** Screen-wide progress that MainActivity shows as a dialog while it is true. */
    fun getLoading(): Flow<Boolean> = loadingState.map { it > 0 }

    /** Errors that MainActivity shows in the generic error dialog. */
    fun getMessageError(): SharedFlow<Throwable> = messageError

    /** Each event makes MainActivity rebuild its options menu. */
    val invalidateMenuFlow: MutableSharedFlow<Unit> = eventFlow()

    /** Each event tells MainActivity that the app language changed. */
    val onChangedLanguageEvent: MutableSharedFlow<Unit> = eventFlow()

    /** A change of the country found by geo-IP, as (previous country id, new country id). */
    val geoIpCountryId: MutableSharedFlow<Pair<String, String>> = eventFlow()

    /** Messages about a changed geo country that MainActivity shows in a snackbar. */
    val changedGeoCountryShowMessage: MutableSharedFlow<String> = eventFlow()

    /** The geo country that the user switched to from the snackbar, or null. */
    val selectedGeoCountryId = MutableStateFlow<String?>(null)

    /** Switches the geo country to [countryId]; the geo-IP snackbar's action calls it. */
    fun setGeoIpCountryId(countryId: String, calledFromSnackBar: Boolean) {
        selectedGeoCountryId.value = countryId
    }

    /** Sends the current content again to the device it is shared with, as each new socket opens. */
    fun sendContentToDevice() {
        val device = WebSocketClient.getDevicesList().value.firstOrNull { it.name == selectedDeviceName } ?: return
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            WebSocketClient.sendContentMessage(device, contentMessage).collect()
        }
    }

    /**
     * Read from the base config on each access, not cached.
     */
    val specialEventTheme: SpecialEventTheme?
        get() = configRepository.baseConfig.specialEventTheme

    /**
     * Unauthorized calls return without setting the flag, so a later call made after sign-in can
     * still load the sheet; once the flag is set, every further call returns at once.
     */
    fun loadInitialNotificationBottomSheet() {
        if (!UserInfo.isAuthorized() || wasInitialNotificationBottomSheetRequested) {
            return
        }
        wasInitialNotificationBottomSheetRequested = true
        // The current sheet data is captured before the request so the notification already on
        // screen is not picked again.
        viewModelScope.launchIO {
            val currentData = notificationBottomSheetData.value
            // Asks for the first page, offset 0, with up to NOTIFICATION_BOTTOM_SHEET_LIMIT (300)
            // bottom-sheet notifications.
            notificationRepository.getNotifications(
                NotificationDisplayType.BOTTOM_SHEET,
                false,
                PaginationParams(0, NOTIFICATION_BOTTOM_SHEET_LIMIT)
            ).collectResult({ success ->
                // first unread notification that is not already displayed
                val notification = success.data.firstOrNull {
                    // Example: for [A read, B unread and already shown, C unread], A fails the
                    // unread test, B matches currentData, and C is picked; with no match the
                    // success handler returns and nothing is shown.
                    it.readNotification != true && it.id != currentData?.id
                } ?: return@collectResult
                // The notification is marked READ as soon as it is shown, so dismissing it without
                // a click still keeps it from being offered again.
                showNotificationBottomSheet(notification.toDetailsData())
                updateBottomSheetNotificationStatus(notification.id, NotificationStatus.READ)
            })
        }
    }

    /**
     * Does nothing when no sheet is shown; the id is read from the current value before hiding,
     * because hiding sets that value to null.
     */
    fun clickNotificationBottomSheetAcceptButton() {
        val data = notificationBottomSheetData.value ?: return
        updateBottomSheetNotificationStatus(data.id, NotificationStatus.CLICKED)
        hideNotificationBottomSheet()
    }

    /**
     * Only hides the sheet; the status stays READ, as set when it was shown.
     */
    fun dismissNotificationBottomSheet() {
        hideNotificationBottomSheet()
    }

    private fun showNotificationBottomSheet(data: NotificationDetailsData) {
        notificationBottomSheetData.value = data
    }

    private fun hideNotificationBottomSheet() {
        notificationBottomSheetData.value = null
    }

    /**
     * Runs in its own coroutine, and the empty success handler means the outcome of the status
     * update is not used.
     */
    private fun updateBottomSheetNotificationStatus(notificationId: String, status: NotificationStatus) {
        viewModelScope.launchIO {
            notificationRepository.updateNotificationStatus(notificationId, status)
                .collectResult({ })
        }
    }

    /**
     * Returns null for states that need no dialog. Downloading and Downloaded share the loading
     * texts and have no buttons, so the dialog cannot be left from those states; error states
     * offer retry and close, and success offers in_main. These ids must match the cases in
     * onAppUpdateDialogButtonClick.
     */
    private fun toUpdateDialogData(state: AppUpdateState): FullScreenDialogWithStateData<AppUpdateState>? {
        Log.d(TAG_APP_UPDATE, "mapStateToData: state=${logName(state)}")
        return when (state) {
            is AppUpdateState.MinorAvailable ->
                availableDialogData(
                    state = state,
                    importance = state.updateInfo.importance
                )

            is AppUpdateState.MajorAvailable ->
                availableDialogData(
                    state = state,
                    importance = state.updateInfo.importance
                )

            is AppUpdateState.Downloading ->
                FullScreenDialogWithStateData(
                    state = state,
                    title = resources.getString(R.string.update_dialog_loading_title),
                    description = resources.getString(R.string.update_dialog_loading_description),
                    buttons = emptyList(),
                    imgResId = R.drawable.img_muvik_time,
                    backgroundImgResId = R.drawable.background_update_app,
                    isLoading = true
                )

            is AppUpdateState.Downloaded -> FullScreenDialogWithStateData(
                state = state,
                title = resources.getString(R.string.update_dialog_loading_title),
                description = resources.getString(R.string.update_dialog_loading_description),
                buttons = emptyList(),
                imgResId = R.drawable.img_muvik_time,
                backgroundImgResId = R.drawable.background_update_app,
                isLoading = true
            )

            is AppUpdateState.InstallSuccess ->
                FullScreenDialogWithStateData(
                    state = state,
                    title = resources.getString(R.string.update_dialog_success_title),
                    description = resources.getString(R.string.update_dialog_success_description),
                    buttons = listOf(
                        FullScreenDialogButtonData(
                            id = "in_main",
                            text = resources.getString(R.string.in_main)
                        )
                    ),
                    imgResId = R.drawable.img_muvik_funny,
                    backgroundImgResId = R.drawable.background_update_app
                )

            is AppUpdateState.InstallFailed -> FullScreenDialogWithStateData(
                state = state,
                title = resources.getString(R.string.update_dialog_error_title),
                description = resources.getString(R.string.update_dialog_error_description),
                buttons = listOf(
                    FullScreenDialogButtonData(
                        id = "retry",
                        text = resources.getString(R.string.retry)
                    ),
                    FullScreenDialogButtonData(
                        id = "close",
                        text = resources.getString(R.string.close),
                        type = ButtonType.Text
                    )
                ),
                imgResId = R.drawable.img_muvik_cry,
                backgroundImgResId = R.drawable.background_update_app
            )

            is AppUpdateState.DownloadFailed ->
                FullScreenDialogWithStateData(
                    state = state,
                    title = resources.getString(R.string.update_dialog_error_title),
                    description = resources.getString(R.string.update_dialog_error_description),
                    buttons = listOf(
                        FullScreenDialogButtonData(
                            id = "retry",
                            text = resources.getString(R.string.retry)
                        ),
                        FullScreenDialogButtonData(
                            id = "close",
                            text = resources.getString(R.string.close),
                            type = ButtonType.Text
                        )
                    ),
                    imgResId = R.drawable.img_muvik_cry,
                    backgroundImgResId = R.drawable.background_update_app
                )

            // A null result makes setUpdateScreenState hide the dialog and restore the bottom bar.
            AppUpdateState.Idle,
            is AppUpdateState.InstallPermissionRequired,
            is AppUpdateState.Installed -> null
        }
    }

    /**
     * Used for both MinorAvailable and MajorAvailable; the buttons depend on the importance from
     * the update info, not on which state class arrived.
     */
    private fun availableDialogData(
        state: AppUpdateState,
        importance: AndroidTvConfigUpdateVersionImportance
    ): FullScreenDialogWithStateData<AppUpdateState> {
        return FullScreenDialogWithStateData(
            state = state,
            title = resources.getString(R.string.update_dialog_available_title),
            description = resources.getString(R.string.update_dialog_available_description),
            buttons = buildList {
                // Install is always the first button, whatever the importance.
                add(
                    FullScreenDialogButtonData(
                        id = "install",
                        text = resources.getString(R.string.install)
                    )
                )
                // Only MINOR adds skip. For example, a MAJOR update yields just [install], so that
                // dialog cannot be skipped from here.
                if (importance == AndroidTvConfigUpdateVersionImportance.MINOR) {
                    add(
                        FullScreenDialogButtonData(
                            id = "skip",
                            text = resources.getString(R.string.skip),
                            type = ButtonType.Text
                        )
                    )
                }
            },
            imgResId = R.drawable.img_muvik_update,
            backgroundImgResId = R.drawable.background_update_app
        )
    }

    /**
     * A one-time check: a failure is only logged and leaves the dialog state as it was, and a
     * successful state goes through the same mapping as every other update state.
     */
    private suspend fun checkAppUpdateState() {
        Log.d(TAG_APP_UPDATE, "checkAppUpdateState: start")
        runCatching {
            appUpdateUseCase.checkForUpdate()
        }.onSuccess { state ->
            Log.d(TAG_APP_UPDATE, "checkAppUpdateState: result=${logName(state)}")
            setUpdateScreenState(state)
        }.onFailure { error ->
            Log.e(TAG_APP_UPDATE, "checkAppUpdateState: failed", error)
        }
    }

    /**
     * buttonId is one of the ids built in toUpdateDialogData, and importance is supplied by the
     * caller; any other id falls through the when and does nothing.
     */
    fun onAppUpdateDialogButtonClick(
        buttonId: String,
        importance: AndroidTvConfigUpdateVersionImportance
    ) {
        Log.d(TAG_APP_UPDATE, "onButtonClick: buttonId=$buttonId, importance=$importance")
        when (buttonId) {
            "install",
            "retry" -> {
                // Install and retry both restart the whole update flow through startAppUpdate.
                startAppUpdate()
            }

            "in_main" -> {
                // Used after InstallSuccess: the pending install record is cleared before the
                // dialog is removed.
                viewModelScope.launch(Dispatchers.IO) {
                    appUpdateUseCase.clearPendingInstall()
                    clearUpdateScreenState()
                }
            }

            "skip" -> {
                // Skip postpones the update and removes the dialog; only MINOR dialogs offer this
                // button.
                viewModelScope.launch(Dispatchers.IO) {
                    appUpdateUseCase.postponeUpdate()
                    clearUpdateScreenState()
                }
            }

            "close" -> {
                // Captured before branching; for MAJOR it decides between postponing and quitting.
                val updateState = _appUpdateScreenState.value?.state
                when (importance) {
                    // Closing a MINOR update clears any pending install, postpones the update,
                    // then hides the dialog.
                    AndroidTvConfigUpdateVersionImportance.MINOR -> {
                        viewModelScope.launch(Dispatchers.IO) {
                            appUpdateUseCase.clearPendingInstall()
                            appUpdateUseCase.postponeUpdate()
                            clearUpdateScreenState()
                        }
                    }

                    AndroidTvConfigUpdateVersionImportance.MAJOR -> {
                        // A MAJOR update whose download failed is postponed with the flag set and
                        // the dialog is hidden; any other MAJOR close clears the pending install
                        // and ends the process.
                        if (updateState is AppUpdateState.DownloadFailed) {
                            viewModelScope.launch(Dispatchers.IO) {
                                appUpdateUseCase.postponeUpdate(true)
                                clearUpdateScreenState()
                            }
                        } else {
                            viewModelScope.launch(Dispatchers.IO) {
                                appUpdateUseCase.clearPendingInstall()
                                // exitProcess stops the whole process, so nothing after it in this
                                // coroutine runs.
                                exitProcess(0)
                            }
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * The child collector is started first so intermediate states, such as Downloading progress,
     * update the dialog while startUpdate suspends; the final result is then applied and the
     * collector cancelled.
     */
    private fun startAppUpdate() {
        Log.d(TAG_APP_UPDATE, "startAppUpdate")
        viewModelScope.launch(Dispatchers.IO) {
            val collectJob = launch {
                appUpdateUseCase.stateFlow.collect { state ->
                    setUpdateScreenState(state)
                }
            }
            val result = appUpdateUseCase.getUpdateState()
            Log.d(TAG_APP_UPDATE, "startAppUpdate result: state=${logName(result)}")
            setUpdateScreenState(result)
            // The outer launch cannot complete while a child is still collecting, so cancelling
            // the collector lets this coroutine finish after the result is applied.
            collectJob.cancel()
        }
    }

    /**
     * Meant for resume, after the system installer returns; an install result can show up late, so
     * a null first answer gets one more check.
     */
    fun checkAppUpdateInstallResultOnResume() {
        Log.d(TAG_APP_UPDATE, "checkInstallResultOnResume: start")
        viewModelScope.launch(Dispatchers.IO) {
            var resultState = appUpdateUseCase.checkPendingInstall()
            if (resultState == null) {
                Log.d(TAG_APP_UPDATE, "checkInstallResultOnResume: first check null, retry after delay")
                // The same 2500 ms value as INSTALL_RESULT_RECHECK_DELAY_MS.
                delay(2500L)
                resultState = appUpdateUseCase.checkPendingInstall()
            }
            // When both checks return null, the coroutine ends without touching the dialog state.
            val state = resultState ?: run {
                Log.d(TAG_APP_UPDATE, "checkInstallResultOnResume: no pending install result")
                return@launch
            }

            Log.d(TAG_APP_UPDATE, "checkInstallResultOnResume: result=${logName(state)}")
            setUpdateScreenState(state)
        }
    }

    /**
     * Returns whether a dialog is now shown; the callers here do not use the value.
     */
    private fun setUpdateScreenState(appUpdateState: AppUpdateState): Boolean {
        val dialogData = toUpdateDialogData(appUpdateState)
        Log.d(
            TAG_APP_UPDATE,
            "setUpdateScreenState: state=${logName(appUpdateState)}, " +
                "show=${dialogData != null}, buttons=${dialogData?.buttons?.map { it.id }}"
        )
        _appUpdateScreenState.value = dialogData
        if (dialogData != null) {
            // Passing true stores false to true, marking the bar as hidden and gone.
            disableBottomNav(true)
        } else {
            resetBottomNavVisibility()
        }
        return dialogData != null
    }

    /**
     * The state is cleared before resetBottomNavVisibility runs, because that method keeps the bar
     * gone while the state is still set.
     */
    private fun clearUpdateScreenState() {
        Log.d(TAG_APP_UPDATE, "clearUpdateScreenState")
        _appUpdateScreenState.value = null
        resetBottomNavVisibility()
    }

    /**
     * Builds log text only; it has no effect on dialog state.
     */
    private fun logName(state: AppUpdateState): String = when (state) {
        is AppUpdateState.MinorAvailable ->
            "MinorAvailable(version=${state.updateInfo.version}, current=${state.updateInfo.currentVersion}, importance=${state.updateInfo.importance}, hasUrl=${state.updateInfo.hasUrl})"
        is AppUpdateState.MajorAvailable ->
            "MajorAvailable(version=${state.updateInfo.version}, current=${state.updateInfo.currentVersion}, importance=${state.updateInfo.importance}, hasUrl=${state.updateInfo.hasUrl})"
        is AppUpdateState.Downloading -> "Downloading(version=${state.updateInfo.version}, progress=${state.progress})"
        is AppUpdateState.Downloaded -> "Downloaded(version=${state.updateInfo.version}, file=${state.apkFile.absolutePath})"
        is AppUpdateState.DownloadFailed -> "DownloadFailed(version=${state.updateInfo.version}, error=${state.throwable?.message})"
        is AppUpdateState.InstallSuccess -> "InstallSuccess(version=${state.updateInfo.version})"
        is AppUpdateState.InstallFailed -> "InstallFailed(version=${state.updateInfo.version}, error=${state.throwable?.message})"
        is AppUpdateState.InstallPermissionRequired -> "InstallPermissionRequired(version=${state.updateInfo.version}, settingsUri=${state.settingsUri})"
        is AppUpdateState.Installed -> "Installed(version=${state.version})"
        AppUpdateState.Idle -> "Idle"
    }

    /**
     * Collects push tokens for the life of the view model; a token that arrives while the user is
     * not authorized is skipped, not stored for later.
     */
    private suspend fun updateDevice() {
        PushTokenManager.tokenFlow.collect { tokenKey ->
            if (UserInfo.isAuthorized()) {
                // The advertising id may be null, and the device is then sent with a null
                // advertisingId.
                val advertisingId = AdvertisingIdClient.getAdInfoSyncSafe(TvApplication.instance)?.advertisingId
                userRepository.updateDevice(
                    Device(
                        deviceId = DeviceInfo.id,
                        pushToken = tokenKey,
                        ifa = advertisingId
                    )
                )
            }
        }
    }

    /**
     * The one-second delay runs before publishing, so with collectLatest a quick burst of menu
     * states publishes only the last one.
     */
    private suspend fun setPages(pages: MenuState) {
        delay(1000)
        _menuState.value = pages
        Log.d(
            TAG_APP_UPDATE,
            "setPages: emitted pages=${pages.pages.size}, isAppUpdateChecked=$isAppUpdateChecked"
        )
        if (isAppUpdateChecked) {
            return
        }
        // The flag is set before the check starts, so a later emission does not start a second
        // check.
        isAppUpdateChecked = true
        Log.d(TAG_APP_UPDATE, "setPages: trigger checkAppUpdateState")
        viewModelScope.launch(Dispatchers.IO) {
            checkAppUpdateState()
        }
    }

    /**
     * Both collectors run on the viewModelScope default dispatcher, and collectLatest cancels
     * handling of an older event when a newer one arrives.
     */
    private fun observeStateReceiverScreenSharing() {
        viewModelScope.launch {
            WebSocketClient.getStateReceiver().collectLatest { state ->
                stateReceiver.emit(state)
            }
        }
        // Messages from other devices are relayed unchanged.
        viewModelScope.launch {
            WebSocketClient.getMessageFromDevice().collectLatest {
                messageFromOtherDevice.emit(it)
            }
        }
    }

    /**
     * The toolbar icon toggles the connection; the device sheet opens for a signed-in user, and a
     * device picked in it gets the content.
     */
    private fun collectScreenSharingInteraction() = viewModelScope.launch {
        screenSharingHelper.screenSharingInteraction.collect { interaction ->
            when (interaction) {
                ScreenSharingInteraction.ToolbarIconClick -> handleActionScreenSharing()
                is ScreenSharingInteraction.ShowAvailableDevices -> if (UserInfo.isAuthorized()) {
                    if (!WebSocketClient.getConnectedStatus().value) WebSocketClient.openWebSocket()
                    screenSharingHelper.sendAction(ScreenSharingAction.ShowAvailableDevices(interaction.contentMessage))
                }
                ScreenSharingInteraction.CloseAvailableDevices ->
                    screenSharingHelper.sendAction(ScreenSharingAction.CloseAvailableDevices)
                is ScreenSharingInteraction.SharedContent -> {
                    selectedDeviceName = interaction.device.name
                    WebSocketClient.sendContentMessage(interaction.device, interaction.contentMessage)
                }
            }
        }
    }

    /**
     * The block runs on the IO dispatcher and is not called when the page lookup returns null.
     */
    fun loadPageAndDo(pageId: String, block: (PageItem) -> Unit) {
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            pagesRepository.getPage(pageId)?.let(block)
        }
    }

    /**
     * Does nothing unless the application supports advertising; otherwise it fills the global
     * AdSettings fields.
     */
    private fun initAdvertisement() {
        if (TvApplication.isAdvertisementSupported) {
            val application = TvApplication.instance.applicationContext
            AdSettings.apply {
                packageNameValue = application.packageName
                storeFrontValue = configRepository.baseConfig.storefront
                adSpaceValue = application.getString(R.string.ad_space)
                deviceIdValue = DeviceInfo.id
                appVersionValue = ApplicationInfoHelper.getFullVersionName(application)
            }
        }
    }

    /**
     * While the update dialog is shown the bar is kept hidden; otherwise it goes back to the
     * default visibility.
     */
    fun resetBottomNavVisibility() {
        if (_appUpdateScreenState.value != null) {
            Log.d(TAG_APP_UPDATE, "resetBottomNavVisibility: ignored because update screen is visible")
            disableBottomNav(true)
            return
        }
        isBottomBarShownFlow.value = isBottomBarShownByDefault
    }

    /**
     * The bar becomes hidden, with or without isBottomBarGone.
     */
    fun disableBottomNav(isBottomBarGone: Boolean = false) {
        isBottomBarShownFlow.value = false
    }

    /**
     * Writes the pair's visibility part, with no update-dialog check, unlike
     * resetBottomNavVisibility.
     */
    fun setBottomNavVisibilityState(state: Pair<Boolean, Boolean>) {
        isBottomBarShownFlow.value = state.first
    }

    /**
     * Acts as a toggle: unauthorized users get an alert, an open connection is closed, and
     * otherwise a new connection is opened.
     */
    fun handleActionScreenSharing() {
        when {
            !UserInfo.isAuthorized() -> {
                screenSharingHelper.sendAction(
                    ScreenSharingAction.ShowMessage.Alert(
                        R.string.screen_sharing_authorization_required
                    )
                )
            }

            WebSocketClient.getConnectedStatus().value -> {
                WebSocketClient.closeWebSocket()
            }

            else -> {
                WebSocketClient.openWebSocket()
            }
        }
    }

    /**
     * Only radio stations are checked; every other content type returns true at once.
     */
    suspend fun checkPossibleStart(
        cardItem: CardItem,
        promoCodeItem: PromoCodeItem?
    ): Boolean {
        when (cardItem.cardInfo.contentType) {
            ContentType.RADIO_STATIONS -> {
                // Incremented once, and each non-Loading branch decrements once, so the loader
                // count stays balanced when a final state arrives.
                showLoading()

                // A missing resourceId becomes an empty identity string.
                val playableContentIdentity = ContentIdentity(
                    cardItem.cardInfo.resourceId ?: "", ContentType.RADIO_STATIONS
                )
                val params =
                    WatchAvailabilityParams(
                        identity = playableContentIdentity,
                        parentId = null,
                        playableType = PlayableContent.Type.RADIO_STATION,
                        purchasableIdentity = PurchasableIdentity.Content(playableContentIdentity),
                        free = false,
                        platforms = listOf("android"),
                        promoCodeItem = promoCodeItem
                    )

                // Loading maps to null and is filtered out, so first() suspends until the first
                // final state: ReadyToWatch gives true and any other state gives false.
                return observeWatchAvailableState(params)
                    .map { state ->
                        when (state) {
                            is WatchAvailabilityState.Loading -> null
                            is WatchAvailabilityState.ReadyToWatch -> {
                                hideLoading()
                                true
                            }

                            else -> {
                                hideLoading()
                                false
                            }
                        }
                    }
                    .filterNotNull()
                    .first()
            }

            else -> return true
        }
    }

    /**
     * Forwards directly to the subscribe handler; by default a single payment option starts the
     * payment flow immediately.
     */
    fun resolvePaymentAction(
        purchasable: Purchasable,
        promoCode: PromoCodeItem? = null,
        startPaymentFlowIfSinglePaymentOption: Boolean = true,
    ) {
        subscribeHandler
            .resolvePaymentAction(
                purchasable,
                promoCode,
                startPaymentFlowIfSinglePaymentOption
            )
    }

    companion object {
        private const val TAG_APP_UPDATE = "AppUpdateFlow"
        const val INSTALL_RESULT_RECHECK_DELAY_MS = 2500L
        /**
         * Used as the page size of the initial bottom-sheet notification request.
         */
        private const val NOTIFICATION_BOTTOM_SHEET_LIMIT = 300
        /**
         * Bottom bar visibility when no update dialog is shown, used both at start and on reset.
         */
        private const val isBottomBarShownByDefault = true
    }
}
