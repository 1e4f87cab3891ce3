/*
 * Drives a web-based social sign-in for one SocialType: it clears stored web cookies, builds the
 * start URL and publishes it through url, then inspects each redirect URL the caller passes to
 * handleRedirect. A redirect on the finish host either exchanges its code through AuthRepository
 * on the IO dispatcher or carries a provider message. The outcome is published through authSuccess
 * (set to Unit on success) or message (user-facing error text); both stay null until something
 * happens.
 */
package com.talnemex.smartphone.screens.auth.social

import android.content.res.Resources
import android.net.Uri
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextProvider
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.StringRes
import com.talnemex.common.utils.FlowFactory
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import config.ServerUrlHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.StringResources
import toothpick.Scope

/**
 * Resources and AuthRepository are pulled from the given toothpick Scope when the view model is
 * constructed, so the scope must already provide both.
 */
class SocialSignInViewModel(
    private val socialType: SocialType,
    private val scope: Scope
) : ViewModel() {

    private val resources: Resources = scope.getInstance(Resources::class.java, null)
    private val authRepository: AuthRepository = scope.getInstance(AuthRepository::class.java, null)

    /**
     * Stays null until signInBySocial returns without throwing, then holds Unit; nothing resets
     * it.
     */
    val authSuccess = FlowFactory.mutableStateFlowOf<Unit?>(null)
    /**
     * Holds either the raw social_auth_message from a failed redirect or a localized error text
     * built after signInBySocial throws.
     */
    val message = FlowFactory.mutableStateFlowOf<String?>(null)

    val url = FlowFactory.mutableStateFlowOf<String?>(null)

    init {
        // Cookie removal is asynchronous; url is assigned right after this call, possibly before
        // the callback reports its result.
        CookieManager.getInstance().removeAllCookies {
            if (DebugLog.isEnabled()) {
                DebugLog.debug(Log.tag(), "removeAllCookies result: $it.")
            }
        }
        // With base B, path resource P and socialType.value T this yields
        // B/P/T?rosing_client_id=…&client_version=…&origin=https%3A%2F%2Fsocial.finish.page.
        // appendEncodedPath does not escape, so P and T must already be URL-safe, while query
        // values are escaped. The origin is the same URL that socialHost is parsed from.
        url.value = Uri.parse(ServerUrlHolder.baseUrl().value)
            .buildUpon()
            .appendEncodedPath(resources.getString(StringResources.social_auth_path))
            .appendEncodedPath(socialType.value)
            .appendQueryParameter("rosing_client_id", resources.getString(StringResources.client_id))
            .appendQueryParameter("client_version", resources.getString(StringResources.client_version))
            .appendQueryParameter("origin", "https://social.finish.page")
            .build()
            .toString()
    }

    /**
     * Returns true only when the URL's authority equals socialHost, so the caller can tell which
     * redirects this method consumed. Other URLs change no state.
     */
    fun handleRedirect(url: String): Boolean {
        val uri = Uri.parse(url)
        // Absent parameters become empty strings, so a success redirect without a code still calls
        // signInBySocial with "".
        val message = uri.getQueryParameter("social_auth_message") ?: ""
        val code = uri.getQueryParameter("social_auth_code") ?: ""
        // Android treats a present value as true unless it is "false" or "0"; an absent parameter
        // gives false.
        val isSuccess = uri.getBooleanQueryParameter("social_auth_success", false)

        if (DebugLog.isEnabled()) {
            DebugLog.debug(
                Log.tag(),
                "success = $isSuccess, message = $message, code present = ${code.isNotEmpty()}"
            )
        }

        // authority includes any port or user info, so "social.finish.page:443" would not match.
        val isSocialAuthDomain = uri.authority == socialHost

        if (isSocialAuthDomain) {
            if (isSuccess) {
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        runCatching { authRepository.signInBySocial(code, socialType) }
                    }.onSuccess {
                        authSuccess.value = Unit
                    }.onFailure { throwable ->
                        // Error texts are taken from the application context resources
                        val errorResources = AppContextProvider.appContext().resources
                        // Branches are tried in order and the first match wins: an ApiError with
                        // status 429 and error invalid_code shows the too-many-requests text, and
                        // status 401 or 404 is used only when no earlier error code matched.
                        this@SocialSignInViewModel.message.value = when (throwable) {
                            is ApiError -> {
                                val messageRes: Int? = when {
                                    throwable.hasStatus(429) -> StringRes.error_too_many_requests
                                    throwable.hasError("invalid_code") ||
                                        throwable.hasError("invalid_confirmation_code") ->
                                        StringRes.error_invalid_code
                                    throwable.hasError("invalid_credentials") ||
                                        throwable.hasError("invalid_username") ->
                                        StringRes.error_invalid_credentials
                                    throwable.hasError("username_already_in_use") ->
                                        StringRes.error_username_already_in_use
                                    throwable.hasError("invalid_password") -> StringRes.error_invalid_password
                                    throwable.hasError("not_confirmed") -> StringRes.error_not_confirmed
                                    throwable.hasError("invalid_api_parameter") ||
                                        throwable.hasError("invalid_param") ->
                                        StringRes.error_invalid_parameter
                                    throwable.hasError("service_unavailable_in_country") ||
                                        throwable.hasError("restricted_by_geo") ||
                                        throwable.hasError("restricted_by_ip") ->
                                        StringRes.error_unavailable_in_region
                                    throwable.hasStatus(401) ||
                                        throwable.hasError("invalid_access_token") ||
                                        throwable.hasError("user_authentication_required") ->
                                        StringRes.error_authentication_required
                                    throwable.hasError("invalid_device_token") ||
                                        throwable.hasError("device_authentication_required") ->
                                        StringRes.error_device_authentication
                                    throwable.hasError("maximum_number_of_profiles_reached") ->
                                        StringRes.error_max_profiles_reached
                                    throwable.hasError("cannot_delete_self") ||
                                        throwable.hasError("cannot_delete_account_creator") ->
                                        StringRes.error_cannot_delete_profile
                                    throwable.hasStatus(404) -> StringRes.error_not_found
                                    else -> null
                                }
                                if (messageRes == null) {
                                    // An unmapped ApiError with status 500 shows the unknown-error
                                    // text followed by " (http 500)".
                                    errorResources.getString(StringRes.error_unknown) + " (http " + throwable.status + ")"
                                } else {
                                    errorResources.getString(messageRes)
                                }
                            }
                            is OfflineError -> errorResources.getString(StringRes.error_offline)
                            else -> errorResources.getString(StringRes.error_unknown)
                        }
                    }
                }
            } else if (message.isNotBlank()) {
                // A failed redirect with a blank message publishes nothing, yet the method still
                // returns true.
                Log.e(null) { "$message occurred while sign in with $socialType" }
                this.message.value = message
            }
        }

        return isSocialAuthDomain
    }

    /**
     * socialHost must stay in step with the origin query parameter built in init, or finish
     * redirects would no longer be recognized.
     */
    companion object {
        // Host of the page the social sign-in flow redirects back to
        private val socialHost = Uri.parse("https://social.finish.page").authority
    }
}
