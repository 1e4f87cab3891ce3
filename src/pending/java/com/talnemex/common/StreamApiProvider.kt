/*
 * Builds a StreamApiInterface on demand from the server URL current at call time,
 * ApiClient.tokenClient and the shared GSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.stream.StreamApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object StreamApiProvider : () -> StreamApiInterface {
    override fun invoke(): StreamApiInterface {

        // Each call creates a separate Retrofit, so interfaces built before a server change keep
        // the old base URL.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(StreamApiInterface::class.java)
    }

}
