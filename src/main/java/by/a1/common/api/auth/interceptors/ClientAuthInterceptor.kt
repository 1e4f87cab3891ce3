/*
 * Appends client_id, client_version, locale and timezone query parameters to every request passing
 * through the interceptor. The values are computed once, when the companion is first used, so
 * later locale or timezone changes are not reflected until the process restarts.
 */
package by.a1.common.api.auth.interceptors

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.auth.device.DeviceInfo

import com.talnemex.kotlin.extensions.utils.localeToTag

import java.util.Locale
import java.util.TimeZone

import okhttp3.Interceptor
import okhttp3.Response

class ClientAuthInterceptor : Interceptor {

    companion object {
        private val clientId: String = TvApplication.instance.getString(R.string.client_id)
        private val clientVersion = DeviceInfo.clientVersion
        /**
         * Raw offset in seconds without daylight saving, e.g. UTC+3 gives 10800000 ms / 1000 =
         * "10800".
         */
        private val timezone = (TimeZone.getDefault().rawOffset / 1000).toString()
        private val locale = Locale.getDefault().localeToTag()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // addQueryParameter appends, so a parameter the request already carries under the same
        // name is kept alongside the new one.
        return chain.proceed(
            chain.request().newBuilder().url(
                chain.request().url.newBuilder()
                    .addQueryParameter("client_id", clientId)
                    .addQueryParameter("client_version", clientVersion)
                    .addQueryParameter("locale", locale)
                    .addQueryParameter("timezone", timezone)
                    .build()
            ).build()
        )
    }
}
