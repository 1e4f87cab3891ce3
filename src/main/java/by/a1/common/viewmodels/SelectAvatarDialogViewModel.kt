/*
 * Fetches the avatar list once, on an IO coroutine, when the view model is created. On success,
 * the list is published through a state flow. On failure, the error is turned into a localized
 * message and emitted as a one-off event. The repository comes from a Toothpick sub-scope opened
 * under the root scope with DeviceInfo as its key.
 */
package by.a1.common.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.R
import by.a1.common.api.GeneralRepository
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.users.profiles.items.AvatarItem

import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class SelectAvatarDialogViewModel : ViewModel() {
    /**
     * Starts empty and stays empty if the fetch fails.
     */
    val avatars = stateFlow<List<AvatarItem>>(emptyList())
    val avatarsError = eventFlow<String>()

    //scope and repository
    private val scope = KTP.openRootScope().openSubScope(DeviceInfo::class.java)
    private val generalRepository = scope.getInstance<GeneralRepository>()


    init {
        // Runs in viewModelScope, so the request is cancelled when the view model is cleared.
        // Nothing retries it later.
        viewModelScope.launchIO {
            runCatching { generalRepository.getAvatars() }
                .onFailure {
                    // Maps the error to text in three ways. ApiError gets a specific message.
                    // OfflineError gets the no-connection message. Any other throwable gets the
                    // generic server error message.
                    val message = when (it) {
                        is ApiError -> {
                            // Branches are checked top to bottom and the first match wins. For
                            // example, an error with status 429 that also carries
                            // "invalid_password" shows too_many_tries. Status 401 is tested only
                            // after the earlier error codes.
                            val message = when {
                                it.hasStatus(429) -> R.string.too_many_tries
                                it.hasError("invalid_code") ||
                                        it.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                                it.hasError("invalid_credentials") ||
                                        it.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                                it.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                it.hasError("invalid_password") -> R.string.invalid_password_error
                                it.hasError("not_confirmed") -> R.string.user_not_confirmed
                                it.hasError("invalid_api_parameter") ||
                                        it.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                it.hasError("service_unavailable_in_country") ||
                                        it.hasError("restricted_by_geo") ||
                                        it.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                it.hasStatus(401) ||
                                        it.hasError("invalid_access_token") ||
                                        it.hasError("user_authentication_required") -> R.string.authorization_required
                                it.hasError("invalid_device_token") ||
                                        it.hasError("device_authentication_required") -> R.string.unknown_device
                                it.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                                it.hasError("cannot_delete_self") ||
                                        it.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                                // 404 is the last specific check. An error with status 404 and a
                                // code listed above shows that code's message instead.
                                it.hasStatus(404) -> R.string.not_found
                                else -> null
                            }
                            // When no branch matches, the generic server error text gets the HTTP
                            // status appended. For a 500, that gives "<text> (http 500)". Here
                            // `it` is the ApiError, because the inner lambda names its parameter
                            // `text`.
                            message
                                ?.let { ApplicationBase.instance.resources.getString(it) }
                                ?: (ApplicationBase.instance.resources.getString(R.string.unknown_server_error).let { text ->
                                    "$text (http ${it.status})"
                                })
                        }
                        is OfflineError ->
                            ApplicationBase.instance.resources.getString(R.string.no_internet_connection)
                        else ->
                            ApplicationBase.instance.resources.getString(R.string.unknown_server_error)
                    }
                    // Emitted as an event, so each failure is delivered to collectors once and is
                    // not kept as state.
                    avatarsError.emit(message)
                }
                .onSuccess { response ->
                    avatars.value = response.data.mapNotNull { AvatarItem.fromAvatarData(it) }
                }
        }
    }
}
