/*
 * Supplies a RecommendationsApiInterface as a zero-argument function, each call building Retrofit
 * from the current server URL, ApiClient.tokenClient and the shared GSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.recommendations.RecommendationsApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object RecommendationsApiProvider : () -> RecommendationsApiInterface {
    override fun invoke(): RecommendationsApiInterface {

        // The base URL is fixed into this Retrofit at build time, so later server switches need a
        // new invocation.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(RecommendationsApiInterface::class.java)
    }

}
