/*
 * Drives a two-pane settings screen: it builds the menu pages, holds the developer-mode UI state
 * and turns UI calls into events that a single collector acts on. A stored boolean preference
 * decides whether the developer page is listed, and its flow copies the value into
 * devModeStateFlow and refreshes the menu. Taps, PIN checks and restart requests are emitted as
 * SettingsScreenEvent values into eventFlow. They only show notifications, write the preference or
 * restart the app while collectEvents is being collected. Dependencies come lazily from a
 * Toothpick sub-scope that is opened at construction and closed in onCleared.
 */
package by.a1.androidTv.newscreens.settings.general.viewmodel

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationRightType
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.settings.general.data.SettingsScreenDevModeState
import by.a1.androidTv.newscreens.settings.general.data.SettingsScreenEvent
import by.a1.androidTv.newscreens.settings.general.data.SettingsScreensType
import by.a1.androidTv.newscreens.twopane.horizontal.data.TwoPaneMenuPageData
import by.a1.androidTv.newscreens.twopane.horizontal.viewmodel.BaseTwoPaneScreenViewModel
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.commonUtils.RestartHelper
import by.a1.datastore.repository.AppPreferences
import by.a1.datastore.repository.GenericDataStorePreference
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * The type argument ties the base class's pages to SettingsScreensType, whose id and title feed
 * each TwoPaneMenuPageData built in getPages.
 */
