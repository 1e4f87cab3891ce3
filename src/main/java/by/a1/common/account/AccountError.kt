/*
 * Maps failures from account operations to user-facing messages. toError turns an ApiError into
 * UnauthorizedError when the status is 401 or the error code says the access token is missing or
 * invalid. Any other ApiError becomes a CustomError whose text comes from the first matching
 * status or error code, checked in a fixed order. An OfflineError gets the offline string, and
 * anything else gets the generic string.
 */
package by.a1.common.account

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import com.talnemex.kotlin.extensions.view.getString2
import com.talnemex.libapplication.ApplicationBase
import java.net.HttpURLConnection

sealed class AccountError(val message: String) {

    class CustomError(message: String) : AccountError(message)

    class UnauthorizedError : AccountError(TvApplication.instance.getString2(R.string.error_unauthorized))

    companion object {
        /**
         * Accepts any Throwable and never returns null. An ApiError that matches no rule gets the
         * generic message with its status appended, so status 500 gives the generic text followed
         * by "(http 500)".
         */
        fun toError(throwable: Throwable): AccountError {
            val resources = ApplicationBase.instance.resources
            return AccountError.CustomError(
                message = when (throwable) {
                    is ApiError -> when {
                        throwable.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED) ||
                            throwable.hasError("invalid_access_token") ||
                            throwable.hasError("user_authentication_required") -> {
                            // The early return skips building a CustomError, so unauthorized cases
                            // yield an UnauthorizedError whose message is read through
                            // TvApplication instead of these resources.
                            return UnauthorizedError()
                        }

                        // Order matters here: 429 is checked before any error code, so a 429 that
                        // carries invalid_code still shows the too-many-requests text.
                        throwable.hasStatus(429) -> R.string.error_too_many_requests
                        throwable.hasError("invalid_code") ||
                            throwable.hasError("invalid_confirmation_code") -> R.string.error_invalid_code

                        throwable.hasError("invalid_credentials") ||
                            throwable.hasError("invalid_username") -> R.string.error_invalid_credentials

                        throwable.hasError("username_already_in_use") -> R.string.error_username_already_in_use
                        throwable.hasError("invalid_password") -> R.string.error_invalid_password
                        throwable.hasError("not_confirmed") -> R.string.error_not_confirmed
                        throwable.hasError("invalid_api_parameter") ||
                            throwable.hasError("invalid_param") -> R.string.error_invalid_parameter

                        throwable.hasError("service_unavailable_in_country") ||
                            throwable.hasError("restricted_by_geo") ||
                            throwable.hasError("restricted_by_ip") -> R.string.error_service_unavailable_in_region

                        throwable.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED) ||
                            throwable.hasError("invalid_access_token") ||
                            throwable.hasError("user_authentication_required") -> R.string.error_authentication_required

                        throwable.hasError("invalid_device_token") ||
                            throwable.hasError("device_authentication_required") -> R.string.error_device_authentication_required

                        throwable.hasError("maximum_number_of_profiles_reached") -> R.string.error_max_profiles_reached

                        throwable.hasError("cannot_delete_self") ||
                            throwable.hasError("cannot_delete_account_creator") -> R.string.error_cannot_delete_profile

                        // Not found is checked last, so a 404 that carries a recognized error code
                        // uses that code's message.
                        throwable.hasStatus(HttpURLConnection.HTTP_NOT_FOUND) -> R.string.error_not_found

                        else -> null
                    }

                        ?.let { resources.getString(it) }
                        ?: "${resources.getString(R.string.error_generic)} (http ${throwable.status})"

                    is OfflineError -> resources.getString(R.string.error_offline)
                    else -> resources.getString(R.string.error_generic)
                },
            )
        }
    }
}
