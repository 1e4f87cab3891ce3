/*
 * Loads the linked devices in the background, picks the one flagged as current and pushes the
 * locally stored name to the server when the two differ. deviceName holds the name to show.
 * enterNewName only stages an edit in newName, and saveNewDeviceName then applies it.
 */
package by.a1.androidTv.screens.settings.other.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.users.UserRepository
import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.common.content.devices.DeviceNamePreference
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.KTP

class ScreenSharingSettingsViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(ScreenSharingSettingsViewModel::class.java),
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)
) : ViewModel() {

    private var currentDevice: UserDeviceData? = null

    val deviceName = MutableStateFlow("")

    var newName = ""

    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val devices =
                    runCatching { userRepository.linkedDevices() }.getOrElse {
                        // On a failed lookup, the error text stays shown, because the empty list
                        // makes the block return early.
                        deviceName.value = "error get device name"
                        emptyList()
                    }
                if (devices.isEmpty()) return@withContext
                // If several devices are flagged, the last wins; if none is, currentDevice stays
                // null and saves take the local-only branch.
                currentDevice = devices.findLast {
                    it.device.isCurrentDevice
                }
                newName = DeviceNamePreference.getCurrentDeviceName()
                // For example, a local "Living room" against a server "TV" triggers a save.
                if (newName != currentDevice?.name) {
                    saveNewDeviceName()
                }
                deviceName.value = newName
            }
        }
    }

    fun enterNewName(newName: String) {
        this.newName = newName
    }

    fun saveNewDeviceName() {
        // Without a known current device only the local name is updated
        val currentDevice = currentDevice ?: run {
            WebSocketClient.changeDeviceName(newName)
            DeviceNamePreference.saveDeviceName(newName)
            deviceName.value = newName
            return
        }
        viewModelScope.launchIO {
            // Server errors are swallowed, so the name is still saved and shown locally even if
            // the update failed.
            runCatching {
                userRepository.updateDeviceName(
                    currentDevice,
                    newName
                )
            }
            changeNameOnScreensharingAndSave()
        }
    }

    private fun changeNameOnScreensharingAndSave() {
        // A socket failure is ignored and the preference is still written.
        runCatching { WebSocketClient.changeDeviceName(newName) }
        DeviceNamePreference.saveDeviceName(newName)
        deviceName.value = newName
    }
}
