/*
 * Stamps each request with device token, access token and device id headers, and recovers from
 * authentication failures by reading the server's error codes. Device-token errors clear the token
 * and register again, retrying with the new one. Invalid access tokens start an asynchronous
 * refresh that is throttled to once a minute; because it runs on a coroutine, a retry happens only
 * when the current token already differs from the one the failed request carried. A refresh
 * rejected with HTTP 401 drops the stored token and raises showSignInFlow.
 */
package by.a1.common.api.auth.interceptors

import android.text.TextUtils

import by.a1.common.api.UserInfo
import by.a1.common.api.auth.AuthRepository
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.api.errors.ApiError
import by.a1.common.api.json.GSON
import by.a1.common.api.response.BaseServerResponseImpl

import com.talnemex.utils.LogTv

import java.net.HttpURLConnection

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

object TokenAuthenticator : Authenticator, Interceptor {

    private const val DEVICE_ID_HEADER = "Device-Id"
    private const val ACCESS_TOKEN_HEADER = "Access-Token"

    private const val DEVICE_TOKEN_HEADER = "Device-Token"

    /**
     * Set to true when a token refresh fails with HTTP 401, either directly or as the cause of the
     * error.
     */
    val showSignInFlow = MutableStateFlow(false)

    private val scope = KTP.openRootScope().openSubScope(TokenAuthenticator::class.java)

    private val authRepository by lazy {
        scope.getInstance<AuthRepository>()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(createAuthorizedRequest(chain.request()))
    }

    /**
     * OkHttp calls this for 401 responses; returning null ends the retry. A missing body or a
     * parse error is logged and also yields null.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        return try {
            GSON.fromJson(response.body!!.charStream(), BaseServerResponseImpl::class.java)
                ?.takeIf {
                    handleAuthorizationErrors(it, response.request.header(ACCESS_TOKEN_HEADER))
                }?.let {
                    createAuthorizedRequest(response.request)
                }
        } catch (e: Throwable) {
            LogTv.w(this, e)
            null
        }
    }

    /**
     * header() replaces existing values, so rebuilding a failed request overwrites its stale
     * tokens. getDeviceToken may block while registering.
     */
    private fun createAuthorizedRequest(oldRequest: Request): Request {
        return oldRequest.newBuilder().apply {
            DeviceInfo.getDeviceToken()?.let {
                header(DEVICE_TOKEN_HEADER, it)
            }
            UserInfo.tokenString?.let {
                header(ACCESS_TOKEN_HEADER, it)
            }
            header(DEVICE_ID_HEADER, DeviceInfo.id)
        }.build()
    }

    /**
     * Returns true only when the request is worth retrying with new credentials.
     */
    private fun handleAuthorizationErrors(
        data: BaseServerResponseImpl,
        oldAccessToken: String?
    ): Boolean {
        var handled = false
        if (data.hasError("device_authentication_required")
            || data.hasError("invalid_device_token")
        ) {
            DeviceInfo.clearToken()
            // Retry only if registering again produced a token.
            handled = DeviceInfo.getDeviceToken() != null
        }
        if (data.hasError("invalid_access_token")) {
            refreshAccessTokenSync(oldAccessToken)
            // A null current token, or one equal to the old token, leaves handled unchanged.
            handled = handled || UserInfo.tokenString?.let { TextUtils.equals(it, oldAccessToken) } == false
        }
        return handled
    }

    /**
     * Skips the refresh when the failed request used an older token than the current one, since
     * another refresh already replaced it.
     */
    private fun refreshAccessTokenSync(oldToken: String?) {
        UserInfo
            .tokenString
            ?.takeIf { TextUtils.isEmpty(oldToken) || TextUtils.equals(oldToken, it) }
            ?.let { refreshAccessTokenSyncInternal() }
    }

    /**
     * Updated only after a successful refresh, so a failed refresh does not start the one-minute
     * wait.
     */
    private var lastTokenRefreshTime: Long = 0

    @Volatile
    private var refreshInProgress = false

    @Synchronized
    private fun refreshAccessTokenSyncInternal() {
        val currentTimeMillis = System.currentTimeMillis()
        // Throttle example: with the last refresh at 0 s, a call at 30 s is skipped and a call at
        // 61 s proceeds.
        if (!refreshInProgress && currentTimeMillis - lastTokenRefreshTime > REFRESH_ACCESS_TOKEN_TIMEOUT_MS) {
            refreshInProgress = true
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                val isAuthException = (throwable as? ApiError)?.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED)
                val cause = (throwable.cause as? ApiError)?.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED)
                if(isAuthException == true || cause == true) {
                    UserInfo.tokenInstance = null
                    showSignInFlow.value = true
                }
            }
            // Launched without waiting, so this method returns before the new token is stored.
            CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                try {
                    val accessTokenData =
                        authRepository.refreshAccessToken(UserInfo.tokenInstance?.refreshToken ?: "")

                    UserInfo.tokenInstance = accessTokenData

                    lastTokenRefreshTime = System.currentTimeMillis()
                } finally {
                    // Cleared on failure as well, so a later call can try again.
                    refreshInProgress = false
                }
            }
        }
    }

    /**
     * 60000 ms.
     */
    private const val REFRESH_ACCESS_TOKEN_TIMEOUT_MS = 1000L * 60 * 1 // 1 minute
}
