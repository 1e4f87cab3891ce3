package by.a1.common.cleanarchitecture.network.interceptors

import by.a1.common.api.json.GSON
import by.a1.common.api.offline.OfflineError
import by.a1.common.api.response.BaseServerResponseImpl
import okhttp3.Interceptor
import okhttp3.Response
import toothpick.InjectConstructor

/**
 * Interceptor for handling API error responses and retrying requests with fresh device tokens.
 * This interceptor checks for specific error codes in the response and retries the request
 * using a fresh device token if necessary.
 *
 * @property deviceTokenRetrier The DeviceTokenRetrier used to retry requests with fresh device tokens.
 */
@InjectConstructor
class ApiErrorInterceptor(
    private val deviceTokenRetrier: DeviceTokenRetrier,
) : Interceptor {

    /**
     * Intercepts the request, checks the response for error codes, and retries the request
     * with a fresh device token if necessary. If the response is not an error, it returns the
     * original response.
     *
     * If no fresh device token can be obtained, the original response is returned instead.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(originalRequest)

        // Copies at most 256 * 1024 = 262144 bytes without consuming the real body, so the
        // response can still be passed on unread. A longer body is cut off, fails to parse, and is
        // returned unchanged.
        val peekedResponse = response.peekBody(256 * 1024L)
        val responseObject = try {
            GSON.fromJson(peekedResponse.charStream(), BaseServerResponseImpl::class.java)
        } catch (e: OfflineError) {
            throw e
        } catch (e: Exception) {
            return response
        }

        if (responseObject?.hasError("device_authentication_required") == true ||
            responseObject?.hasError("invalid_device_token") == true) {
            // On a successful retry the first response is closed and replaced. If no fresh token
            // can be obtained, the first response is returned open and untouched.
            return deviceTokenRetrier.retryWithFreshDeviceToken(chain, originalRequest, response) {
                response
            }
        }

        return response
    }
}
