/*
 * Loads the avatar list once, when the view model is created, and exposes it through a state flow,
 * while any failure of that load is turned into a user-facing string and sent on a separate event
 * flow. The request runs on the IO dispatcher inside viewModelScope, so it stops with the view
 * model, and errorMessage maps the caught throwable to a localized string resource.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appcontext.AppContextProvider
import com.talnemex.common.StringRes
import com.talnemex.common.api.Api
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.rx.await
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectAvatarDialogViewModel : ViewModel() {
    val avatars: MutableStateFlow<List<AvatarItem>> = FlowFactory.stateFlow(emptyList())
    val errorMessages: MutableSharedFlow<String> = FlowFactory.eventFlow()

    init {
        viewModelScope.launch {
            // runCatching wraps the blocking await so any thrown error becomes a failed Result
            // instead of escaping the coroutine, and exactly one of the two lets below then runs.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    Api().getAvatars().await()
                }
            }

            result.exceptionOrNull()?.let {
                errorMessages.emit(errorMessage(it))
            }

            // Items for which AvatarItem.fromData returns null are dropped, so the list may be
            // shorter than response.data; on failure avatars keeps its empty initial value.
            result.getOrNull()?.let { response ->
                avatars.value = response.data.mapNotNull { AvatarItem.fromData(it) }
            }
        }
    }

    private fun errorMessage(e: Throwable): String {
        val res = AppContextProvider.appContext().resources

        // Branches are tried in order and the first match wins, so a 429 response that also
        // carries invalid_code yields too_many_requests.
        return when {
            e is ApiError -> {
                when {
                    // HTTP 429 Too Many Requests
                    e.hasStatus(429) -> StringRes.too_many_requests
                    e.hasError("invalid_code")
                            || e.hasError("invalid_confirmation_code") -> StringRes.invalid_confirmation_code

                    e.hasError("invalid_credentials")
                            || e.hasError("invalid_username") -> StringRes.invalid_credentials

                    e.hasError("username_already_in_use") -> StringRes.username_already_in_use

                    e.hasError("invalid_password") -> StringRes.invalid_password

                    e.hasError("not_confirmed") -> StringRes.not_confirmed

                    e.hasError("invalid_api_parameter")
                            || e.hasError("invalid_param") -> StringRes.invalid_parameter

                    e.hasError("service_unavailable_in_country")
                            || e.hasError("restricted_by_geo")
                            || e.hasError("restricted_by_ip")
                    -> StringRes.unavailable_in_region

                    // Status 401 alone is enough to reach this branch, even without one of the
                    // listed error codes.
                    e.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED)
                            || e.hasError("invalid_access_token")
                            || e.hasError("user_authentication_required") -> StringRes.authentication_required

                    e.hasError("invalid_device_token")
                            || e.hasError("device_authentication_required") -> StringRes.device_authentication_required

                    e.hasError("maximum_number_of_profiles_reached") -> StringRes.maximum_profiles_reached

                    e.hasError("cannot_delete_self")
                            || e.hasError("cannot_delete_account_creator") -> StringRes.cannot_delete_profile

                    e.hasStatus(HttpURLConnection.HTTP_NOT_FOUND) -> StringRes.not_found

                    else -> null
                }?.let {
                    // An ApiError that no branch matches falls back to the unknown-error text plus
                    // its status, so status 500 gives that text followed by " (http 500)".
                    res.getString(it)
                } ?: (res.getString(StringRes.unknown_error) + " (http ${e.status})")
            }

            // Errors that are neither ApiError nor OfflineError get the plain unknown-error text
            // with no status.
            e is OfflineError -> res.getString(StringRes.no_internet_connection)

            else -> res.getString(StringRes.unknown_error)
        }
    }
}
