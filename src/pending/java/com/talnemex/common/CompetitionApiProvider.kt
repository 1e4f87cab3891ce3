/*
 * Builds a CompetitionApiInterface on each invocation, using ApiClient.tokenClientWithCache
 * instead of the plain tokenClient, together with the current server URL and GSON conversion.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.sport.CompetitionApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object CompetitionApiProvider : () -> CompetitionApiInterface {
    override fun invoke(): CompetitionApiInterface {

        // The URL is taken from ServerUrlHolder at call time, so the result follows whichever
        // server is current then.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(CompetitionApiInterface::class.java)
    }

}
