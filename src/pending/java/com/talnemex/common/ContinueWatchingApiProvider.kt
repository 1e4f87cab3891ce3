/*
 * Returns a ContinueWatchingApiInterface from a fresh Retrofit on each call, built from the
 * current server URL, ApiClient.tokenClient and the shared GSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.continuewatching.ContinueWatchingApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object ContinueWatchingApiProvider : () -> ContinueWatchingApiInterface {
    override fun invoke(): ContinueWatchingApiInterface {

        // Because the builder runs per call, repeated invocations yield separate Retrofit
        // instances and separate interface proxies.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(ContinueWatchingApiInterface::class.java)
    }

}
