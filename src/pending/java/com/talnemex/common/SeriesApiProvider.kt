/*
 * Returns a SeriesApiInterface from a Retrofit built fresh on every call, using the current server
 * URL, ApiClient.tokenClient and GSON conversion.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.series.SeriesApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object SeriesApiProvider : () -> SeriesApiInterface {
    override fun invoke(): SeriesApiInterface {

        // Callers that need a single shared instance must hold the result, since each invocation
        // rebuilds everything.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(SeriesApiInterface::class.java)
    }

}
