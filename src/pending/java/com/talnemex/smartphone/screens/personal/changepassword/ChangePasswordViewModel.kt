/*
 * Backs a change-password screen by holding the old and new password text as observable state and
 * recomputing whether submission is allowed whenever either changes. tryChangePassword sends both
 * values to the user repository on the IO dispatcher, then on success tries to store the new
 * password with the smart lock helper under the current profile's login. It then emits either a
 * success event or a localized error message. The loading flag takes part in validation, so
 * submitting stays disabled while a request is running.
 */
package com.talnemex.smartphone.screens.personal.changepassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextProvider
import com.talnemex.common.R
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.users.UserRepository
import com.talnemex.common.utils.FlowFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope

class ChangePasswordViewModel(
    private val resolutionLauncher: SmartLockHelper.SmartLockLauncher,
    scope: Scope
) : ViewModel() {
    /**
     * Dependencies are looked up in the given scope at construction time; the auth config is not
     * read until the first password-length check.
     */
    private val configRepository: ConfigRepository = scope.getInstance(ConfigRepository::class.java, null)
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)
    private val smartLockHelper: SmartLockHelper = scope.getInstance(SmartLockHelper::class.java, null)

    private val authConfig by lazy {
        configRepository.getAuthConfig()
    }

    private val _successEvents = FlowFactory.eventFlow<Unit>()
    val successEvents = _successEvents
    private val _errorEvents = FlowFactory.eventFlow<String>()
    val errorEvents = _errorEvents

    private val _isLoading = FlowFactory.stateFlow(false)
    val isLoading = _isLoading

    private val _passwordError = FlowFactory.stateFlow<String?>(null)
    val passwordError = _passwordError

    private val _oldPassword = FlowFactory.stateFlow("")
    val oldPassword = _oldPassword

    private val _newPassword = FlowFactory.stateFlow("")
    val newPassword = _newPassword

    private val _canSubmit = FlowFactory.stateFlow(false)
    val canSubmit = _canSubmit

    init {
        // Two child collectors let an edit to either field trigger validate on its own.
        viewModelScope.launch {
            launch {
                oldPassword.collect {
                    validate()
                }
            }
            launch {
                newPassword.collect {
                    validate()
                }
            }
        }
    }

    private fun isPasswordLongEnough(password: String): Boolean {
        // Whitespace at either end does not count: with a minimum of 8, "  abcdefg  " trims to 7
        // characters and fails.
        return password.trim().length >= authConfig.passwordMinLength
    }

    private fun validate() {
        // Any edit or state change clears a shown password error.
        _passwordError.value = null
        // Submission is blocked while a request is running, even if both passwords are long
        // enough.
        _canSubmit.value = (!_isLoading.value
                && isPasswordLongEnough(_oldPassword.value)
                && isPasswordLongEnough(_newPassword.value))
    }

    fun tryChangePassword(): Boolean {
        // Returns false without starting anything when the form is invalid; true only means a
        // request was launched, not that it succeeded.
        if (!_canSubmit.value) {
            return false
        }
        // The values are captured before launching, so edits made during the request do not change
        // what is sent or saved.
        val oldPassword = _oldPassword.value
        val newPassword = _newPassword.value
        viewModelScope.launch {
            _passwordError.value = null
            // The loading flag is set before validate runs, so canSubmit turns false at once and a
            // second tap is rejected by the check above.
            _isLoading.value = true
            validate()
            val result = withContext(Dispatchers.IO) {
                // A thrown exception becomes a failed Result instead of escaping the coroutine.
                runCatching {
                    userRepository.changePassword(oldPassword, newPassword)
                }
            }
            result.onSuccess {
                // Credentials are saved only when a profile with a login exists, and a failure
                // while saving is caught and ignored, so it never turns a successful change into
                // an error.
                UserInfo.getProfile()?.login?.let { login ->
                    withContext(Dispatchers.IO) {
                        runCatching {
                            val image =
                                UserInfo.getProfile()?.avatar?.image
                            smartLockHelper.saveCredentials(
                                login,
                                newPassword,
                                image,
                                resolutionLauncher
                            )
                        }
                    }
                }
            }
            // Loading is cleared and validation rerun after both steps, which restores canSubmit
            // if the fields are still valid. This also clears passwordError, so it must happen
            // before the error handling below sets it.
            _isLoading.value = false
            validate()
            result.onSuccess {
                _successEvents.emit(Unit)
            }
            result.onFailure {
                val resources = AppContextProvider.getContext().resources
                val message = when (it) {
                    is ApiError -> {
                        // Maps known API errors to a message; unknown ones fall back to a generic text with the status
                        val messageRes = when {
                            // The first matching branch wins. An error with status 429 that also
                            // carries invalid_password shows the too-many-requests text here, yet
                            // the check further down still attaches that text to the password
                            // field.
                            it.hasStatus(429) -> R.string.dialog_error_message_too_many_requests
                            it.hasError("invalid_code") || it.hasError("invalid_confirmation_code") ->
                                R.string.error_invalid_code
                            it.hasError("invalid_credentials") || it.hasError("invalid_username") ->
                                R.string.dialog_default_message_error_login
                            it.hasError("username_already_in_use") -> R.string.error_username_already_in_use
                            it.hasError("invalid_password") -> R.string.message_wrong_password
                            it.hasError("not_confirmed") -> R.string.error_not_confirmed
                            it.hasError("invalid_api_parameter") || it.hasError("invalid_param") ->
                                R.string.error_invalid_parameter
                            it.hasError("service_unavailable_in_country")
                                    || it.hasError("restricted_by_geo")
                                    || it.hasError("restricted_by_ip") -> R.string.error_restricted_by_geo
                            it.hasStatus(401)
                                    || it.hasError("invalid_access_token")
                                    || it.hasError("user_authentication_required") ->
                                R.string.error_authentication_required
                            it.hasError("invalid_device_token")
                                    || it.hasError("device_authentication_required") ->
                                R.string.error_device_authentication_required
                            it.hasError("maximum_number_of_profiles_reached") ->
                                R.string.error_maximum_number_of_profiles_reached
                            it.hasError("cannot_delete_self") || it.hasError("cannot_delete_account_creator") ->
                                R.string.error_cannot_delete_account
                            it.hasStatus(404) -> R.string.error_not_found
                            else -> null
                        }
                        // Unmapped API errors show the unknown_error text followed by the status,
                        // for example "(http 500)".
                        if (messageRes == null) {
                            "${resources.getString(R.string.unknown_error)} (http ${it.status})"
                        } else {
                            resources.getString(messageRes)
                        }
                    }
                    is OfflineError -> resources.getString(R.string.dialog_error_message_offline)
                    else -> resources.getString(R.string.unknown_error)
                }
                // Only an invalid_password error is also attached to the password field, whichever
                // message was chosen above.
                if (it is ApiError && it.hasError("invalid_password")) {
                    _passwordError.value = message
                }
                // Every failure, mapped or not, is also emitted once as an error event.
                _errorEvents.emit(message)
            }
        }
        return true
    }
}
