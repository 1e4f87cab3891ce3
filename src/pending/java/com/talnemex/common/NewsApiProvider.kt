/*
 * Builds a Retrofit implementation of NewsApiInterface on each invoke, using
 * ApiClient.noAuthTokenClient and the shared GSON instance to turn JSON into response types.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.news.NewsApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of NewsApiInterface
 */
object NewsApiProvider : () -> NewsApiInterface {
    override fun invoke(): NewsApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        // Relative paths declared on the interface are resolved against this URL, so its trailing
        // "/" decides whether its last segment is kept.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.noAuthTokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(NewsApiInterface::class.java)
    }
}
