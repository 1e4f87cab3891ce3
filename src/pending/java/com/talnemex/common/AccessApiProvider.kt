/*
 * Builds a Retrofit implementation of AccessApiInterface on each invoke, aimed at the server base
 * URL, sending requests through ApiClient.tokenClientWithCache and mapping JSON with the shared
 * GSON instance.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.accessability.AccessApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of AccessApiInterface
 */
object AccessApiProvider : () -> AccessApiInterface {
    override fun invoke(): AccessApiInterface {
        // Retrofit throws IllegalArgumentException from baseUrl() when the URL path does not end
        // in "/", so the held value must keep that form.
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(AccessApiInterface::class.java)
    }
}
