/*
 * Loads the profiles of the signed-in account, marks the current one and switches the active
 * profile. On creation it starts watching UserInfo.profileFlow to derive canManageProfiles and
 * re-mark the loaded list, then starts a non-silent reload. A reload runs on the IO dispatcher,
 * toggles loading, emits reloadEvents and then stores either the list or an error. A profile
 * switch reports failures only as localized strings through errorMessages.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextProvider
import com.talnemex.common.StringRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.FlowFactory
import errors.ErrorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class AccountProfilesViewModel(scope: Scope) : ViewModel() {
    private val authRepository: AuthRepository = scope.getInstance()
    private val userRepository: UserRepository = scope.getInstance()

    private var reloadJob: Job? = null
    /**
     * Elapsed-realtime timestamp used to throttle silent reloads; while null, a silent reload is
     * never skipped.
     */
    private var lastReloadTime: Long? = null

    val canManageProfiles = FlowFactory.stateFlow(false)

    val reloadEvents = FlowFactory.eventFlow<Unit>()

    val errorMessages = FlowFactory.eventFlow<String>()

    val error = FlowFactory.stateFlow<ErrorMessage?>(null)

    val loading = FlowFactory.stateFlow(false)

    val profiles = FlowFactory.stateFlow<List<ProfileItem>>(emptyList())

    init {
        viewModelScope.launch {
            // Permissions are read from UserInfo.profile, not from the emitted value; the list is
            // re-marked only for a non-null emission, because marking with no local profile would
            // empty it.
            UserInfo.profileFlow.collectLatest { currentProfile ->
                val profile = UserInfo.profile
                canManageProfiles.value =
                    profile != null && profile.canManageProfiles && !profile.readOnlyAccount
                if (currentProfile != null) {
                    profiles.value = profiles.value.markCurrentProfile()
                }
            }
        }
        reloadProfiles(false)
    }

    // In silent mode the reload is skipped if the previous one was less than RELOAD_TIMEOUT ms ago.
    // Returns whether a reload was started.
    fun reloadProfiles(silentMode: Boolean): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Example: the last reload was at 10000 and now is 12500, so 13000 > 12500 and the reload
        // is skipped; at 13000 the check is false and it proceeds. A non-silent call always
        // proceeds and restarts the window.
        if (silentMode && lastReloadTime?.let { it + RELOAD_TIMEOUT > now } == true) {
            return false
        } else {
            lastReloadTime = now
        }
        // Only the newest reload job is left running.
        reloadJob?.let { if (it.isActive) it.cancel() }
        reloadJob = viewModelScope.launch {
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    userRepository.profilesForAccount()
                }
            }
            loading.value = false
            // Emitted after loading is cleared, on failure as well as on success.
            reloadEvents.emit(Unit)

            result.exceptionOrNull()?.let {
                // A failed silent reload leaves the previous error and list untouched.
                if (!silentMode) {
                    error.value = ErrorMessage.from(it)
                }
            }

            result.onSuccess {
                error.value = null
                profiles.value = it.markCurrentProfile()
                // Moves the throttle window to the moment a successful load finished, so a slow
                // request still blocks silent reloads for the full timeout afterwards.
                lastReloadTime = SystemClock.elapsedRealtime()
            }
        }
        return true
    }

    fun switchProfile(newProfile: ProfileItem) {
        // Selecting the profile that is already active does nothing.
        if (UserInfo.profile?.id == newProfile.id) return
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    authRepository.switchUser(newProfile)
                }
            }
            result.exceptionOrNull()?.let {
                val message = with(AppContextProvider.context.resources) {
                    // Branches are tried in order and the first match wins, so a 429 status wins
                    // over any error code, and 401 or 404 apply only when no earlier code matched.
                    // An ApiError matching nothing becomes the general error text with its status
                    // appended, for example "(http 500)".
                    when (it) {
                        is ApiError -> when {
                            it.hasStatus(429) -> StringRes.too_many_requests
                            it.hasError("invalid_code") || it.hasError("invalid_confirmation_code") -> StringRes.error_invalid_code
                            it.hasError("invalid_credentials") || it.hasError("invalid_username") -> StringRes.error_invalid_credentials
                            it.hasError("username_already_in_use") -> StringRes.error_username_already_in_use
                            it.hasError("invalid_password") -> StringRes.error_invalid_password
                            it.hasError("not_confirmed") -> StringRes.error_not_confirmed
                            it.hasError("invalid_api_parameter") || it.hasError("invalid_param") -> StringRes.error_invalid_param
                            it.hasError("service_unavailable_in_country") || it.hasError("restricted_by_geo") || it.hasError("restricted_by_ip") -> StringRes.access_denied
                            it.hasStatus(401) || it.hasError("invalid_access_token") || it.hasError("user_authentication_required") -> StringRes.session_expired
                            it.hasError("invalid_device_token") || it.hasError("device_authentication_required") -> StringRes.device_authentication_error
                            it.hasError("maximum_number_of_profiles_reached") -> StringRes.error_maximum_profiles_reached
                            it.hasError("cannot_delete_self") || it.hasError("cannot_delete_account_creator") -> StringRes.error_cannot_delete_account_creator
                            it.hasStatus(404) -> StringRes.error_resource_not_found
                            else -> null
                        }
                            ?.let { messageId -> getString(messageId) }
                            ?: "${getString(StringRes.general_error)} (http ${it.status})"

                        is OfflineError -> getString(StringRes.network_error)
                        else -> getString(StringRes.general_error)
                    }
                }
                // A successful switch emits nothing from this view model.
                errorMessages.emit(message)
            }
        }
    }

    /**
     * If UserInfo.profile is null, each element maps to null and the result is an empty list. The
     * matching entry is replaced by a copy of the local profile, and the others are copied with
     * isCurrent cleared.
     */
    private fun List<ProfileItem>.markCurrentProfile() = mapNotNull { profile ->
        UserInfo.profile?.let { currentProfile ->
            (if (profile.id == currentProfile.id) {
                // The current profile is taken from the local user info
                currentProfile.copy(isCurrent = true)
            } else {
                profile.copy(isCurrent = false)
            })
        }
    }

    companion object {
        /**
         * Throttle window in milliseconds, compared against SystemClock.elapsedRealtime.
         */
        private const val RELOAD_TIMEOUT = 3000L
    }
}
