/*
 * Adds client identity and locale query parameters to each outgoing request URL. The values are
 * computed once, when the companion object is first used, from app resources, the device client
 * version, and the default time zone and locale at that moment.
 */
package com.talnemex.api.util

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Locale
import java.util.TimeZone

class ClientAuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response =
            chain.proceed(
                    chain.request().newBuilder().url(
                            chain.request().url().newBuilder()
                                    .addQueryParameter("client_id", CLIENT_ID)
                                    .addQueryParameter("client_version", CLIENT_VERSION)
                                    .addQueryParameter("locale", LOCALE)
                                    .addQueryParameter("timezone", TIMEZONE)
                                    .build()
                    ).build()
            )

    companion object {

        private val CLIENT_ID = TvApplication.getInstance().getString(R.string.client_id)
        private val CLIENT_VERSION = Device.getClientVersion(TvApplication.getInstance())
        private val TIMEZONE: String
        private val LOCALE: String

        init {
            val tz = TimeZone.getDefault()
            // Raw offset in seconds, ignoring daylight saving; UTC+3 is 10800000 ms, which gives
            // 10800.
            TIMEZONE = (tz.rawOffset / 1000).toString()
            val locale = Locale.getDefault()
            // A locale of en with country US gives en-US; one with no country gives just en.
            LOCALE = if (locale.country.isNullOrEmpty()) locale.language else "${locale.language}-${locale.country}"
        }
    }
}
