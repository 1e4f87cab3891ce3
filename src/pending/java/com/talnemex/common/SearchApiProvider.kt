/*
 * Creates a SearchApiInterface per invocation with Retrofit configured from the current server
 * URL, ApiClient.tokenClient and the shared GSON instance.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.search.SearchApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object SearchApiProvider : () -> SearchApiInterface {
    override fun invoke(): SearchApiInterface {

        // Because the URL is read on each call, the returned interface targets whichever server is
        // current at that moment.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(SearchApiInterface::class.java)
    }

}
