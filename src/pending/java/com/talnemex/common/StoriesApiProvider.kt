/*
 * Builds a Retrofit implementation of StoriesApiInterface on each invoke, aimed at the server base
 * URL, using ApiClient.noAuthTokenClient and the shared GSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.stories.StoriesApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of StoriesApiInterface
 */
object StoriesApiProvider : () -> StoriesApiInterface {
    override fun invoke(): StoriesApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        // The interface lives in the stories package rather than under content, but it is built
        // the same way as the other services.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.noAuthTokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(StoriesApiInterface::class.java)
    }
}
