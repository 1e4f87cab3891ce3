/*
 * Builds an EventsApiInterface per invocation through ApiClient.tokenClientWithCache, the current
 * server URL and GSON, with the same configuration as EventsApiProvider.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.events.EventsApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object EventsApiAltProvider : () -> EventsApiInterface {
    override fun invoke(): EventsApiInterface {

        // The server URL is resolved at call time, so an interface built earlier keeps pointing at
        // the earlier server.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(EventsApiInterface::class.java)
    }

}
