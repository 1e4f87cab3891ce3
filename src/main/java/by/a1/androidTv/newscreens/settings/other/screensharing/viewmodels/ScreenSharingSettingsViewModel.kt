/*
 * Backs the screen-sharing settings screen: it loads the linked devices, mirrors the stored
 * device-model name into nameFlow and screenName, and saves an edited name. screenName is shared
 * mutable state, written by updateScreenName and by the preference collector and read on every
 * save. initData has to run before saveNewDeviceName for the repository rename to happen; without
 * a selected device only the socket and the local preference are updated. Dependencies come from a
 * Toothpick subscope, and DeviceInfoUseCase and WebSocketClient are resolved lazily on first use.
 */
package by.a1.androidTv.newscreens.settings.other.screensharing.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.cleanarchitecture.data.repository.DeviceRepository
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.users.dtos.UserDeviceData
import by.a1.datastore.data.ScreenSharingDevicePreferencesList
import by.a1.datastore.repository.AppPreferences
import by.a1.datastore.repository.DataStorePreference
import by.a1.datastore.repository.GenericDataStorePreference
import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.KTP

class ScreenSharingSettingsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(ScreenSharingSettingsViewModel::class.java),
    private val deviceRepository: DeviceRepository = scope.getInstance(DeviceRepository::class.java, null),
) : ViewModel() {
    private val deviceInfoUseCaseLazy = lazy {
        scope.getInstance(DeviceInfoUseCase::class.java, null)
    }

    private val deviceInfoUseCase: DeviceInfoUseCase
        get() = deviceInfoUseCaseLazy.value

    val nameFlow = MutableStateFlow("")

    private val appPrefs = scope.getInstance(AppPreferences::class.java, null)
    val preferences: DataStorePreference<ScreenSharingDevicePreferencesList> = appPrefs.otherPreferences.deviceScreensharing
    val screenSharingPreference: GenericDataStorePreference<String> = appPrefs.uiPreferences.deviceModel

    private val webSocketClientLazy = lazy {
        scope.getInstance(WebSocketClient::class.java, null)
    }

    private val webSocketClient: WebSocketClient
        get() = webSocketClientLazy.value

    private suspend fun changeNameOnScreensharingAndSave() {
        // A failing socket rename is swallowed, so the preference and nameFlow are still updated.
        kotlin.runCatching {
            webSocketClient.changeName(screenName)
        }
        screenSharingPreference.set(screenName)
        // Sets nameFlow at once rather than waiting for the preference collector started in
        // initData to emit.
        nameFlow.value = screenName
    }

    fun clearDeviceScreenSharing() = viewModelScope.launch {
        preferences.reset()
    }

    var screenName: String = ""

    fun updateScreenName(newName: String) {
        screenName = newName
    }

    private var initJob: Job? = null

    fun initData() {
        // Cancelling the previous job stops an older collector from also writing screenName when
        // initData is called again.
        initJob?.cancel()
        initJob = viewModelScope.launch {
            val devices = withContext(Dispatchers.IO) {
                // Any repository failure gives an empty list, which leaves selectedDevice null.
                runCatching { deviceRepository.linkedDevices() }.getOrDefault(emptyList())
            }
            selectedDevice = devices.lastOrNull { deviceInfoUseCase.hasDeviceIdChanged() }
            // collectLatest does not complete on its own, so initJob stays active until it is
            // cancelled or viewModelScope is cleared.
            screenSharingPreference.flow
                .collectLatest { flow ->
                    nameFlow.value = flow
                    screenName = flow
                }
        }
    }

    private var selectedDevice: UserDeviceData? = null

    fun saveNewDeviceName() {
        selectedDevice?.let { device ->
            viewModelScope.launchIO {
                // A failed repository rename is ignored and the local save below still runs.
                runCatching {
                    deviceRepository.updateDeviceName(
                        device,
                        screenName,
                    )
                }
                changeNameOnScreensharingAndSave()
            }
        } ?: viewModelScope.launch {
            changeNameOnScreensharingAndSave()
        }
    }
}
