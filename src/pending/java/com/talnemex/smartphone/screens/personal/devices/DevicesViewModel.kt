/*
 * Loads the signed-in user's linked devices when the view model is created, retrying every 4
 * seconds until one load succeeds, and publishes the screen state through mutable state flows.
 * Renaming and unlinking each call the repository on the IO dispatcher. On success they refresh
 * the list without showing errors, then signal the screen through renamed or selectedFeed. Every
 * failure becomes a localized message through toErrorMessage, and the list drops incomplete
 * entries and puts the current device first.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextProvider
import com.talnemex.common.StringRes
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.utils.FlowFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope

class DevicesViewModel(scope: Scope) : ViewModel() {

    /**
     * Resolved once from the injected scope; every repository call below goes through this
     * instance.
     */
    private val userRepository = scope.getInstance(UserRepository::class.java, null)

    //////////////////////
    // for screen state //
    //////////////////////
    val loading: MutableStateFlow<Boolean> = FlowFactory.createMutableStateFlow(true)
    val errorMessage: MutableStateFlow<String?> = FlowFactory.createMutableStateFlow<String?>(null)
    val devices: MutableStateFlow<List<UserDeviceData>> = FlowFactory.createMutableStateFlow<List<UserDeviceData>>(emptyList())
    /**
     * Holds the device from the most recent successful unlink.
     */
    val selectedFeed: MutableStateFlow<UserDeviceData?> = FlowFactory.createMutableStateFlow<UserDeviceData?>(null)
    val renaming: MutableStateFlow<Boolean> = FlowFactory.createMutableStateFlow(false)
    val renameError: MutableStateFlow<String?> = FlowFactory.createMutableStateFlow<String?>(null)
    /**
     * Set to Unit after each successful rename; a StateFlow skips equal values, so a later rename
     * emits again only if a collector resets this to null first.
     */
    val renamed: MutableStateFlow<Unit?> = FlowFactory.createMutableStateFlow<Unit?>(null)

    //////////
    // init //
    //////////
    init {
        // The isActive check ends the loop when viewModelScope is cancelled. A failed attempt
        // waits 4000 ms, from TimeUnit, before retrying.
        viewModelScope.launch {
            loading.value = true
            while (true) {
                if (!isActive) {
                    loading.value = false
                    return@launch
                }
                // retry every 4 seconds until the devices are loaded
                if (tryUpdateDevices(showError = true)) {
                    loading.value = false
                    return@launch
                } else {
                    delay(TimeUnit.SECONDS.toMillis(4))
                }
            }
        }
    }

    fun editDeviceName(userDevice: UserDeviceData, newName: String) {
        // Blank or unchanged names return before any state is touched, so renaming never flips.
        if (newName.isBlank() || userDevice.getName() == newName) {
            return
        }

        viewModelScope.launch {

            // This local name shadows the errorMessage field, so rename failures go to renameError
            // and not to the screen-level message.
            val errorMessage = renameError
            errorMessage.value = null

            renaming.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    userRepository.updateDeviceName2(userDevice, newName)
                }
            }

            if (result.isSuccess) {
                // The refresh finishes before renaming clears and renamed fires, so the list
                // already shows the new name. A failed refresh is ignored and the rename still
                // counts as done.
                tryUpdateDevices(showError = false)
                renaming.value = false
                renamed.value = Unit
            }

            result.onFailure { throwable ->
                renaming.value = false
                errorMessage.value = throwable.toErrorMessage()
            }
        }
    }

    /**
     * Branches are checked top to bottom and the first match wins: 429 comes before every error
     * code, 401 only after the region codes, and 404 last. An unmatched ApiError gets the general
     * message with its status, for example "… (http 500)". OfflineError maps to the no-connection
     * text, and any other throwable gets the plain general message.
     */
    private fun Throwable.toErrorMessage(): String {
        val context = AppContextProvider.appContext()
        val resources = context.resources
        val stringRes = run {
            when (this) {
                is ApiError -> {
                    when {
                        hasStatus(429) -> StringRes.too_many_requests
                        hasError("invalid_code") -> StringRes.invalid_code
                        hasError("invalid_confirmation_code") -> StringRes.invalid_code
                        hasError("invalid_credentials") -> StringRes.invalid_credentials
                        hasError("invalid_username") -> StringRes.invalid_credentials
                        hasError("username_already_in_use") -> StringRes.username_already_in_use
                        hasError("invalid_password") -> StringRes.invalid_password
                        hasError("not_confirmed") -> StringRes.not_confirmed
                        hasError("invalid_api_parameter") -> StringRes.invalid_parameter
                        hasError("invalid_param") -> StringRes.invalid_parameter
                        hasError("service_unavailable_in_country") -> StringRes.unavailable_in_region
                        hasError("restricted_by_geo") -> StringRes.unavailable_in_region
                        hasError("restricted_by_ip") -> StringRes.unavailable_in_region
                        hasStatus(401) -> StringRes.authentication_required
                        hasError("invalid_access_token") -> StringRes.authentication_required
                        hasError("user_authentication_required") -> StringRes.authentication_required
                        hasError("invalid_device_token") -> StringRes.device_authentication_required
                        hasError("device_authentication_required") -> StringRes.device_authentication_required
                        hasError("maximum_number_of_profiles_reached") -> StringRes.maximum_number_of_profiles_reached
                        hasError("cannot_delete_self") -> StringRes.cannot_delete_profile
                        hasError("cannot_delete_account_creator") -> StringRes.cannot_delete_profile
                        hasStatus(404) -> StringRes.not_found
                        else -> null
                    }
                }
                is OfflineError -> StringRes.no_internet_connection
                else -> null
            }
        }

        return if (stringRes == null) {
            if (this is ApiError) {
                "${resources.getString(StringRes.general_error)} (http ${status})"
            } else {
                resources.getString(StringRes.general_error)
            }
        } else {
            resources.getString(stringRes)
        }
    }

    // Returns false if error occurred and we should try again
    private suspend fun tryUpdateDevices(showError: Boolean): Boolean {
        // Returns true whenever the call succeeds, even if filtering leaves an empty list.
        val result = withContext(Dispatchers.IO) {
            kotlin.runCatching { userRepository.linkedDevices2() }
        }
        result.getOrNull()?.let { devices ->
            this.devices.value = buildList {
                for (data in devices) {
                    // Entries with a blank id, name or description, or a null icon, are left out
                    // of the published list.
                    if (
                        data.getUserDeviceDetails().getId().isNullOrBlank()
                        || data.getName().isNullOrBlank()
                        || data.getDescription().isNullOrBlank()
                        || data.getIcon() == null
                    ) {
                        // Skip invalid data
                        continue
                    }

                    add(data)
                }
                // The sort is stable, so only the current device moves to the front and the others
                // keep the repository's order.
                if (size > 1) {
                    sortWith(CurrentDeviceFirstComparator())
                }
            }
        }
        result.onFailure {
            if (showError) {
                errorMessage.value = it.toErrorMessage()
            }
        }
        return result.isSuccess
    }

    fun unlinkDevice(userDevice: UserDeviceData) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching { userRepository.unlinkDevice2(userDevice) }
            }
            if (result.isSuccess) {
                // The list is refreshed before selectedFeed is set, and refresh errors stay
                // silent.
                tryUpdateDevices(showError = false)
                selectedFeed.value = userDevice
            }

            // Unlink failures go to the screen-level errorMessage, unlike rename failures.
            result.onFailure {
                errorMessage.value = it.toErrorMessage()
            }
        }
    }

    class CurrentDeviceFirstComparator : Comparator<UserDeviceData> {
        /**
         * Comparing o2 to o1 orders true before false, since false sorts below true. For example,
         * [A(false), B(true)] becomes [B, A].
         */
        override fun compare(o1: UserDeviceData, o2: UserDeviceData): Int =
            (o2.getUserDeviceDetails().isCurrentDevice).compareTo(o1.getUserDeviceDetails().isCurrentDevice)
    }

}
