/*
 * Builds a Retrofit implementation of SubscriptionsApiInterface on each invoke, routing calls
 * through ApiClient.tokenClientWithCache and parsing JSON with the shared GSON instance.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.subscriptions.SubscriptionsApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of SubscriptionsApiInterface
 */
object SubscriptionsApiProvider : () -> SubscriptionsApiInterface {
    /**
     * Each call returns a new, separate proxy, while the HTTP client from ApiClient is shared by
     * every provider that names it.
     */
    override fun invoke(): SubscriptionsApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(SubscriptionsApiInterface::class.java)
    }
}
