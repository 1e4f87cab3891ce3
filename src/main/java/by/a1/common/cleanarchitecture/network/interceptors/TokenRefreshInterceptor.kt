/*
 * OkHttp interceptor that recovers requests rejected for an expired access token. It detects an
 * expired token in two ways: a 401 ApiError thrown down the chain, or an invalid_access_token
 * error inside a 200 body. It then refreshes through the shared coordinator and replays the
 * request once with the new Access-Token header. If the refresh fails, or the replay still reports
 * the token as invalid, it tells AuthStateManager the session expired and throws
 * AuthSessionExpiredException. 401 errors about the device token go to DeviceTokenRetrier instead.
 */
package by.a1.common.cleanarchitecture.network.interceptors

import by.a1.common.api.auth.items.AccessToken
import by.a1.common.api.errors.ApiError
import by.a1.common.api.errors.AuthSessionExpiredException
import by.a1.common.api.json.GSON
import by.a1.common.api.response.BaseServerResponse
import by.a1.common.api.response.BaseServerResponseImpl
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import toothpick.InjectConstructor

@InjectConstructor
class TokenRefreshInterceptor(
    private val authStateManager: AuthStateManager,
    private val tokenRefreshCoordinator: TokenRefreshCoordinator,
    private val deviceTokenRetrier: DeviceTokenRetrier,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        return try {
            val response = chain.proceed(request)

            if (response.code == 200 && hasInvalidAccessToken(response)) {
                // The first response is closed before the replay because its body is dropped and a
                // different response is returned.
                response.close()
                refreshAndRetry(request, chain)
            } else {
                response
            }
        } catch (exception: ApiError) {
            // Errors other than 401 pass through unchanged.
            if (exception.status != 401) {
                throw exception
            }

            when {
                exception.hasError("invalid_access_token") -> refreshAndRetry(request, chain)

                exception.hasError("device_authentication_required") ||
                    exception.hasError("invalid_device_token") ->
                    deviceTokenRetrier.retryWithFreshDeviceToken(chain, request) { throw exception }

                else -> throw exception
            }
        }
    }

    private fun refreshAndRetry(request: Request, chain: Interceptor.Chain): Response {
        // Interceptors are synchronous, so this blocks the network thread until the shared refresh
        // ends, including any backoff delays.
        val result = runBlocking { tokenRefreshCoordinator.refreshOnce() }
        if (result.isFailure) {
            expireSession()
            throw AuthSessionExpiredException(result.exceptionOrNull())
        }

        val newToken: AccessToken? = result.getOrNull()
        val retriedRequest = request.newBuilder().apply {
            // If the result holds no token, the request is replayed with its original headers.
            val accessToken = newToken?.accessToken
            if (accessToken != null) {
                header("Access-Token", accessToken)
            }
        }.build()

        val response = try {
            // The replay is not refreshed again; a second token error is treated as final, which
            // avoids a refresh loop.
            chain.proceed(retriedRequest)
        } catch (exception: ApiError) {
            if (exception.status == 401 && exception.hasError("invalid_access_token")) {
                expireSession()
                throw AuthSessionExpiredException(exception)
            }
            throw exception
        }
        if (response.code == 200 && hasInvalidAccessToken(response)) {
            response.close()
            expireSession()
            throw AuthSessionExpiredException(null)
        }
        return response
    }

    // Some endpoints report an expired token inside a 200 response body.
    private fun hasInvalidAccessToken(response: Response): Boolean {
        val decoded: BaseServerResponse? =
            try {
                // peekBody copies at most 262,144 bytes without consuming the body, so the caller
                // can still read the full response. Any parse failure yields null.
                GSON.fromJson(response.peekBody(262_144L).string(), BaseServerResponseImpl::class.java)
            } catch (e: Exception) {
                null
            }

        // A body that fails to decode counts as a valid token.
        return decoded?.hasError("invalid_access_token") == true
    }

    private fun expireSession() {
        authStateManager.onSessionExpired()
    }
}
