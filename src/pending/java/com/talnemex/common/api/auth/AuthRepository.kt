/*
 * Wraps the authentication API for sign-in, sign-up, password reset, device registration, token
 * refresh and profile switching. Each public method logs its inputs when debug logging is on, with
 * passwords, tokens and the client secret masked. It then calls AuthApiInterface and throws a
 * RuntimeException when the needed payload is missing. Sign-in methods run the request inside
 * runCatching so the login analytics event is sent for both success and failure before any error
 * is rethrown. Session state is written to UserInfo: a new token replaces the current one, and a
 * sign-in or profile switch also clears the cached profile.
 */
package com.talnemex.common.api.auth

import ad.AdvertisingIdHelper
import android.content.res.Resources
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.analytics.AuthType
import com.talnemex.common.StringRes
import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.common.api.auth.device.Device
import com.talnemex.common.api.auth.items.AccessToken
import com.talnemex.common.api.auth.items.DeviceToken
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.errors.CanceledException
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import id.AuthEventTracker
import id.toAuthType
import toothpick.InjectConstructor

@InjectConstructor
class AuthRepository(
    private val api: AuthApiInterface,
    private val configRepository: ConfigRepository,
    private val userRepository: UserRepository,
    private val resources: Resources
) {

    /**
     * Read from string resources on first use and reused for every client-credential call; debug
     * logs print this value, while the secret is always masked.
     */
    private val clientId: String by lazy {
        resources.getString(StringRes.client_id)
    }

    private val clientSecret: String by lazy {
        resources.getString(StringRes.client_secret)
    }

    /**
     * Refresh passes updateStored = false so the current profile survives; every other path clears
     * it. The token is assigned even when it is null, before any caller checks it.
     */
    private fun handleAccessToken(response: AccessTokenResponse, updateStored: Boolean = true) {
        if (updateStored) UserInfo.profile = null
        UserInfo.tokenInstance = response.accessToken
    }

    /**
     * Receives the raw runCatching result, so a failed request is tracked as an unsuccessful login
     * before getOrThrow rethrows the error.
     */
    private fun handleAnalyticsLogin(result: Result<AccessTokenResponse?>, type: AuthType) {
        // A login counts as successful only when the response carries a token
        AnalyticsTracker.track(Analytics.loginEvent(type, result.getOrNull()?.accessToken != null))
    }

    /**
     * The token is stored first and only then checked, so a response without a token leaves
     * UserInfo.tokenInstance null and throws. A failure of linkDevice2 is swallowed, so sign-in
     * still returns the token.
     */
    private suspend fun handleSuccessSignIn(response: AccessTokenResponse, type: SocialType? = null): AccessToken {
        handleAccessToken(response)
        return (response.accessToken ?: throw invalidToken()).also {
            runCatching { userRepository.linkDevice2() }
        }
    }

    private fun invalidResponse() = RuntimeException("Invalid unexpected response data.")

    private fun invalidToken() = RuntimeException("Invalid response without token.")

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun checkResetPasswordCode(login: String, code: String): Boolean {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "checkResetPasswordCode() | login=$login, code=$code.")
        // A missing data object or a null valid flag throws rather than returning false, so false
        // always comes from the server.
        return api.checkResetPasswordCode(emptyMap(), login, code)
            .data?.valid ?: throw invalidResponse()
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun checkResetPasswordStatus(login: String): Boolean {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "checkResetPasswordStatus() | login=$login.")
        // A missing data object or a null allowed flag raises invalidResponse instead of being
        // read as false.
        return api.checkResetPasswordStatus(emptyMap(), login)
            .data?.allowed ?: throw invalidResponse()
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun checkSignUpConfirmStatus(login: String): Boolean {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "checkSignUpConfirmStatus() | login=$login.")
        // A missing data object or a null confirmed flag raises invalidResponse instead of being
        // read as false.
        return api.checkSignUpConfirmStatus(emptyMap(), login)
            .data?.confirmed ?: throw invalidResponse()
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun checkUserAvailability(login: String): UserAvailabilityItem {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "checkUserAvailability() | login=$login.")
        // Unlike the other checks, this one sends the login in the map under the "username" key.
        return api.checkUserAvailability(mapOf("username" to login))
            .data
            ?.let { UserAvailabilityItem.fromDto(it) }
            ?: throw invalidResponse()
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun confirmSignUp(login: String, code: String) {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "confirmSignUp() | login=$login, code=$code.")
        // If this request throws, neither analytics event below is sent; both fire only after
        // confirmation succeeds.
        api.confirmSignUp(emptyMap(), login, code)
        AnalyticsTracker.track(Analytics.confirmSignUpEvent())
        AuthEventTracker.confirmSignUpCompleted()
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun refreshAccessToken(refreshToken: String): AccessToken {
        if (DebugLog.isEnabled) DebugLog.log(
            Log.tag,
            "refreshAccessToken() | refreshToken=***, clientId=$clientId, clientSecret=***."
        )
        // The refreshed token replaces the current one but keeps the stored profile. A response
        // without a token still clears tokenInstance before invalidToken is thrown.
        return api.refreshAccessToken(
            clientId,
            clientSecret,
            refreshToken
        )
            .also {
                handleAccessToken(it, updateStored = false)
            }.accessToken ?: throw invalidToken()
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun registerDevice(): DeviceToken {
        // When the helper returns no info, the device is registered with a null advertising id.
        val device = Device(advertisingId = AdvertisingIdHelper.getInfo(TvApplication.instance)?.advertisingId)
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "registerDevice() | device=$device.")
        return api.registerDevice(device)
            .data ?: throw invalidResponse()
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun resendResetPasswordCode(login: String): Boolean {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "resendResetPasswordCode() | login=$login.")
        // HTTP 429 (too many requests) yields false, any other failure is rethrown
        return runCatching { api.resendResetPasswordCode(emptyMap(), login) }
            .onFailure { if (it is ApiError && it.hasStatus(429)) false else throw it }
            .isSuccess
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun resendSignUpConfirmCode(login: String): Boolean {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "resendSignUpConfirmCode() | login=$login.")
        // HTTP 429 (too many requests) yields false, any other failure is rethrown
        return runCatching { api.resendSignUpConfirmCode(emptyMap(), login) }
            .onFailure { if (it is ApiError && it.hasStatus(429)) false else throw it }
            .isSuccess
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun resetPassword(login: String, password: String, code: String?) {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "resetPassword() | login=$login, password=***, code=$code.")
        // A null, empty or whitespace-only code such as "  " selects the overload that sends no
        // code at all.
        when {
            code.isNullOrBlank() -> api.resetPassword(emptyMap(), login, password)
            else -> api.resetPassword(emptyMap(), login, password, code)
        }
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun sendPassword(login: String) {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "sendPassword() | login=$login.")
        api.sendPassword(emptyMap(), login)
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun signInByPassword(login: String, password: String, type: UserAvailabilityItem.Type? = null): AccessToken {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "signInByPassword() | login=$login, password=***, loginType=$type" +
                "clientId=$clientId, clientSecret=***.")
        // The analytics type is worked out from the configured login field type, the optional type
        // hint and the login itself, before the request, so a failed attempt is still reported.
        val loginFieldType = configRepository.authConfig.loginFieldType
        val authType: AuthType = loginFieldType.toAuthType(type, login)
        return runCatching { api.signInByPassword(clientId, clientSecret, login, password) }
            .also { handleAnalyticsLogin(it, authType) }
            .getOrThrow()
            .let { handleSuccessSignIn(it) }
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun signInByProvider(url: String): AccessToken {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "signInByProvider() | url=$url, clientId=$clientId, clientSecret=***.")
        return runCatching {
            // The two fixed strings are always sent with the provider URL, and the attempt is
            // always tracked as OPERATOR, whatever the URL.
            api.signInByProvider(
                url,
                clientId,
                clientSecret,
                "assertion",
                "external_uid"
            )
        }.also { handleAnalyticsLogin(it, AuthType.OPERATOR) }
            .getOrThrow()
            .let { handleSuccessSignIn(it) }
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun signInBySocial(code: String, type: SocialType?): AccessToken {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "signInBySocial() | code=$code, socialType=$type, clientId=$clientId, clientSecret=***.")
        // The fallback SOCIAL is used when no social type is given or when it maps to no auth
        // type. The original type is still forwarded to handleSuccessSignIn.
        val authType = type?.toAuthType() ?: AuthType.SOCIAL
        return runCatching {
            api.signInBySocial(
                clientId,
                clientSecret,
                code
            )
        }.also { handleAnalyticsLogin(it, authType) }
            .getOrThrow()
            .let { handleSuccessSignIn(it, type) }
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun signInByToken(login: String, token: String): AccessToken {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "signInByToken() | login=$login, token=***, clientId=$clientId, clientSecret=***.")
        return runCatching {
            // The token goes before the login in this call, and every attempt is tracked as
            // MSISDN.
            api.signInByToken(
                clientId,
                clientSecret,
                token,
                login
            )
        }.also { handleAnalyticsLogin(it, AuthType.MSISDN) }
            .getOrThrow()
            .let { handleSuccessSignIn(it) }
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun signUp(
        login: String,
        password: String,
        agreeToNotifications: Boolean,
        type: UserAvailabilityItem.Type? = null
    ) {
        if (DebugLog.isEnabled) DebugLog.log(Log.tag, "signUp() | login=$login, password=***," +
                "agreeToNotifications=$agreeToNotifications, loginType=$type.")

        // The sign-up analytics event is sent before the request, so it fires even when signUp
        // fails. AuthEventTracker is notified only after the request succeeds.
        configRepository.authConfig.registrationFieldType.toAuthType(type, login)
            .let(Analytics::signUpEvent)
            .let(AnalyticsTracker::track)
        api.signUp(emptyMap(), login, password, agreeToNotifications)
        AuthEventTracker.signUpCompleted()
    }

    @Throws(ApiError::class, OfflineError::class, CanceledException::class)
    suspend fun switchUser(item: ProfileItem): AccessToken? {
        // The default profile needs no request: the current token is returned as it is, and may be
        // null.
        if (item.isDefault()) {
            return UserInfo.tokenInstance
        }

        if (DebugLog.isEnabled) DebugLog.log(
                Log.tag, "switchUser() | profileId=${item.id}, token=***," +
                        " clientId=$clientId, clientSecret=***.")
        // The request carries the current session token. handleAccessToken then clears the cached
        // profile and stores the new token. A missing token is returned as null here instead of
        // raising invalidToken. No login analytics is sent, only the profile-switch event after
        // the token is stored.
        return api.switchUser(
            emptyMap(),
            item.id,
            clientId,
            clientSecret,
            UserInfo.tokenString
        ).also(::handleAccessToken)
            .also { AuthEventTracker.switchProfile(item.switchProfileKey()) }
            .accessToken
    }
}
