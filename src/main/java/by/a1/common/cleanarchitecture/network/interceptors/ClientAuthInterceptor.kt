package by.a1.common.cleanarchitecture.network.interceptors

import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper
import com.talnemex.kotlin.extensions.utils.localeToTag
import java.util.Locale
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response
import toothpick.InjectConstructor

/**
 * Interceptor for adding client authentication parameters to requests.
 * This interceptor appends client ID, version, locale, and timezone to the request URL.
 *
 * @property clientHelper Helper to retrieve client information.
 * @property deviceInfoProvider Provider for device information such as OS version.
 */
@InjectConstructor
class ClientAuthInterceptor(
    private val clientHelper: ClientHelper,
    private val deviceInfoProvider: DeviceInfoProvider
) : Interceptor {

    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        val clientVersion = deviceInfoProvider.osVersion
        // rawOffset is in milliseconds and excludes daylight saving. For example, UTC+3 gives
        // 10800000 ms, sent as "10800".
        val timezone = (TimeZone.getDefault().rawOffset / 1000).toString()
        val locale = Locale.getDefault().localeToTag()

        // addQueryParameter appends rather than replaces. A URL that already has one of these
        // names ends up with both values.
        val newRequest = chain.request().newBuilder()
            .url(
                chain.request().url.newBuilder()
                    .addQueryParameter("client_id", clientHelper.getTitle())
                    .addQueryParameter("client_version", clientVersion)
                    .addQueryParameter("locale", locale)
                    .addQueryParameter("timezone", timezone)
                    .build()
            ).build()

        return chain.proceed(newRequest)
    }
}
