package by.a1.common.cleanarchitecture.network.interceptors

import by.a1.common.api.auth.SessionRepository
import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider
import by.a1.common.cleanarchitecture.data.repository.DeviceTokenProvider
import okhttp3.Interceptor
import okhttp3.Response
import toothpick.InjectConstructor

/**
 * AuthInterceptor is an OkHttp interceptor that adds authentication headers to outgoing requests.
 * It includes device token, access token, device ID, and user agent information.
 *
 * @property sessionRepository Repository to retrieve the current session's access token.
 * @property deviceInfoProvider Provider for device information like device ID and OS version.
 * @property deviceTokenProvider Provider for the device token.
 */
@InjectConstructor
class AuthInterceptor(
    private val sessionRepository: SessionRepository,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val deviceTokenProvider: DeviceTokenProvider
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val deviceToken = deviceTokenProvider.token

        // OkHttp's header() replaces any value already set under the same name. These values
        // therefore override headers the caller set.
        val newRequestBuilder = request.newBuilder().apply {
            // With no stored token, the request goes out without a Device-Token header.
            deviceToken?.let {
                header("Device-Token", it)
            }
            sessionRepository.accessTokenValue?.let {
                header("Access-Token", it.accessToken)
            }
            header("Device-Id", deviceInfoProvider.deviceId)
            // The existing User-Agent is always overwritten. For example, OS version "11" gives
            // "okhttp/4.12.0 (AndroidTv/11)".
            header("User-Agent", "okhttp/4.12.0 (AndroidTv/${deviceInfoProvider.osVersion})")
        }

        return chain.proceed(newRequestBuilder.build())
    }
}
