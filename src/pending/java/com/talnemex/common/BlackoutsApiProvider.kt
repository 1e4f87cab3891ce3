/*
 * Builds a Retrofit implementation of the blackouts API each time it is invoked, so it can serve
 * as a provider function for a dependency binding.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.channels.blackouts.BlackoutsApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

internal object BlackoutsApiProvider : () -> BlackoutsApiInterface {

    override fun invoke(): BlackoutsApiInterface {
        // The server URL is read per call, so later instances follow any change to it.
        val url: String = ServerUrlHolder.serverUrl.value
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
        return retrofit.create(BlackoutsApiInterface::class.java)
    }
}
