/*
 * Submits a new password for the given credentials and confirmation code, exposing input, loading,
 * error text and a success event as flows. `resetPassword` checks the length synchronously, then
 * launches a coroutine that calls the repository on IO, records an analytics event, and turns any
 * failure into a localized message. The caller learns at once only whether a request started; the
 * outcome arrives through `error` or `successEvents`.
 */
package com.talnemex.smartphone.screens.auth.resetpassword

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appcontext.AppContextProvider
import com.talnemex.common.R
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.smartphone.screens.auth.AuthCredentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope

class ResetPasswordViewModel(
    val credentials: AuthCredentials,
    val confirmationCode: String?,
    scope: Scope,
) : ViewModel() {
    /**
     * Both repositories are taken once from the scope given at construction, with no name
     * qualifier.
     */
    private val configRepository: ConfigRepository = scope.getInstance(ConfigRepository::class.java, null)
    private val authRepository: AuthRepository = scope.getInstance(AuthRepository::class.java, null)

    /**
     * Lazy, so the config is read on first use rather than during construction.
     */
    val authConfig: AuthConfigItem by lazy { configRepository.authConfig }
    val successEvents = FlowFactory.eventFlow<Unit>()
    val loading = FlowFactory.stateFlow(false)

    val password = FlowFactory.stateFlow("")
    val error = FlowFactory.stateFlow("")

    fun resetPassword(): Boolean {
        // With `passwordMinLength` 8, "abc1234" (7 characters) returns false, and nothing is
        // launched or cleared.
        val password = password.value.takeIf { it.length >= authConfig.passwordMinLength }
            ?: return false
        val login = credentials.unformattedLogin
        viewModelScope.launch(stubExceptionHandler()) {
            // The old message is cleared and loading is raised before the request, so stale errors
            // disappear while the call is in flight.
            error.value = ""
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                // Analytics runs only after `resetPassword` returns normally. An exception from
                // either call makes `result` a failure.
                runCatching {
                    authRepository.resetPassword(login, password, confirmationCode)
                    AnalyticsTracker.onPasswordReset()
                }
            }
            // Loading is lowered before the outcome is published, so the UI is unblocked in both
            // the success and the failure case.
            loading.value = false
            val ex = result.exceptionOrNull()
            if (ex != null) {
                error.value = ex.toErrorMessage()
            }
            if (result.isSuccess)
                successEvents.emit(Unit)
        }
        return true
    }

    private fun Throwable.toErrorMessage(): String {
        val resources = AppContextProvider.appContext().resources
        return when (this) {
            is ApiError -> {
                // The first match wins, so order matters. 429 is checked before any error code,
                // 401 only after the code-specific cases, and 404 last, so a 404 carrying a known
                // code gets that code's message.
                val messageResId = when {
                    hasStatus(429) -> R.string.wizard_error_too_many_requests
                    hasError("invalid_code") || hasError("invalid_confirmation_code") -> R.string.wizard_error_reset_password_invalid_code
                    hasError("invalid_credentials") || hasError("invalid_username") -> R.string.wizard_error_reset_password_invalid_login
                    hasError("username_already_in_use") -> R.string.wizard_error_login_already_in_use
                    hasError("invalid_password") -> R.string.wizard_error_invalid_password
                    hasError("not_confirmed") -> R.string.wizard_error_reset_password_not_confirmed
                    hasError("invalid_api_parameter") || hasError("invalid_param") -> R.string.wizard_error_invalid_login
                    hasError("service_unavailable_in_country")
                            || hasError("restricted_by_geo")
                            || hasError("restricted_by_ip") -> R.string.wizard_error_country_not_supported
                    hasStatus(401)
                            || hasError("invalid_access_token")
                            || hasError("user_authentication_required") -> R.string.wizard_error_session_expired
                    hasError("invalid_device_token")
                            || hasError("device_authentication_required") -> R.string.wizard_error_no_access
                    hasError("maximum_number_of_profiles_reached") -> R.string.profiles_error_maximum_number_reached
                    hasError("cannot_delete_self") || hasError("cannot_delete_account_creator") -> R.string.profiles_error_cannot_delete_self
                    hasStatus(404) -> R.string.wizard_error_email_not_found
                    else -> null
                }
                // An `ApiError` that matches nothing gets the generic text with its status
                // appended, for example "… (http 500)".
                if (messageResId == null) {
                    "${resources.getString(R.string.wizard_error_unknown)} (http ${this.status})"
                } else {
                    resources.getString(messageResId)
                }
            }
            is OfflineError -> resources.getString(R.string.error_offline)

            else -> resources.getString(R.string.wizard_error_unknown)
        }
    }
}
