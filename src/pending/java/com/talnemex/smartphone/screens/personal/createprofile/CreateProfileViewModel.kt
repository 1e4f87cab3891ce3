/*
 * Validates a profile name and, if it is usable, starts an asynchronous creation request through
 * the user repository. The outcome comes back through the flows, not the return value. A failure
 * becomes localized text in errorMessage. A success emits one event on profileCreated. The UI
 * writes into nameInput, calls createProfile, and collects the other two flows to react.
 */
package com.talnemex.smartphone.screens.personal.createprofile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talnemex.common.StringRes
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.UserRepository
import com.talnemex.common.utils.createEventFlow
import com.talnemex.common.utils.createStateFlow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.Scope
import toothpick.ktp.extension.getInstance

import app.AppContextProvider

class CreateProfileViewModel(scope: Scope) : ViewModel() {
    /**
     * Resolved once from the Toothpick scope passed in, so that scope must already bind a
     * UserRepository.
     */
    private val userRepository: UserRepository = scope.getInstance()

    /**
     * Receives one Unit for each request that finishes without an exception. Nothing is emitted on
     * failure.
     */
    val profileCreated: MutableSharedFlow<Unit> = createEventFlow()
    val nameInput: MutableStateFlow<String> = createStateFlow("")
    val errorMessage: MutableStateFlow<String> = createStateFlow("")

    /**
     * Returns true as soon as a request is launched, before it has finished. A name like "   "
     * trims to "", returns false and leaves errorMessage unchanged.
     */
    fun createProfile(): Boolean {
        val profileName = nameInput.value.trim()
        if (profileName.isNotBlank()) {
            // Clears any message from an earlier attempt so it does not stay on screen while the
            // new request runs.
            errorMessage.value = ""
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // Wraps the blocking repository call in a Result so a thrown error turns into
                    // an error message instead of crashing the coroutine.
                    runCatching {
                        userRepository.createProfile(
                            profileName
                        )
                    }
                }.onFailure { error ->
                    AppContextProvider.context.resources.let { resources ->
                        errorMessage.value = when (error) {
                            is ApiError ->
                                when {
                                    // Branches are checked top to bottom and the first match wins.
                                    // A 429 response shows the rate-limit message whatever error
                                    // codes it carries.
                                    error.hasStatus(429) -> StringRes.too_many_requests_error
                                    error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") -> StringRes.invalid_code_error
                                    error.hasError("invalid_credentials") || error.hasError("invalid_username") -> StringRes.invalid_credentials_error
                                    error.hasError("username_already_in_use") -> StringRes.username_in_use_error
                                    error.hasError("invalid_password") -> StringRes.invalid_password_error
                                    error.hasError("not_confirmed") -> StringRes.not_confirmed_error
                                    error.hasError("invalid_api_parameter") || error.hasError("invalid_param") -> StringRes.invalid_parameter_error
                                    error.hasError("service_unavailable_in_country") || error.hasError("restricted_by_geo") || error.hasError("restricted_by_ip") -> StringRes.geo_restricted_error
                                    // This status check comes after the error-code checks, so a
                                    // 401 that carries "invalid_credentials" shows the credentials
                                    // message instead.
                                    error.hasStatus(401) || error.hasError("invalid_access_token") || error.hasError("user_authentication_required") -> StringRes.authentication_required_error
                                    error.hasError("invalid_device_token") || error.hasError(
                                        "device_authentication_required"
                                    ) -> StringRes.device_authentication_required_error
                                    error.hasError("maximum_number_of_profiles_reached") -> StringRes.max_profiles_reached_error
                                    error.hasError("cannot_delete_self") || error.hasError(
                                        "cannot_delete_account_creator"
                                    ) -> StringRes.cannot_delete_profile_error
                                    // An unmatched error yields null and falls through to the
                                    // generic text with the status appended. For example, a 500
                                    // becomes the unknown-error string followed by "(http 500)".
                                    error.hasStatus(404) -> StringRes.not_found_error
                                    else -> null
                                }?.let(resources::getString) ?: "${resources.getString(StringRes.unknown_error)} (http ${error.status})"
                            is OfflineError -> resources.getString(StringRes.offline_error)
                            else -> resources.getString(StringRes.unknown_error)
                        }
                    }
                }.let { result ->
                    if (result.isSuccess) {
                        // Runs only when the Result is a success, so a screen that navigates away
                        // on this event never does so after an error.
                        profileCreated.emit(Unit)
                    }
                }
            }
            return true
        } else
            return false
    }
}
