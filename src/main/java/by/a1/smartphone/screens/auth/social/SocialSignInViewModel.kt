/*
 * Runs a web-based social sign-in. On creation it clears all WebView cookies and publishes in uri
 * a start address built from the current server url, an oauth path, the social type's value, and
 * client id, version and origin query parameters. Each url the sign-in page redirects to is passed
 * to handleRedirect, which recognises the finish page by its authority alone. On a successful
 * finish it exchanges the returned code through AuthRepository on the IO dispatcher and sets
 * eventAuthorized. A failure becomes a localized text in eventError, and a failed finish that
 * carries a message publishes that message directly.
 */
package by.a1.smartphone.screens.auth.social

import android.content.res.Resources
import android.net.Uri
import android.webkit.CookieManager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.R as CommonR
import by.a1.common.api.auth.AuthRepository
import by.a1.common.api.auth.config.SocialType
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.smartphone.R

import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import by.a1.common.features.main.ServerUrlRepository
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.Scope

class SocialSignInViewModel(
    private val socialType: SocialType,
    private val scope: Scope,
) : ViewModel() {

    /**
     * Both dependencies are fetched from the Toothpick scope once, when the view model is
     * constructed.
     */
    private val resources: Resources = scope.getInstance(Resources::class.java, null)
    private val authRepository: AuthRepository = scope.getInstance(AuthRepository::class.java, null)

    /**
     * Results are held as values: eventAuthorized becomes Unit after a successful exchange, and
     * eventError carries the text to show; nothing in this class resets either back to null.
     */
    val eventAuthorized = stateFlow<Unit?>(null)
    val eventError = stateFlow<String?>(null)

    /**
     * Stays null until the init block below assigns the start address.
     */
    val uri = stateFlow<String?>(null)

    init {
        // Cookie removal is asynchronous, and its callback only logs the result; the address below
        // is built without waiting for it.
        CookieManager.getInstance().removeAllCookies { result ->
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "removeAllCookies result: $result.")
            }
        }

        // The server url is read once from urlFlow, so later changes to it do not alter this
        // address. Given base B, oauth path P and type value V, the result is
        // B/P/V?rosing_client_id=…&client_version=…&origin=…. appendEncodedPath adds its segments
        // unescaped, while appendQueryParameter percent-encodes each value, including the origin
        // url.
        uri.value = Uri.parse(scope.getInstance(ServerUrlRepository::class.java).urlFlow.value).buildUpon()
            .appendEncodedPath(resources.getString(R.string.oauth_path))
            .appendEncodedPath(socialType.value)
            .appendQueryParameter(CLIENT_ID, resources.getString(R.string.client_id))
            .appendQueryParameter(CLIENT_VERSION, resources.getString(R.string.app_core_version))
            .appendQueryParameter(ORIGIN, ORIGIN_URL)
            .build()
            .toString()
    }

    /**
     * Handles a redirect of the sign-in page. Returns true when the url points to the finish page.
     */
    fun handleRedirect(url: String): Boolean {
        // Missing parameters become an empty message, an empty code and success = false.
        // getBooleanQueryParameter reads "false" or "0" as false and any other present value as
        // true.
        val uri = Uri.parse(url)

        val message: String = uri.getQueryParameter(SOCIAL_AUTH_MESSAGE).orEmpty()
        val code: String = uri.getQueryParameter(SOCIAL_AUTH_CODE).orEmpty()
        val success = uri.getBooleanQueryParameter(SOCIAL_AUTH_SUCCESS, false)

        if (LogTv.hasActiveLoggers()) {
            // Only the presence of the code is logged, not its value.
            LogTv.d(Log.createTag(), "success = $success, message = $message, code present = ${code.isNotEmpty()}")
        }

        // Only the authority is compared, so scheme, path and query of the redirect do not matter;
        // urls on any other host return false and leave every state untouched.
        val isOriginHost = uri.authority == ORIGIN_AUTHORITY
        if (isOriginHost) {
            if (success) {
                // Runs in viewModelScope, so the exchange stops if the view model is cleared; an
                // absent code is still sent, as an empty string.
                viewModelScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        // runCatching turns any exception from the exchange into a failed Result,
                        // which the lines below handle; exactly one of the success and failure
                        // branches runs.
                        runCatching { authRepository.signInBySocial(code, socialType) }
                    }
                    if (result.isSuccess) {
                        eventAuthorized.value = Unit
                    }

                    result.exceptionOrNull()?.let { ex ->
                        val errorMessage = with(ApplicationBase.instance.resources) {
                            when (ex) {
                                is ApiError -> {
                                    // Conditions are checked in order and the first match wins.
                                    // For example, an ApiError with status 429 and error
                                    // "invalid_code" shows too_many_tries. One with status 500 and
                                    // an unlisted error gets null and falls through to the
                                    // fallback below.
                                    val stringRes = when {
                                        ex.hasStatus(429) -> {
                                            CommonR.string.too_many_tries
                                        }
                                        ex.hasError("invalid_code") ||
                                        ex.hasError("invalid_confirmation_code") -> {
                                            CommonR.string.invalid_confirmation_code
                                        }
                                        ex.hasError("invalid_credentials") ||
                                        ex.hasError("invalid_username") -> {
                                            CommonR.string.invalid_username_or_password_error
                                        }
                                        ex.hasError("username_already_in_use") -> {
                                            CommonR.string.phone_or_email_already_registered
                                        }
                                        ex.hasError("invalid_password") -> {
                                            CommonR.string.invalid_password_error
                                        }
                                        ex.hasError("not_confirmed") -> {
                                            CommonR.string.user_not_confirmed
                                        }
                                        ex.hasError("invalid_api_parameter") ||
                                        ex.hasError("invalid_param") -> {
                                            CommonR.string.invalid_api_parameter_message
                                        }
                                        ex.hasError("service_unavailable_in_country") ||
                                        ex.hasError("restricted_by_geo") ||
                                        ex.hasError("restricted_by_ip") -> {
                                            CommonR.string.unavailable_in_your_country
                                        }
                                        ex.hasStatus(401) ||
                                        ex.hasError("invalid_access_token") ||
                                        ex.hasError("user_authentication_required") -> {
                                            CommonR.string.authorization_required
                                        }
                                        ex.hasError("invalid_device_token") ||
                                        ex.hasError("device_authentication_required") -> {
                                            CommonR.string.unknown_device
                                        }
                                        ex.hasError("maximum_number_of_profiles_reached") -> {
                                            CommonR.string.error_maximum_profiles_number
                                        }
                                        ex.hasError("cannot_delete_self") ||
                                        ex.hasError("cannot_delete_account_creator") -> {
                                            CommonR.string.cannot_delete_self_profile
                                        }
                                        ex.hasStatus(404) -> {
                                            CommonR.string.not_found
                                        }

                                        else -> null
                                    }
                                    // With no mapped string, the fallback appends the HTTP status,
                                    // e.g. "<unknown server error> (http 500)".
                                    stringRes?.let { res ->
                                        getString(res)
                                    }
                                        ?: "${getString(CommonR.string.unknown_server_error)} (http ${ex.status})"
                                }
                                is OfflineError -> getString(CommonR.string.no_internet_connection)
                                else -> getString(CommonR.string.unknown_server_error)
                            }
                        }

                        eventError.value = errorMessage
                    }
                }
            } else if (message.isNotBlank()) {
                // Reached only on the finish page when success is false and the message is not
                // blank; a failure with a blank message publishes nothing, yet handleRedirect
                // still returns true.
                Log.w(null) { "${message} occurred while sign in with ${socialType}" }
                eventError.value = message
            }
        }

        // True for every finish-page url, whether sign-in succeeded, failed or is still in
        // progress.
        return isOriginHost
    }

    companion object {
        /**
         * These three names are the query parameters added to the start address, and the three
         * SOCIAL_AUTH names are the ones read back from the finish-page redirect.
         */
        private const val CLIENT_ID = "rosing_client_id"
        private const val CLIENT_VERSION = "client_version"
        private const val ORIGIN = "origin"
        private const val ORIGIN_URL = "https://social.finish.page"

        private const val SOCIAL_AUTH_MESSAGE = "social_auth_message"
        private const val SOCIAL_AUTH_CODE = "social_auth_code"
        private const val SOCIAL_AUTH_SUCCESS = "social_auth_success"

        private const val OAUTH_FAILED = "oauth_failed"
        private const val MISSING_CLIENT_ID_ERROR = "missing_rosing_client_id_param"

        /**
         * Parsed once, so each redirect is compared against the same precomputed authority.
         */
        private val ORIGIN_AUTHORITY = Uri.parse(ORIGIN_URL).authority
    }
}
