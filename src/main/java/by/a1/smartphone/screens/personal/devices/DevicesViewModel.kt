/*
 * Backs a screen that lists the user's linked devices and lets the user unlink or rename one,
 * exposing the results as state and event flows. At creation it keeps loading the list every 4
 * seconds until one load succeeds, with isLoading true the whole time. Unlink, rename and refresh
 * run their repository call on Dispatchers.IO inside runCatching, then update the flows back in
 * viewModelScope. Failures become user-facing text through errorMessage. Renaming the current
 * device also sends the name over the websocket and saves it locally before the list is reloaded.
 */
package by.a1.smartphone.screens.personal.devices

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.users.UserRepository
import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope

class DevicesViewModel(scope: Scope) : ViewModel(){
    /**
     * Resolved from the given Toothpick scope once, at construction.
     */
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)

    val isLoading = stateFlow(true)
    val devicesList = stateFlow(emptyList<UserDeviceData>())

    val unlinkDeviceSuccess = eventFlow<UserDeviceData>()
    val unlinkDeviceError = eventFlow<String>()

    private var deviceToDelete: UserDeviceData? = null

    private val updateNameLoading = stateFlow(false)
    private val updateNameError = stateFlow(null as String?)
    private val updateNameSuccess = stateFlow(null as Unit?)
    val currentDeviceName = MutableStateFlow("")
    val editableItem = MutableStateFlow<UserDeviceData?>(null)
    val isSwipeEnable = MutableStateFlow(true)


    /**
     * Keyed "name_device" and defaulting to Build.MODEL; only written when the current device is
     * renamed.
     */
    private val preference = StringPreference("name_device", Build.MODEL)

    init {
        // Retry loading the device list every 4 seconds until it succeeds
        viewModelScope.launch {
            isLoading.value = true
            var fullSuccess = false
            // The loop ends either on the first successful load or when viewModelScope is
            // cancelled. Each failed attempt passes true, so it emits an error message; three
            // failures before a success give three unlinkDeviceError events.
            while (isActive && !fullSuccess) {
                fullSuccess = tryUpdateDevices(true)
                if (!fullSuccess) {
                    delay(TimeUnit.SECONDS.toMillis(4))
                }
            }
            isLoading.value = false
        }
    }

    /**
     * The loading indicator and swipe stay off until the repository call finishes, and both are
     * restored on success and on failure.
     */
    fun unlinkDevice(userDevice: UserDeviceData) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "unlinked device => ${userDevice.name}")
        }
        this.deviceToDelete = userDevice
        isLoading.value = true
        isSwipeEnable.value = false
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runCatching {
                    userRepository.unlinkDevice(userDevice)
                }
            }.fold(
                    { uuidItems ->
                        val list = devicesList.value.toMutableList()
                        // The copy is taken after the IO call returns, so it reflects any list
                        // reload that finished in the meantime.
                        isLoading.value = false
                        isSwipeEnable.value = true
                        // Removes the first element equal to userDevice. Assigning a new list, not
                        // mutating the current one, lets the StateFlow see a changed value. If the
                        // device is no longer present, the list stays as it was.
                        list.remove(userDevice)
                        devicesList.value = list
                        unlinkDeviceSuccess.emit(userDevice)
                        deviceToDelete = null
                    }, {
                isLoading.value = false
                isSwipeEnable.value = true
                unlinkDeviceError.emit(it.errorMessage())
                deviceToDelete = null
            })
        }

    }

    fun editDeviceName(userDevice: UserDeviceData, newName: String) {
        // A blank name, or one equal to the shown nameOrModel, is ignored without touching any
        // state.
        if (newName.isNotBlank() && userDevice.nameOrModel != newName) {
            viewModelScope.launch {
                updateNameError.value = null
                updateNameLoading.value = true
                withContext(Dispatchers.IO) {
                    runCatching {
                        userRepository.updateDeviceName(userDevice, newName)
                    }
                }.fold({
                    // Only the current device's rename is sent to the websocket and stored in the
                    // preference. The preference is written even if the websocket call throws.
                    if (userDevice.device.isCurrentDevice) {
                        // Report the new name over the websocket; the outcome is ignored
                        withContext(Dispatchers.IO) {
                            runCatching { WebSocketClient.changeDeviceName(newName) }
                        }
                        preference.value = newName
                    }
                    // A reload failure here is not reported (false), so the rename still counts as
                    // successful.
                    tryUpdateDevices(false)
                    updateNameLoading.value = false
                    updateNameSuccess.value = Unit
                }, {
                    updateNameLoading.value = false
                    updateNameError.value = it.errorMessage()
                })
            }
        }
    }

    /**
     * Refreshes the list without emitting errors, for example after returning to the screen.
     */
    fun update() {
        viewModelScope.launch {
            tryUpdateDevices(false)
            updateNameLoading.value = false
            updateNameSuccess.value = Unit
        }
    }

    /**
     * Returns true only when the repository call succeeds. Entries missing an id, name, OS text or
     * icon are dropped before publishing.
     */
    private suspend fun tryUpdateDevices(sendErrorToState: Boolean): Boolean {
        return withContext(Dispatchers.IO) {
            runCatching {
                userRepository.linkedDevices()
            }
        }.fold({ devices ->
            devicesList.value = devices.filterNot { d ->
                d.device.id.isNullOrBlank()
                        || d.nameOrModel.isNullOrBlank()
                        || d.osDisplayable.isNullOrBlank()
                        || d.typeIconRes == null
            }.toMutableList().apply {
                if (size > 1) {
                    // Sorting by a Boolean descending puts the current device first. The sort is
                    // stable, so the others keep the server order: [A(no), B(current), C(no)]
                    // becomes [B, A, C].
                    sortByDescending { it.device.isCurrentDevice }
                }
            }
            true
        }, {
            if (sendErrorToState) {
                unlinkDeviceError.emit(it.errorMessage())
            }
            false
        })
    }


    /**
     * Branches are checked top to bottom and the first match wins, so a 429 carrying
     * "invalid_password" yields too_many_tries. An ApiError matching no branch gives the
     * unknown-server-error text with its status appended, e.g. "(http 500)".
     */
    private fun Throwable.errorMessage(): String {
        val resources = ApplicationBase.instance.resources
        return if (this is ApiError) {
            when {
                hasStatus(429) -> by.a1.common.R.string.too_many_tries
                hasError("invalid_code") || hasError("invalid_confirmation_code") -> by.a1.common.R.string.invalid_confirmation_code
                hasError("invalid_credentials") || hasError("invalid_username") -> by.a1.common.R.string.invalid_username_or_password_error
                hasError("username_already_in_use") -> by.a1.common.R.string.phone_or_email_already_registered
                hasError("invalid_password") -> by.a1.common.R.string.invalid_password_error
                hasError("not_confirmed") -> by.a1.common.R.string.user_not_confirmed
                hasError("invalid_api_parameter") || hasError("invalid_param") -> by.a1.common.R.string.invalid_api_parameter_message
                hasError("service_unavailable_in_country") || hasError("restricted_by_geo") || hasError("restricted_by_ip") -> by.a1.common.R.string.unavailable_in_your_country
                hasStatus(401) || hasError("invalid_access_token") || hasError("user_authentication_required") -> by.a1.common.R.string.authorization_required
                hasError("invalid_device_token") || hasError("device_authentication_required") -> by.a1.common.R.string.unknown_device
                hasError("maximum_number_of_profiles_reached") -> by.a1.common.R.string.error_maximum_profiles_number
                hasError("cannot_delete_self") || hasError("cannot_delete_account_creator") -> by.a1.common.R.string.cannot_delete_self_profile
                hasStatus(404) -> by.a1.common.R.string.not_found
                else -> null
            }?.let { resources.getString(it) }
                ?: "${resources.getString(by.a1.common.R.string.unknown_server_error)} (http $status)"
        } else if (this is OfflineError) {
            // Offline failures get a fixed no-connection message, whatever their details.
            resources.getString(by.a1.common.R.string.no_internet_connection)
        } else {
            resources.getString(by.a1.common.R.string.unknown_server_error)
        }
    }

    fun updateCurrentDeviceName(value: String) {
        currentDeviceName.value = value
    }

    fun updateEditableItem(value: UserDeviceData?) {
        editableItem.value = value
    }
    /**
     * unlinkDevice also drives this flag, so a call here while an unlink is running can re-enable
     * swiping early.
     */
    fun setSwipeEnable(value: Boolean) {
        isSwipeEnable.value = value
    }
}
