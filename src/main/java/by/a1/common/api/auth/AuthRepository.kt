/*
 * Wraps the authentication API so that sign-in, sign-up, password reset, confirmation codes,
 * device registration, profile switching and token refresh each run as one suspend call. The
 * sign-in methods share a pattern: wrap the request in runCatching, send a login analytics event
 * with a success flag, rethrow any failure, then store the token through handleSuccessSignIn.
 * Every token-producing path writes UserInfo.tokenInstance, and most also clear UserInfo.profile.
 * Client id and secret come from string resources and go with each token request.
 */
package by.a1.common.api.auth

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.config.SocialType
import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.items.AccessToken
import by.a1.common.api.auth.items.DeviceToken
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.api.errors.ApiError
import by.a1.common.configs.ConfigRepository
import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.features.analytics.toAnalyticsAuthType
import by.a1.common.features.analytics.toAuthType
import by.a1.common.users.UserRepository
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AuthType
import com.talnemex.analytics.accountConfirmationEvent
import com.talnemex.analytics.loginEvent
import com.talnemex.analytics.registrationEvent
import com.talnemex.libokhttp.ServerUrl
import toothpick.InjectConstructor

@InjectConstructor
class AuthRepository(
    private val api: AuthApiInterface,
    private val configRepository: ConfigRepository,
    private val userRepository: UserRepository,
    private val resources: Resources,
) {
    /**
     * Lazy, so the resource is read on first use and then reused for every later request.
     */
    private val clientId: String by lazy { resources.getString(R.string.client_id) }
    private val clientSecret: String by lazy { resources.getString(R.string.client_secret) }

    suspend fun signInByPassword(
        iptvUrl: String? = null,
        login: String,
        password: String,
        loginType: UserAvailabilityItem.Type? = null,
    ): AccessToken {
        // Resolved before the request so the analytics event below can report this type whether
        // the call succeeds or fails.
        val authType = configRepository.authConfig.loginFieldType.toAnalyticsAuthType(loginType, login)
        // A non-null iptvUrl replaces the default endpoint, which is built from the current
        // ServerUrl value on each call.
        val url = iptvUrl ?: "${ServerUrl.getInstance().value}/oauth/token"
        val result = runCatching {
            api.signInByPassword(url, login, password, clientId, clientSecret)
        }
        handleAnalyticsLogin(result, authType)
        // A failure is rethrown only after handleAnalyticsLogin has sent the failed-login event.
        val data = result.getOrThrow()
        return handleSuccessSignIn(data)
    }

    suspend fun signInByToken(
        login: String,
        token: String,
    ): AccessToken {

        val result = runCatching {
            api.signInByToken(
                client_id = clientId,
                client_secret = clientSecret,
                assertion = token,
                userId = login,
            )
        }
        // Token sign-in is always reported to analytics as MSISDN.
        handleAnalyticsLogin(result, AuthType.MSISDN)
        val data = result.getOrThrow()
        return handleSuccessSignIn(data)
    }

    suspend fun signInBySocial(socialCode: String, socialType: SocialType?): AccessToken {
        // A null socialType reports the generic SOCIAL type.
        val authType = socialType?.toAuthType() ?: AuthType.SOCIAL
        val result = runCatching {
            api.signInBySocial(
                client_id = clientId,
                client_secret = clientSecret,
                code = socialCode,
            )
        }
        handleAnalyticsLogin(result, authType)
        val data = result.getOrThrow()
        return handleSuccessSignIn(data, socialType)
    }

    suspend fun signInByProvider(url: String): AccessToken {
        val result = runCatching {
            // Provider sign-in sends fixed grant and assertion types, and analytics always reports
            // it as OPERATOR.
            api.signInByProvider(
                url = url,
                client_id = clientId,
                client_secret = clientSecret,
                grant_type = "assertion",
                assertion_type = "external_uid",
            )
        }
        handleAnalyticsLogin(result, AuthType.OPERATOR)
        val data = result.getOrThrow()
        return handleSuccessSignIn(data)
    }

    suspend fun resetPassword(login: String, password: String, code: String?) {
        // A null or blank code, such as "" or "  ", selects the request without a code parameter.
        if (code.isNullOrBlank()) {
            api.resetPassword(
                headers = emptyMap(),
                username = login,
                password = password,
            )
        } else {
            api.resetPassword(
                headers = emptyMap(),
                username = login,
                password = password,
                code = code,
            )
        }
    }

    suspend fun sendPassword(login: String) = api.sendPassword(
        headers = emptyMap(),
        username = login,
    )

    suspend fun resendResetPasswordCode(login: String): Boolean {
        val error = runCatching {
            api.resendResetPasswordCode(
                headers = emptyMap(),
                username = login,
            )
        }.exceptionOrNull()
        // A 429 status gives false instead of an exception, so callers can tell a throttled resend
        // from other failures. Success gives true, and any other error is rethrown.
        return if (error != null) {
            if (error is ApiError && error.hasStatus(status = 429)) {
                false
            } else {
                throw error
            }
        } else {
            true
        }
    }

    suspend fun checkResetPasswordCode(
        login: String,
        code: String,
    ): Boolean {
        return api.checkResetPasswordCode(
            headers = emptyMap(),
            username = login,
            code = code,
        ).data.valid
    }

    suspend fun checkResetPasswordStatus(login: String): Boolean {
        val response = api.checkResetPasswordStatus(
            headers = emptyMap(),
            username = login,
        )
        // Missing response data raises the generic invalid-response exception instead of returning
        // a default.
        return (response.data ?: throw invalidResponse()).allowed
    }

    suspend fun signUp(
        login: String,
        password: String,
        agreeToNotifications: Boolean,
        loginType: UserAvailabilityItem.Type? = null,
    ) {
        val authType = configRepository.authConfig.registrationFieldType.toAnalyticsAuthType(loginType, login)
        // Sent before the request, so the registration event is recorded even if sign-up then
        // fails. The account-creation log below runs only after the call returns.
        Analytics.sendEvent(registrationEvent(authType))
        api.signUp(
            headers = emptyMap(),
            username = login,
            password = password,
            allowNotifications = agreeToNotifications,
        )
        AnalyticsManager.logAccountCreation()
    }

    suspend fun confirmSignUp(login: String, code: String) {
        api.confirmSignUp(
            headers = emptyMap(),
            username = login,
            code = code,
        )
        // Both confirmation events run only once confirmSignUp has returned without throwing.
        Analytics.sendEvent(accountConfirmationEvent())
        AnalyticsManager.logAccountConfirmation()
    }

    suspend fun resendSignUpConfirmCode(login: String): Boolean {
        val error = runCatching {
            api.resendSignUpConfirmCode(
                headers = emptyMap(),
                username = login,
            )
        }.exceptionOrNull()
        // Same rule as resendResetPasswordCode: 429 gives false, success gives true, and any other
        // error is rethrown.
        return if (error != null) {
            if (error is ApiError && error.hasStatus(status = 429)) {
                false
            } else {
                throw error
            }
        } else {
            true
        }
    }

    suspend fun checkSignUpConfirmStatus(login: String): Boolean {
        return (api.checkSignUpConfirmStatus(
            headers = emptyMap(),
            username = login,
        ).data ?: throw invalidResponse())
            .confirmed
    }

    suspend fun checkUserAvailability(login: String): UserAvailabilityItem {
        // The login travels in the request headers under "username". A response without data
        // throws.
        return api.checkUserAvailability(
            headers = mapOf("username" to login),
        ).data?.let { UserAvailabilityItem.fromDto(it) } ?: throw invalidResponse()
    }

    /**
     * Fetches advertising id and sends it with device info.
     */
    suspend fun registerDevice(device: Device): DeviceToken {
        // The advertising id may be null, and then the device is registered with a null ifa. A
        // copy of the device is sent with ifa set.
        val advertisingId = AdvertisingIdClient.getAdInfoSyncSafe(TvApplication.instance)?.advertisingId
        val result = api.registerDevice(device.copy(ifa = advertisingId)).data
        return result ?: throw invalidResponse()
    }

    suspend fun switchUser(profile: ProfileItem): AccessToken? {
        // For the current profile no request is made, and the stored token is returned as is,
        // possibly null.
        if (profile.isCurrent) {
            return UserInfo.tokenInstance
        }

        // The current token string is the assertion that exchanges it for a token of the chosen
        // profile.
        val response = api.switchUser(
            headers = emptyMap(),
            client_id = clientId,
            client_secret = clientSecret,
            assertion = UserInfo.tokenString,
            userId = profile.id,
        )

        // This clears the cached profile and stores the new token even when it is null. The caller
        // receives that same nullable token.
        handleAccessToken(response)
        AnalyticsManager.logLogin(profile.trackingId)
        return response.accessToken
    }

    suspend fun refreshAccessToken(refreshToken: String): AccessToken {
        val response = api.refreshAccessToken(clientId, clientSecret, refreshToken)
        // A refresh keeps the current profile. The token is stored before the null check, so a
        // response without a token still overwrites UserInfo.tokenInstance and then throws.
        handleAccessToken(response, invalidateProfile = false)
        return response.accessToken ?: throw invalidToken()
    }

    /**
     * Success means the call returned and carried a non-null access token. A thrown call or a null
     * token both report false.
     */
    private fun handleAnalyticsLogin(result: Result<AccessTokenResponse>, authType: AuthType) {
        val response = result.getOrNull()
        Analytics.sendEvent(loginEvent(authType, response?.accessToken != null))
    }

    /**
     * Clearing the profile comes first, so nothing reads a profile of the previous user alongside
     * the new token.
     */
    private fun handleAccessToken(response: AccessTokenResponse, invalidateProfile: Boolean = true) {
        if (invalidateProfile) UserInfo.profile = null
        UserInfo.tokenInstance = response.accessToken
    }

    private suspend fun handleSuccessSignIn(
        response: AccessTokenResponse,
        socialType: SocialType? = null,
    ): AccessToken {
        // The response token is stored before the null check, so a tokenless response clears it
        // and then throws invalidToken.
        handleAccessToken(response)
        val accessToken = response.accessToken ?: throw invalidToken()

        // Linking the device is best effort; a failure does not fail the sign-in.
        runCatching { userRepository.linkDevice() }
        // Reached whether or not linkDevice threw.
        return accessToken
    }

    /**
     * Each call builds a new exception, so every throw carries its own stack trace.
     */
    private fun invalidToken() = RuntimeException("Invalid response without token.")

    private fun invalidResponse() = RuntimeException("Invalid unexpected response data.")
}
