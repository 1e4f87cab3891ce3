/*
 * Signs users up, signs them in by several methods and switches profiles, all through ApiAuth
 * calls returned as Rx Completables. Every sign-in path ends in handleAuthorizationResponse, which
 * hands the token response to the client's token authenticator and clears the profile cache,
 * checks that the user is now authorized, links the device, then loads the current profile and
 * records a successful login. Profile switching takes a shorter path: switch, load the current
 * profile, notify SecurityManager, record the login.
 */
package com.talnemex.features.auth

import by.a1.common.api.auth.AccessTokenResponse
import by.a1.common.api.auth.config.SocialType
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiClient
import com.talnemex.api.ApiUser
import com.talnemex.cache.ProfileCache
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.ProfileItem

import rx.Completable
import rx.Single

object AuthManager {

    /**
     * A new ApiAuth is built on every read of this property.
     */
    private val api get() = ApiAuth()

    fun signUp(phone: String, password: String, name: String?, email: String?): Completable =
        api
            .registerUser(
                phone = phone,
                password = password,
                name = name,
                email = email
            )
            .toCompletable()
            .doOnCompleted { AnalyticsManager.trackAuthAccountCreation() }

    fun switchToProfile(profile: ProfileItem): Completable {
        // Selecting the profile that is already current completes at once, with no network call,
        // security callback or analytics event.
        if (profile.isCurrent) {
            return Completable.complete()
        } else {
            return ApiAuth().switchProfile(profile.id)
                .map { Unit }
                .flatMap { ProfileCache.getCurrentProfile() }
                .doOnSuccess {
                    SecurityManager.onProfileSwitched()
                    AnalyticsManager.trackAuthSuccessfulLogin(it?.trackingId)
                }
                .toCompletable()
        }
    }

    /**
     * Only this path passes a SocialType, which reaches the login analytics event; the other
     * sign-in paths send null.
     */
    fun signInBySocialNetworkCode(type: SocialType?, code: String) =
        api.authorizeByCode(code)
            .handleAuthorizationResponse(type)

    fun signInByMobileNetworkToken(phone: String, token: String) =
        api.authorizeByToken(phone, token)
            .handleAuthorizationResponse()

    fun signInByProviderUrl(providerAuthUrl: String) =
        api.authorizeByProvider(providerAuthUrl)
            .handleAuthorizationResponse()

    fun signInByPassword(phone: String, password: String) =
        api.authorizeUser(phone, password)
            .handleAuthorizationResponse()

    /**
     * The order is required: failIfNotAuthorized reads authenticator state that handleAccessToken
     * has just set, and an exception thrown there fails the returned Completable before the device
     * is linked or a login is tracked.
     */
    private fun Single<AccessTokenResponse>.handleAuthorizationResponse(socialType: SocialType? = null) =
        doOnSuccess { handleAccessToken(it) }
            .doOnSuccess { failIfNotAuthorized() }
            .flatMap { ApiUser().linkDevice() }
            .flatMap {
                ProfileCache.getCurrentProfile()
                    .doOnSuccess { AnalyticsManager.trackAuthSuccessfulLogin(it?.trackingId, socialType) }
            }
            .toCompletable()

    fun handleAccessToken(response: AccessTokenResponse) {
        ApiClient.getTokenAuthenticator().handleAccessToken(response)
        // The cache is cleared each time a token is stored; handleAuthorizationResponse then calls
        // getCurrentProfile.
        ProfileCache.invalidate()
    }

    /**
     * Throws if the token authenticator does not report the user as authorized
     */
    private fun failIfNotAuthorized() {
        ApiClient.getTokenAuthenticator().apply {
            if (!isUserAuthorized) {
                throw Exception("Response without access_token")
            }
        }
    }
}
