package com.talnemex.api

import by.a1.common.api.UserInfo
import by.a1.common.api.auth.AccessTokenResponse
import by.a1.common.api.auth.SessionRepository
import by.a1.common.api.auth.items.AccessToken
import by.a1.common.configs.globalConfig
import toothpick.ktp.KTP

/**
 * The older generation's view of the user's session. The token itself is sent and refreshed by
 * by.a1's `TokenAuthenticator` on the app's clients; this one reads the same session.
 */
object TokenAuthenticator {

    @JvmStatic
    fun getInstance() = this

    /** A user is signed in (the session holds an access token). */
    val isUserAuthorized: Boolean
        get() = KTP.openRootScope().getInstance(SessionRepository::class.java).isAuthorized()

    /** The signed-in user's token, the session's. */
    val accessToken: AccessToken
        get() = UserInfo.tokenInstance!!

    /** Takes the token of a sign-in answer as the session's, as by.a1's sign-in does (null signs out). */
    fun handleAccessToken(response: AccessTokenResponse) {
        UserInfo.tokenInstance = response.accessToken
    }

    /** Sign-in exists in this app (the auth config shows a login form). */
    fun userAuthEnabled(): Boolean = globalConfig.isAuthEnabled

    /** Sign-in exists and no user is signed in. */
    fun userNeedAuth(): Boolean = userAuthEnabled() && !isUserAuthorized
}
