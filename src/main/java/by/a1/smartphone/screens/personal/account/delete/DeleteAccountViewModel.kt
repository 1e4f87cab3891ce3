/*
 * Asks the user repository to delete the current account and reports the outcome through two event
 * flows: true on success, or a user-facing message on failure. deleteAccount passes the repository
 * call and both handlers to the inherited load helper. The failure handler turns the error into
 * text from the application's string resources, choosing by error type and then by status or error
 * code.
 */
package by.a1.smartphone.screens.personal.account.delete

import by.a1.common.R
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.features.main.BaseViewModel
import by.a1.common.users.UserRepository
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.libapplication.ApplicationBase
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.MutableSharedFlow
import toothpick.ktp.KTP

class DeleteAccountViewModel : BaseViewModel() {
    /**
     * The repository is resolved from a sub-scope of the Toothpick root scope, keyed by this
     * class.
     */
    private val scope = KTP.openRootScope().openSubScope(DeleteAccountViewModel::class.java)
    private val userRepository = scope.getInstance(UserRepository::class.java)
    /**
     * Emits only true, and only from the success handler; failures go to deleteAccountError
     * instead.
     */
    val deleteAccount = eventFlow<Boolean>()
    val deleteAccountError = eventFlow<String>()

    fun deleteAccount() {
        load(
            call = {
                userRepository.deleteAccount()
            },
            onFailure = { error ->
                val resources = ApplicationBase.instance.resources
                val errorMessage = if (error is ApiError) {
                    // Branches are tested top-down and the first match wins. A 429 status
                    // therefore overrides any error code, and a 401 that also carries
                    // "invalid_password" shows the password message because that branch comes
                    // first.
                    val resId = when {
                        error.hasStatus(429) -> R.string.too_many_tries
                        error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                        error.hasError("invalid_credentials") || error.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                        error.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                        error.hasError("invalid_password") -> R.string.invalid_password_error
                        error.hasError("not_confirmed") -> R.string.user_not_confirmed
                        error.hasError("invalid_api_parameter") || error.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                        error.hasError("service_unavailable_in_country") || error.hasError("restricted_by_geo") || error.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                        error.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED) || error.hasError("invalid_access_token") || error.hasError("user_authentication_required") -> R.string.authorization_required
                        error.hasError("invalid_device_token") || error.hasError("device_authentication_required") -> R.string.unknown_device
                        error.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                        error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                        // A 404 status maps to not_found only when no error code above matched.
                        error.hasStatus(HttpURLConnection.HTTP_NOT_FOUND) -> R.string.not_found
                        else -> null
                    }
                    // An unmatched ApiError, such as status 500 with an unknown code, yields the
                    // unknown-server-error text followed by " (http 500)".
                    if (resId == null) {
                        resources.getString(R.string.unknown_server_error) + " (http ${error.status})"
                    } else {
                        resources.getString(resId)
                    }
                } else if (error is OfflineError) {
                    resources.getString(R.string.no_internet_connection)
                } else {
                    // Errors that are neither ApiError nor OfflineError get the generic text
                    // without a status suffix.
                    resources.getString(R.string.unknown_server_error)
                }
                deleteAccountError.emit(errorMessage)
            }, onSuccess = {
                deleteAccount.emit(true)
            }
        )
    }
}
