/*
 * Drives the reset-password screen: the UI writes password, calls resetPassword and observes
 * loading, passwordError and eventResetPasswordSuccess. resetPassword checks the length, then
 * sends the login, new password and confirmCode to the repository on the IO dispatcher inside
 * viewModelScope. Failures become a localized message in passwordError, and success emits one
 * event. Repositories are taken from the toothpick scope when the view model is built.
 */
package by.a1.smartphone.screens.auth.resetpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.api.auth.AuthRepository
import by.a1.common.api.auth.config.AuthConfigItem
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.configs.ConfigRepository
import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.viewmodels.base.AuthCredentials
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope

class ResetPasswordViewModel(val credentials: AuthCredentials, val confirmCode: String?, scope: Scope) : ViewModel() {

  private val configRepository = scope.getInstance(ConfigRepository::class.java, null)
  private val authRepository = scope.getInstance(AuthRepository::class.java, null)
  /**
   * This is lazy, so the config is first read when resetPassword checks the minimum length.
   */
  val authConfig: AuthConfigItem by lazy { configRepository.authConfig }

  val eventResetPasswordSuccess: MutableSharedFlow<Unit> = eventFlow<Unit>()
  val loading: MutableStateFlow<Boolean> = stateFlow(false)
  val password: MutableStateFlow<String> = stateFlow("")
  val passwordError: MutableStateFlow<String> = stateFlow("")

  fun resetPassword(): Boolean {
    // The password is read once, so edits after this call don't change the request. A password
    // shorter than the minimum, such as 5 characters against 6, returns false and launches
    // nothing.
    val password = password.value.takeIf { it.length >= authConfig.passwordMinLength } ?: return false
    val login = credentials.unformattedLogin
    viewModelScope.launch(stubExceptionHandler) {
      // Clears the previous error before a new attempt, so a stale message is not shown while
      // loading.
      passwordError.value = ""
      loading.value = true
      val result = withContext(Dispatchers.IO) {
        // Analytics is tracked only if the repository call returns without throwing. An exception
        // from either call becomes the failure result.
        runCatching {
          authRepository.resetPassword(login, password, confirmCode)
          AnalyticsManager.trackAuthPasswordReset()
        }
      }
      // Loading is switched off before either outcome is handled, on success and on failure alike.
      loading.value = false
      result.exceptionOrNull()?.let { throwable ->
        val resources = ApplicationBase.instance.resources
        // Maps known API errors to user-facing messages
        passwordError.value = when (throwable) {
          is ApiError -> {
            // The first matching branch wins, so a 429 status shows the too-many-tries text even
            // when an error code is also present.
            val messageRes = when {
              throwable.hasStatus(429) -> R.string.too_many_tries
              throwable.hasError("invalid_code") || throwable.hasError("invalid_confirmation_code") ->
                R.string.invalid_confirmation_code
              throwable.hasError("invalid_credentials") || throwable.hasError("invalid_username") ->
                R.string.invalid_username_or_password_error
              throwable.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
              throwable.hasError("invalid_password") -> R.string.invalid_password_error
              throwable.hasError("not_confirmed") -> R.string.user_not_confirmed
              throwable.hasError("invalid_api_parameter") || throwable.hasError("invalid_param") ->
                R.string.invalid_api_parameter_message
              throwable.hasError("service_unavailable_in_country") || throwable.hasError("restricted_by_geo") ||
                  throwable.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
              throwable.hasStatus(401) || throwable.hasError("invalid_access_token") ||
                  throwable.hasError("user_authentication_required") -> R.string.authorization_required
              throwable.hasError("invalid_device_token") || throwable.hasError("device_authentication_required") ->
                R.string.unknown_device
              throwable.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
              throwable.hasError("cannot_delete_self") || throwable.hasError("cannot_delete_account_creator") ->
                R.string.cannot_delete_self_profile
              throwable.hasStatus(404) -> R.string.not_found
              else -> null
            }
            if (messageRes == null) {
              // An ApiError with no match shows the generic text plus its status; for example, a
              // 500 gives the message followed by " (http 500)".
              resources.getString(R.string.unknown_server_error) + " (http " + throwable.status + ")"
            } else {
              resources.getString(messageRes)
            }
          }
          is OfflineError -> resources.getString(R.string.no_internet_connection)
          else -> resources.getString(R.string.unknown_server_error)
        }
      }
      result.onSuccess {
        eventResetPasswordSuccess.emit(Unit)
      }
    }
    // True means the request was launched, not that it succeeded; the outcome arrives through the
    // flows.
    return true
  }
}
