package by.a1.common.cleanarchitecture.network.interceptors

import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import toothpick.InjectConstructor

/**
 * A class responsible for retrying network requests when the device token has expired.
 * It fetches a fresh device token and retries the request with the updated token.
 *
 * @property deviceInfoUseCaseProvider A provider that supplies the DeviceInfoUseCase for fetching a fresh token.
 */
@InjectConstructor
class DeviceTokenRetrier(
    private val deviceInfoUseCaseProvider: Provider<DeviceInfoUseCase>
) {

    /**
     * Retrieves a fresh device token and retries the original request with the new token.
     *
     * @param chain The OkHttp interceptor chain.
     * @param request The original request that needs to be retried.
     * @return A new response after retrying the request with a fresh device token, or the result of [onRefreshFailed] if the token retrieval fails.
     */
    fun retryWithFreshDeviceToken(
        chain: Interceptor.Chain,
        request: Request,
        priorResponse: Response? = null,
        onRefreshFailed: () -> Response,
    ): Response {
        // Any failure while obtaining the token is swallowed and handed to onRefreshFailed.
        val newToken = runCatching {
            // Blocks the calling OkHttp thread until the token call finishes. A null token also
            // falls through to onRefreshFailed.
            runBlocking { deviceInfoUseCaseProvider.get().obtainFreshToken() }
        }.getOrNull() ?: return onRefreshFailed()
        // The caller hands us the response they just got back. Close it before we issue the retry.
        priorResponse?.close()
        // Replaces any Device-Token the request already carries.
        val newRequest = request.newBuilder()
            .header("Device-Token", newToken)
            .build()
        // The retried response is returned without being checked for token errors again, so each
        // call is retried at most once.
        return chain.proceed(newRequest)
    }
}