class SettingsScreenViewModel :
    BaseTwoPaneScreenViewModel<SettingsScreensType>() {

    private val appContext: Context = TvApplication.instance.applicationContext

    companion object {
        private const val MAX_TAPS = 10
    }

    /**
     * Each instance opens its own child of the root scope, so the lookups below resolve through
     * it, and onCleared closes it again by name.
     */
    private val scope = KTP.openRootScope()
        .openSubScope { }
    private val resources: Resources = appContext.resources

    /**
     * Property initializers run top to bottom, so these lazy holders must stay above preference
     * and hasConfigItems, which read them through getters during construction; moving them lower
     * would leave the holders unset at that point.
     */
    private val accountUseCaseLazy = lazy {
        scope.getInstance<AccountUseCase>()
    }
    private val networkInfoCacheLazy = lazy {
        scope.getInstance<NetworkInfoCache>()
    }
    private val configUseCaseLazy = lazy {
        scope.getInstance<ConfigUseCase>()
    }
    private val appPreferencesLazy = lazy { scope.getInstance<AppPreferences>() }

    /**
     * Single source of truth for developer-mode visibility: writes go through
     * setVisibilityDeveloperMode, and the init collector mirrors every emitted value into
     * devModeStateFlow.
     */
    val preference: GenericDataStorePreference<Boolean> =
        appPreferences.uiPreferences.devModePreference

    /**
     * Counts taps towards MAX_TAPS; securityDialogShown stops the counting once the dialog event
     * has been sent, until setDevModeEnabled(false) clears it.
     */
    private var tapCount = 0
    private var securityDialogShown = false

    /**
     * Read once at construction, so later config changes are not reflected here.
     */
    val hasConfigItems: Boolean = configUseCase.androidConfig.scaleCoefficient.isNotEmpty()
    private val eventFlow = createSharedFlow<SettingsScreenEvent>()
    internal val devModeStateFlow = createStateFlow(SettingsScreenDevModeState())

    private val globalNotificationManagerLazy = lazy { scope.getInstance<GlobalNotificationManager>() }

    private val globalNotificationManager: GlobalNotificationManager
        get() = globalNotificationManagerLazy.value

    /**
     * Runs for the life of viewModelScope, so every stored change, including those from
     * setVisibilityDeveloperMode, adds or removes the developer page.
     */
    init {
        viewModelScope.launch {
            preference.flow
                .collect { isVisible ->
                    devModeStateFlow.update { oldValue ->
                        oldValue.copy(
                            visibilityDeveloperMode = isVisible
                        )
                    }
                    refreshMenu()
                }
        }
    }

    /**
     * The four fixed pages always come first; the developer page is appended last only while the
     * state flag is true.
     */
    override fun getPages(): List<TwoPaneMenuPageData> {
        return buildList {
            add(
                TwoPaneMenuPageData(
                    SettingsScreensType.FEEDBACK.id,
                    SettingsScreensType.FEEDBACK.title,
                    resources.getString(R.string.F3)
                )
            )
            add(
                TwoPaneMenuPageData(
                    SettingsScreensType.DOCUMENTS.id,
                    SettingsScreensType.DOCUMENTS.title,
                    resources.getString(R.string.E3)
                )
            )
            add(
                TwoPaneMenuPageData(
                    SettingsScreensType.OTHER.id,
                    SettingsScreensType.OTHER.title,
                    resources.getString(R.string.G3)
                )
            )
            add(
                TwoPaneMenuPageData(
                    SettingsScreensType.ABOUT_APP.id,
                    SettingsScreensType.ABOUT_APP.title,
                    resources.getString(R.string.D3)
                )
            )
            if (devModeStateFlow.value.visibilityDeveloperMode) {
                add(
                    TwoPaneMenuPageData(
                        SettingsScreensType.DEV_MODE.id,
                        SettingsScreensType.DEV_MODE.title,
                        resources.getString(R.string.l0)
                    )
                )
            }
        }
    }

    fun setRestartPending(value: Boolean) {
        devModeStateFlow.update { oldValue ->
            oldValue.copy(
                visibilityOverlay = value
            )
        }
    }

    /**
     * Opening the dialog and closing it both reset the tap count and the PIN, so each dialog
     * starts with an empty entry.
     */
    fun setDevModeEnabled(value: Boolean) {
        devModeStateFlow.update { oldValue ->
            oldValue.copy(
                showSecurityDialog = value
            )
        }
        setTapCount(0)
        setPin("")
        // On close the menu is rebuilt and tap counting is re-armed, so another ten taps are
        // needed to reopen the dialog.
        if (!value) {
            refreshMenu()
            securityDialogShown = false
        }
    }

    /**
     * Reached from the RestartApp event, which the timer notifications' callbacks emit.
     */
    fun restartApp() {
        // The app restarts once the sign-out call ends, whether it succeeded or failed, and the
        // overlay flag is cleared either way.
        load(
            onSuccess = {
                networkInfoCache.reload()
                RestartHelper.restartApp(appContext)
                setRestartPending(false)
            },
            onFailure = {
                networkInfoCache.reload()
                RestartHelper.restartApp(appContext)
                setRestartPending(false)
            },
            call = { accountUseCase.signOut() }
        )
    }

    /**
     * The result of tryEmit is returned, so a caller can see whether the event was accepted.
     */
    internal fun sendEvent(event: SettingsScreenEvent) = eventFlow.tryEmit(event)

    fun setTapCount(value: Int) {
        tapCount = value
    }

    fun setPin(value: String) {
        devModeStateFlow.update { oldValue ->
            oldValue.copy(
                pinCode = value
            )
        }
    }

    /**
     * Example: the tenth call makes tapCount 10, which meets MAX_TAPS, so ShowSecurityDialog is
     * sent once; later calls do nothing until the flag is reset.
     */
    fun onSettingsTapped() {
        if (securityDialogShown.not()) {
            tapCount++
            if (tapCount >= MAX_TAPS) {
                securityDialogShown = true
                sendEvent(SettingsScreenEvent.ShowSecurityDialog)
            }
        }
    }

    /**
     * A match enables developer mode through its event, and any other input, including an empty
     * string, leads to the error notification, which also clears the PIN.
     */
    fun checkPin(enteredPin: String) {
        if (enteredPin == "171214") {
            sendEvent(SettingsScreenEvent.ShowEnableDevModeToast)
        } else {
            sendEvent(SettingsScreenEvent.ShowErrorPinToast)
        }
    }

    /**
     * The write is asynchronous; callers can join the returned Job, and the init collector reacts
     * once the stored value changes.
     */
    fun setVisibilityDeveloperMode(isVisible: Boolean): Job {
        return viewModelScope.launch {
            preference.set(isVisible)
        }
    }

    fun isDevModeVisible(): Boolean {
        return preference.value
    }

    /**
     * The optional onClick is handed to the notification manager together with the notification.
     */
    fun showNotification(
        type: NotificationType,
        message: String,
        rightType: NotificationRightType,
        onClick: (() -> Unit)? = null
    ) {
        val notification = GlobalNotificationUi(
            type = type,
            message = message,
            rightType = rightType
        )
        globalNotificationManager.displayNotification(notification, onClick)
    }

    /**
     * Suspends for as long as eventFlow is collected, so it has to be launched from a coroutine
     * tied to the screen's lifetime.
     */
    suspend fun collectEvents() {
        eventFlow.collect { event ->
            when (event) {
                SettingsScreenEvent.ShowEnableDevModeToast -> {
                    val message = resources.getString(R.string.i0)
                    showNotification(
                        type = NotificationType.SUCCESS,
                        message = message,
                        rightType = NotificationRightType.EMPTY
                    )
                    // This refreshMenu may run before the write lands; the init collector
                    // refreshes again once the preference emits true.
                    setVisibilityDeveloperMode(true)
                    setPin("")
                    refreshMenu()
                }

                // Hides developer mode, shows the restart overlay and starts a timer notification
                // whose callback emits RestartApp, leading to sign-out and restart.
                SettingsScreenEvent.ShowDisableDevModeToast -> {
                    setPin("")
                    setVisibilityDeveloperMode(false)
                    setRestartPending(true)
                    refreshMenu()
                    val message = resources.getString(R.string.h0)
                    showNotification(
                        type = NotificationType.NOTIFICATION,
                        message = message,
                        rightType = NotificationRightType.TIMER
                    ) {
                        eventFlow.tryEmit(SettingsScreenEvent.RestartApp)
                    }
                }

                // Same as the branch above but without the overlay or a restart: only a success
                // notification is shown.
                SettingsScreenEvent.ShowDisableDevModeIfDefaultUrlToast -> {
                    setPin("")
                    setVisibilityDeveloperMode(false)
                    refreshMenu()
                    val message = resources.getString(R.string.g0)
                    showNotification(
                        type = NotificationType.SUCCESS,
                        message = message,
                        rightType = NotificationRightType.EMPTY
                    )
                }

                // Reuses the timer notification path that ends in RestartApp without changing the
                // developer-mode setting.
                SettingsScreenEvent.ShowRestartAppToast -> {
                    setRestartPending(true)
                    val message = resources.getString(R.string.k0)
                    showNotification(
                        type = NotificationType.NOTIFICATION,
                        message = message,
                        rightType = NotificationRightType.TIMER
                    ) {
                        eventFlow.tryEmit(SettingsScreenEvent.RestartApp)
                    }
                }

                SettingsScreenEvent.ShowErrorPinToast -> {
                    val message = resources.getString(R.string.j0)
                    showNotification(
                        type = NotificationType.ERROR,
                        message = message,
                        rightType = NotificationRightType.EMPTY
                    )
                    setPin("")
                }

                SettingsScreenEvent.RestartApp -> {
                    restartApp()
                }

                // This event comes from onSettingsTapped and raises showSecurityDialog in the
                // state.
                SettingsScreenEvent.ShowSecurityDialog -> {
                    setDevModeEnabled(true)
                }
            }
        }
    }

    /**
     * The scope is closed before the base cleanup so that the instances resolved through it are
     * released with this view model.
     */
    override fun onCleared() {
        KTP.closeScope(scope.name)
        super.onCleared()
    }

    /**
     * These getters are used by property initializers above, which works because the lazy holders
     * they read are declared earlier in the class.
     */
    private val accountUseCase: AccountUseCase
        get() = accountUseCaseLazy.value

    private val networkInfoCache: NetworkInfoCache
        get() = networkInfoCacheLazy.value

    private val configUseCase: ConfigUseCase
        get() = configUseCaseLazy.value

    private val appPreferences: AppPreferences
        get() = appPreferencesLazy.value
}
